package DorveNor;

public final class ParsedQuery implements Copyable {

    private QuerySource source;
    private Binding[] bindings;

    public ParsedQuery(QuerySource source, Binding[] bindings) {
        this.source = source;
        this.bindings = bindings;
    }

    public QuerySource getSource() {
        return source;
    }

    public Binding[] getBindings() {
        return bindings;
    }

    @Override
    public Object clone() {
        Binding[] copies = new Binding[bindings.length];
        for (int n = 0; n < copies.length; n += 1) {
            copies[n] = (Binding) bindings[n].clone();
        }
        return new ParsedQuery(source, copies);
    }

}
