/*
 * Declares a callback for each kind of statement part, each able to throw QueryException; visit is
 * the entry point.
 */
package DorveNor;

/**
 * Visits the parts of a statement.
 */
public interface QueryVisitor {

    void visitTable(TableName node) throws QueryException;

    void visitStatement(Statement stmt) throws QueryException;

    void visitColumn(ColumnExpr column) throws QueryException;

    void visitFunction(FunctionExpr function) throws QueryException;

    void visitHolder(QueryHolder holder) throws QueryException;

    /**
     * Only forwards to visitHolder, so an implementation changes what visit does by overriding
     * visitHolder.
     */
    default void visit(QueryHolder holder) throws QueryException {
        visitHolder(holder);
    }
}
