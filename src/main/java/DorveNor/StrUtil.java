/*
 * Tells whether a string holds any character other than whitespace.
 */
package DorveNor;

public class StrUtil {

    public static boolean hasText(String value) {
        return value != null && value.trim().length() > 0;
    }
}
