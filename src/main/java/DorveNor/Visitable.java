package DorveNor;

/**
 * A part of a query that a QueryVisitor can visit.
 */
public interface Visitable {

    /**
     * Any exception the visitor throws passes out of accept.
     */
    void accept(QueryVisitor visitor) throws Exception;
}
