package DorveNor;

import java.util.Hashtable;

/**
 * An error record of a type with its numeric code; the code is also its name.
 */
public class ErrorInfo extends ErrorSource {

    public ErrorInfo(ErrorType type, int code, String message) {
        super(type == ErrorType.STMT ? ErrorCategory.STMT : ErrorCategory.CORE, code, String.valueOf(code), message, codeParam(code));
    }

    private static Hashtable<String, String> codeParam(int code) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("exception.code", String.valueOf(code));
        return params;
    }
}
