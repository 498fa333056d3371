package DorveNor;

import java.io.File;

/**
 * File path helpers.
 */
public class PathUtil {

    public static String combine(String directory, String name) {
        if (directory == null || directory.length() == 0) return name;
        return new File(directory, name).getPath();
    }

    /** The @ segment after the script (.rsc/@segment) in the odata:link of the context's request, without the @; null if none. */
    public static String toSegment(ServiceContext context) {
        String link = context == null ? null : context.getRequest().getParameter("odata:link");
        int offset = link == null ? -1 : link.indexOf(".rsc/@");
        if (offset < 0) return null;
        String segment = link.substring(offset + 6);
        return segment.indexOf('/') < 0 ? segment : segment.substring(0, segment.indexOf('/'));
    }

    public static String resolve(String root, String name) {
        if (new File(name).isAbsolute()) return name;
        return combine(root, name);
    }
}
