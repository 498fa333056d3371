package DorveNor;

import java.text.MessageFormat;

/**
 * Creates errors from a type, a code and a message pattern.
 */
public class CodedError {

    public static ServiceException create(ErrorType type, int code, String format, Object[] args) {
        return ExceptionFactory.fatal(new ErrorInfo(type, code, MessageFormat.format(format.replace("'", "''"), args)));
    }
}
