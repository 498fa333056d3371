package DorveNor;

/**
 * Holds the service context of the running thread.
 */
public class ContextHolder
{
    private static final ThreadLocal current = new ThreadLocal();

    static void bind(ServiceContext context)
    {
        current.set(context);
    }

    /** The context last created on this thread, or null. **/
    public static ServiceContext current()
    {
        return (ServiceContext) current.get();
    }
}
