package DorveNor;

/**
 * A stored procedure of the provider.
 */
public interface StoredProcedureCommand {

    String getSourceName();

    void execute(ProcedureContext context) throws QueryException;
}
