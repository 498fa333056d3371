package DorveNor;

import java.util.regex.Pattern;

/**
 * Glob matching: * stands for any text, ? for any one character.
 */
public class GlobUtil
{
    /** Whether the whole value matches the pattern. **/
    public static boolean matches(String value, String pattern)
    {
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
    }
}
