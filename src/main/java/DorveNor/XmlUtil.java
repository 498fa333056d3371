/*
 * Static text helpers for the XML and feed writers: escaping the five XML special characters,
 * resolving a path against the context root, testing for empty text and regex matches, and
 * enumerating a map's keys.
 */
package DorveNor;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Text helpers of the XML and feed writers.
 */
public class XmlUtil {

    public static String escape(String value) {
        // Null gives an empty string rather than an error, so callers can pass a missing value
        // straight in.
        if (value == null) return "";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Each character is mapped on its own, so text that is already escaped is escaped
                // again: "&lt;" becomes "&amp;lt;".
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Resolves a file name of a script against the context's root path. */
    public static String resolvePath(ServiceContext context, String fileName) {
        return PathUtil.resolve(context.rootPath, fileName);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static Enumeration keys(HashMap map) {
        return Collections.enumeration(map.keySet());
    }

    public static boolean matches(String pattern, String value) {
        // find() succeeds on a match anywhere in the value, not only on the whole value, and the
        // pattern is compiled on every call.
        return value != null && Pattern.compile(pattern).matcher(value).find();
    }
}
