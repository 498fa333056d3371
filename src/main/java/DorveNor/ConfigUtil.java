package DorveNor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * String, name and setting helpers shared by the provider and the engine.
 */
public class ConfigUtil {

    /** Registers the paths that mark a JSON response as an error (errorpaths) and give its text (requiredpaths). */
    public static void checkPaths(ParamSet params, String[] requiredPaths, String[] errorPaths) {
        params.set("requiredpaths", join(",", requiredPaths, true));
        params.set("errorpaths", join(",", errorPaths, true));
    }

    /** Copies the settings into the parameters; a parameter already set is kept unless overwrite. */
    public static void copyProperties(Hashtable<String, String> settings, ParamSet params, boolean overwrite) {
        for (Map.Entry<String, String> e : settings.entrySet()) {
            if (overwrite || params.get(e.getKey()) == null) params.put(e.getKey(), e.getValue());
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null || b == null) return a == b;
        return a.equalsIgnoreCase(b);
    }

    public static boolean isSame(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two names without regard to case or to the quotes around them. */
    public static boolean isSameName(String a, String b) {
        if (a == null || b == null) return a == b;
        return unquote(a.trim()).equalsIgnoreCase(unquote(b.trim()));
    }

    /** Compares two optional name parts: an empty part equals a missing one. */
    public static boolean namesEqual(String a, String b) {
        if (isEmpty(a) || isEmpty(b)) return isEmpty(a) && isEmpty(b);
        return isSameName(a, b);
    }

    public static boolean namesMatch(String a, String b) {
        return namesEqual(a, b);
    }

    public static boolean containsName(String[] names, String name, boolean ignoreCase) {
        for (String n : names) {
            if (ignoreCase ? isSameName(n, name) : n.equals(name)) return true;
        }
        return false;
    }

    public static boolean matches(String value, String expected) {
        return equalsIgnoreCase(value, expected);
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        if (text == null || part == null) return false;
        if (ignoreCase) return text.toLowerCase().contains(part.toLowerCase());
        return text.contains(part);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (text == null || prefix == null || text.length() < prefix.length()) return false;
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        if (text == null || suffix == null || text.length() < suffix.length()) return false;
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** Tells whether the text, trimmed if asked, starts with the prefix in any case. */
    public static boolean startsWithIgnoreCase(String text, String prefix, boolean trim) {
        if (text == null) return false;
        return startsWith(trim ? text.trim() : text, prefix, true);
    }

    /** Removes the quotes, brackets or back-quotes around a name. */
    public static String unquote(String value) {
        if (value == null || value.length() < 2) return value;
        char first = value.charAt(0);
        char last = value.charAt(value.length() - 1);
        if ((first == '"' && last == '"') || (first == '\'' && last == '\'')
                || (first == '[' && last == ']') || (first == '`' && last == '`')) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public static String normalizeName(String name, boolean lowerCase) {
        if (name == null) return null;
        String result = unquote(name.trim());
        return lowerCase ? result.toLowerCase() : result;
    }

    /** The key under which a column's binding is stored: its unquoted name in lower case. */
    public static String normalizeKey(String key) {
        return normalizeName(key, true);
    }

    public static String normalize(String value) {
        return value == null ? null : value.trim();
    }

    public static String stripBom(String value) {
        if (value != null && value.length() > 0 && value.charAt(0) == '\uFEFF') return value.substring(1);
        return value;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    public static String joinName(String owner, String name) {
        if (isEmpty(owner)) return name;
        if (isEmpty(name)) return owner;
        return owner + "." + name;
    }

    public static String join(String separator, String[] values, boolean skipEmpty) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (skipEmpty && isEmpty(v)) continue;
            if (sb.length() > 0) sb.append(separator);
            sb.append(v);
        }
        return sb.toString();
    }

    public static String[] split(String text, String separator) {
        if (text == null) return new String[0];
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, index));
            start = index + separator.length();
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    /** Splits the text at the character, leaving out empty pieces. */
    public static String[] split(String text, char separator) {
        List<String> parts = new ArrayList<String>();
        for (String part : split(text, String.valueOf(separator))) {
            if (part.length() > 0) parts.add(part);
        }
        return parts.toArray(new String[parts.size()]);
    }

    public static String replace(String text, String from, String to) {
        return text == null ? null : text.replace(from, to);
    }

    public static String[] sort(String[] values) {
        String[] sorted = values.clone();
        Arrays.sort(sorted);
        return sorted;
    }

    public static Enumeration enumerate(String[] values) {
        return Collections.enumeration(Arrays.asList(values));
    }

    public static String format(String pattern, String[] args) {
        return MessageFormat.format(pattern.replace("'", "''"), (Object[]) args);
    }

    /** The error code of a script function, e.g. rsb:span. */
    public static String codeOf(BaseFunction function) {
        return "rsb:" + function.getName();
    }

    /** A character a display name keeps as it is: a letter, a digit, _ or the first half of a character beyond 16 bits. */
    public static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || Character.isHighSurrogate(c);
    }

    /** Tells whether the next character of a name is kept as it is: the second half of a character begun at the end of the text. */
    public static boolean keepsRawChars(String text) {
        return text.length() > 0 && Character.isHighSurrogate(text.charAt(text.length() - 1));
    }

    /** Writes a character a name cannot hold as _xHHHH_. */
    public static String encodeChar(int c) {
        return String.format("_x%04X_", c);
    }

    public static String errorMessage(Exception ex) {
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }

    public static String formatBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public static String toText(int value) {
        return Integer.toString(value);
    }

    public static boolean isInteger(String value) {
        return value != null && value.matches("[-+]?\\d+");
    }

    /** Reads an int setting; an empty, unknown or out-of-range value gives the default. */
    public static int parseInt(String value, int defaultValue) {
        long number = toLong(value, defaultValue);
        return number == (int) number ? (int) number : defaultValue;
    }

    public static int toInt(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int getInt(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static Integer toInteger(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long toLong(String value, long defaultValue) {
        try {
            return isBlank(value) ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Reads a boolean setting; an empty or unknown value gives the default. */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        try {
            return toBoolean(value, defaultValue);
        } catch (QueryException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String value, boolean defaultValue) {
        return parseBoolean(value, defaultValue);
    }

    /** Reads a boolean setting; an empty value gives the default, an unknown one is an error. */
    public static boolean toBoolean(String value, boolean defaultValue) throws QueryException {
        return isBlank(value) ? defaultValue : ValueParser.parseBoolean(value);
    }

    public static String getStringOr(String value, String defaultValue) {
        return valueOrDefault(value, defaultValue);
    }
}
