/*
 * Formats the current time with a SimpleDateFormat pattern, building a new formatter on each call.
 */
package DorveNor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
