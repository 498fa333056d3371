/*
 * Wraps a value with a DbValueType tag for equality, text formatting and text-to-number
 * conversion. The factory of picks the tag by the value's class and reuses the shared NULL, TRUE
 * and FALSE constants. Equality and hashing compare numbers by numeric value. toString, eval,
 * asString and toText all end in the static format, using the default locale when none is given.
 */
package DorveNor;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A value of the engine: a number, a string, a boolean or null.
 */
public class DbValue {
    private static final DbValue NULL = new DbValue(DbValueType.NULL, null);
    private static final DbValue TRUE = new DbValue(DbValueType.BOOLEAN, Boolean.TRUE);
    private static final DbValue FALSE = new DbValue(DbValueType.BOOLEAN, Boolean.FALSE);

    private final DbValueType type;
    private final Object value;

    public DbValue(DbValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    /** Wraps a plain value, taking its type from its class. */
    public static DbValue of(Object value) {
        if (value == null) return NULL;
        if (value instanceof Boolean) return ((Boolean) value) ? TRUE : FALSE;
        // Any Number, whether Integer, Double or BigDecimal, is tagged NUMBER; everything else
        // that is not null or Boolean, dates included, is tagged STRING.
        if (value instanceof Number) return new DbValue(DbValueType.NUMBER, value);
        return new DbValue(DbValueType.STRING, value);
    }

    public static DbValue nullValue() {
        return NULL;
    }

    public static DbValue trueValue() {
        return TRUE;
    }

    public static DbValue falseValue() {
        return FALSE;
    }

    public DbValueType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public String toText(String format, Locale locale) {
        return format(value, format, null, locale);
    }

    public String asString(String format) {
        return toText(format, Locale.getDefault());
    }

    public String eval(String format) {
        return asString(format);
    }

    /** The item at the index of a list value, as a number; a single value is its own item 0. */
    public int valueAt(int index) {
        // A list yields the item at the index; a single value counts as item 0 only, and any other
        // index throws.
        Object item = value instanceof List ? ((List) value).get(index) : value;
        if (!(value instanceof List) && index != 0) throw new IndexOutOfBoundsException("Index: " + index);
        // Numbers truncate through intValue, so 2.9 gives 2; other items are parsed from trimmed
        // text, so " 7 " gives 7 while "7.5" throws NumberFormatException.
        return item instanceof Number ? ((Number) item).intValue() : Integer.parseInt(String.valueOf(item).trim());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DbValue)) return false;
        DbValue that = (DbValue) other;
        if (type != that.type) return false;
        // The types already match at this point, so two values are equal on null only when both
        // are null.
        if (value == null || that.value == null) return value == that.value;
        if (type == DbValueType.NUMBER) {
            // Numbers compare as BigDecimal built from their text, so Integer 2 and Double 2.0
            // ("2" and "2.0") are equal despite differing class and scale.
            return new BigDecimal(value.toString()).compareTo(new BigDecimal(that.value.toString())) == 0;
        }
        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        if (value == null) return 0;
        // Trailing zeros are stripped so that 2 and 2.0 hash alike, which keeps hashCode
        // consistent with the numeric equals.
        return type == DbValueType.NUMBER ? new BigDecimal(value.toString()).stripTrailingZeros().hashCode() : value.hashCode();
    }

    @Override
    public String toString() {
        return asString(null);
    }

    /** Converts a text number written with the connection's separators to a number; other values, and any without a type, pass. */
    public static Object convert(Object value, String type, ConnectionInfo info, Locale locale) {
        if (type == null || !(value instanceof String) || info == null) return value;
        String text = ((String) value).trim();
        // Grouping is removed before the decimal separator becomes a point: with grouping "." and
        // decimal ",", "1.234,5" becomes "1234,5" and then "1234.5"; in the other order the new
        // point would be stripped too.
        if (!ConfigUtil.isEmpty(info.groupingSeparator)) text = text.replace(info.groupingSeparator, "");
        if (!ConfigUtil.isEmpty(info.decimalSeparator)) text = text.replace(info.decimalSeparator, ".");
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** Formats a value as text: numbers plainly, dates with the pattern given or the connection's. */
    public static String format(Object value, String pattern, ConnectionInfo info, Locale locale) {
        if (value == null) return null;
        if (value instanceof DbValue) return ((DbValue) value).toText(pattern, locale);
        if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
        // The java.sql date and time subclasses skip the pattern and fall through to their own
        // toString.
        if (value instanceof Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Time)
                && !(value instanceof java.sql.Timestamp)) {
            String p = pattern != null ? pattern : info != null && info.pattern != null ? info.pattern : "yyyy-MM-dd'T'HH:mm:ss";
            return new SimpleDateFormat(p, locale == null ? Locale.getDefault() : locale).format((Date) value);
        }
        return value.toString();
    }
}
