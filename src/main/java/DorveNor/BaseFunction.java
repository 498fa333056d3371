package DorveNor;

/**
 * Base of the formatter functions: a function is named after its class (SpanFunction: span).
 */
public abstract class BaseFunction implements Function
{
    public String getName()
    {
        return getClass().getSimpleName().replace("Function", "").toLowerCase();
    }
}
