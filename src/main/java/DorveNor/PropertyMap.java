package DorveNor;

/**
 * Values of connection properties over those of a connection context: a property it does not set is the
 * context's.
 */
public class PropertyMap extends PropertySet {
    private final ConnectionContext context;

    /** The parent set and the owner of the engine's property maps are not used by the in-memory engine. */
    public PropertyMap(ConnectionContext context, PropertySet parent, Object owner) {
        this.context = context;
    }

    @Override
    public Object get(ConnectionProperty property) {
        Object value = super.get(property);
        return value != null ? value : context.getPropertyValue(property);
    }
}
