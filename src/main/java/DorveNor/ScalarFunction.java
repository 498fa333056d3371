package DorveNor;

/**
 * A function of one row's values, called by name in a query: SELECT fn(col) FROM t.
 */
public abstract class ScalarFunction {
    private final String name;
    private final int minArgs;
    private final int maxArgs;
    /** Reads the arguments as numbers. */
    protected final ValueConverter converter;

    /** @param type the SQL type of the function's result. */
    public ScalarFunction(String name, int type, int minArgs, int maxArgs) {
        this.name = name;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.converter = new ValueConverter(null, null, null, type, 0);
    }

    public String getName() {
        return name;
    }

    public abstract Object evaluate(EvalContext context, Object[] args) throws Exception;

    /** A call with fewer or more arguments than the function takes is an error. */
    protected void checkArgs(Object[] args) throws QueryException {
        if (args.length < minArgs || args.length > maxArgs) {
            throw ErrorUtil.create(ErrorCategory.STMT, "The function {0} takes {1} to {2} arguments, not {3}.",
                    new Object[] { name, minArgs, maxArgs, args.length });
        }
    }

    protected boolean isNull(Object value) {
        return value == null;
    }
}
