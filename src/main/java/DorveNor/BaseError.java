package DorveNor;

/**
 * An error of a script element, with the place in the script it refers to.
 */
public class BaseError extends QueryException
{
    public final ErrorContext context;

    public BaseError(String code, String message, ErrorContext context)
    {
        super(code, message);
        this.context = context;
    }
}
