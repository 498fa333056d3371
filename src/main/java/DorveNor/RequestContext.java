package DorveNor;

/**
 * The context of a command: values in, values out.
 */
public class RequestContext extends CommandContext {

    public String getValue(String name) {
        return getInput(name);
    }

    public void setValue(String name, String value) {
        put(name, value);
    }

    /** Emits the output values as a row. */
    public void complete() {
        emitRow();
    }
}
