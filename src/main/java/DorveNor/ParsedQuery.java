/*
 * Couples a SQL statement with its parameter references. clone gives the copy its own bindings but
 * shares the statement.
 */
package DorveNor;

public final class ParsedQuery implements Copyable {

    private SqlStatement source;
    private ParameterRef[] bindings;

    public ParsedQuery(SqlStatement source, ParameterRef[] bindings) {
        this.source = source;
        this.bindings = bindings;
    }

    public SqlStatement getSource() {
        return source;
    }

    /**
     * Returns the stored array itself, so writes through it change this query.
     */
    public ParameterRef[] getBindings() {
        return bindings;
    }

    @Override
    public Object clone() {
        // Needs non-null bindings with non-null entries. Each reference is cloned, so changing the
        // copies leaves the original's bindings alone.
        ParameterRef[] copies = new ParameterRef[bindings.length];
        for (int n = 0; n < copies.length; n += 1) {
            copies[n] = (ParameterRef) bindings[n].clone();
        }
        return new ParsedQuery(source, copies);
    }

}
