package DorveNor;

import java.util.Vector;

public class HeaderUtil {

    /** The value of the first header of that name (any case), "" if there is none. */
    public static String get(Vector<Header> headers, String name) {
        for (Header header : headers) {
            if (header.name.equalsIgnoreCase(name)) {
                return header.value;
            }
        }
        return "";
    }
}
