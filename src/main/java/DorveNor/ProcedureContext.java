package DorveNor;

/**
 * The context of a stored procedure: its inputs and its output rows.
 */
public class ProcedureContext extends CommandContext {

    public void setOutput(String name, String value) {
        put(name, value);
    }

    public void commitOutputRow() {
        emitRow();
    }
}
