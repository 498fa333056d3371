/*
 * Splits a semicolon-separated parameter list into name/value headers. Semicolons inside double
 * quotes do not split, and one pair of surrounding quotes is stripped from each value.
 */
package DorveNor;

import java.util.Vector;

/**
 * Parses header parameters ("a=1; filename=\"x; y.txt\"").
 */
public class ParamParser {

    public static Vector<Header> parse(String list) {
        Vector<Header> params = new Vector<Header>();
        int start = 0;
        boolean quoted = false;
        // The extra pass at i == length closes the last parameter, which has no trailing
        // semicolon.
        for (int i = 0; i <= list.length(); i++) {
            if (i == list.length() || (list.charAt(i) == ';' && !quoted)) {
                String param = list.substring(start, i);
                int eq = param.indexOf('=');
                // A piece without '=', or with an empty name (eq 0), is dropped. For example,
                // "a=1; b" yields only a=1.
                if (eq > 0) {
                    String value = param.substring(eq + 1).trim();
                    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    params.add(new Header(param.substring(0, eq).trim(), value));
                }
                start = i + 1;
            } else if (list.charAt(i) == '"') {
                quoted = !quoted;
            }
        }
        return params;
    }

    public static String lookup(Vector<Header> params, String key) {
        return HeaderUtil.get(params, key);
    }
}
