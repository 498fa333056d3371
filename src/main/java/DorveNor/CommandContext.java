package DorveNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The context a command runs in: its objects, its input parameters, its output row and the rows it emitted.
 */
public class CommandContext extends QueryContext {
    private final ParamSet params = new ParamSet();
    private final ParamSet paramSet = new ParamSet();
    private final Vector<ParamSet> output = new Vector<ParamSet>();

    public Object get(String name) {
        return getObject(name);
    }

    /** Sets a value of the output row. */
    public void put(String name, String value) {
        paramSet.put(name, value);
    }

    /** The input parameters of the command. */
    public ParamSet getParams() {
        return params;
    }

    public String getInput(String name) {
        return params.get(name);
    }

    /** The output row. */
    public ParamSet getParamSet() {
        return paramSet;
    }

    /** Emits a copy of the output row. */
    public void emitRow() {
        output.add(paramSet.copy());
    }

    /** The settings of the context's connection. */
    public Hashtable<String, String> getConfig() {
        Object connection = getObject("connection");
        return connection instanceof SessionHandle ? ((SessionHandle) connection).getProperties() : new Hashtable<String, String>();
    }

    /** Opens a cursor over the rows the request reads with the parameters, in this context. */
    public JsonCursor openCursor(JsonSessionRequest request, ParamSet params) {
        request.context = this;
        return new JsonCursor(request, params);
    }

    /** The rows emitted so far. */
    public Vector<ParamSet> getOutput() {
        return output;
    }
}
