package DorveNor;

/**
 * A custom field and the type its values show: int, double, boolean, datetime or string.
 */
public class CustomFieldDef {
    private String type;

    public CustomFieldDef(String type) {
        this.type = type;
    }

    /** The type; string for a field that showed no value. */
    public String getType() {
        return type != null ? type : "string";
    }

    /** Widens the type to hold the sample too; empty samples tell nothing. */
    void addSample(String value) {
        if (ConfigUtil.isBlank(value)) return;
        String sampleType = typeOf(value.trim());
        if (type == null || type.equals(sampleType)) {
            type = sampleType;
        } else if (type.matches("int|double") && sampleType.matches("int|double")) {
            type = "double";
        } else {
            type = "string";
        }
    }

    private static String typeOf(String value) {
        if (value.matches("[-+]?\\d{1,9}")) return "int";
        if (value.matches("[-+]?\\d*\\.\\d+([eE][-+]?\\d+)?")) return "double";
        if (value.matches("(?i)true|false")) return "boolean";
        if (value.matches("\\d{4}-\\d{2}-\\d{2}([T ]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?)?(Z|[-+]\\d{2}:?\\d{2})?")) return "datetime";
        return "string";
    }
}
