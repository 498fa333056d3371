/*
 * Error for rsb:break used outside an enum or call, carrying the caller's context.
 */
package DorveNor;

public class BreakOutsideException extends BaseError {

    public BreakOutsideException(ErrorContext context) {
        super("rsb:break",
              "rsb:break can only be used within a enum or call",
              context
        );
    }

}
