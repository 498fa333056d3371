package DorveNor;

import java.util.Hashtable;

/**
 * The scalar functions a statement can call, by name in any case.
 */
public class FunctionResolver {
    protected final Hashtable<String, ScalarFunction> functions = new Hashtable<String, ScalarFunction>();

    /** The function of the name, or null if there is none. */
    public ScalarFunction find(String name) {
        return name == null ? null : functions.get(name.toUpperCase());
    }
}
