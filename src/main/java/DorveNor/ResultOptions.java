package DorveNor;

/**
 * How a result is made: connection property values that hold for it, over those of the connection
 * (SourceResolvesFunctions "Disable": the result computes the query's functions rather than reading them from
 * its source).
 */
public class ResultOptions extends PropertySet {
    private final SourceConnection connection;

    /** The listener and the columns known beforehand are not needed by the in-memory results. */
    public ResultOptions(SourceConnection connection, ResultListener listener, ColumnMeta[] columns) {
        this.connection = connection;
    }

    public void setOption(ConnectionProperty property, String value) {
        set(property, value);
    }

    @Override
    public Object get(ConnectionProperty property) {
        Object value = super.get(property);
        return value != null ? value : connection.getPropertyValue(property);
    }
}
