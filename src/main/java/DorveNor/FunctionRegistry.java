package DorveNor;

/**
 * The functions of a connection context: the connection's own (base) functions and those registered.
 */
public class FunctionRegistry extends FunctionResolver {
    private final FunctionResolver base;

    public FunctionRegistry(ConnectionContext context, FunctionResolver base) {
        this.base = base;
    }

    /** Takes the base functions. */
    public void init() {
        functions.putAll(base.functions);
    }

    /** Adds a function. */
    public void register(ScalarFunction function) {
        functions.put(function.getName().toUpperCase(), function);
    }

    /** The functions a statement calls: those of the registry, the same for every statement. */
    public FunctionResolver forStatement(Statement statement) {
        return this;
    }
}
