package DorveNor;

import java.util.Hashtable;

/**
 * The custom fields found for a table, by name.
 */
public class CustomFieldMap {
    private final Hashtable<String, CustomFieldDef> fields = new Hashtable<String, CustomFieldDef>();

    /** Adds a field of a known type. */
    public void addField(String name, String type) {
        fields.put(name, new CustomFieldDef(type));
    }

    /** Adds a value of a field, its type read from the values seen (row scan). */
    public void addSample(String name, String value) {
        CustomFieldDef field = fields.get(name);
        if (field == null) {
            field = new CustomFieldDef(null);
            fields.put(name, field);
        }
        field.addSample(value);
    }

    public Hashtable getFields() {
        return fields;
    }
}
