package DorveNor;

import java.util.Vector;

/**
 * Parses a block of "Name: value" lines into headers.
 */
public class HeaderParser {

    public static void parseInto(Vector<Header> headers, String text) {
        String[] lines = text.split("\r?\n");
        for (String line : lines) {
            if (line.length() == 0) {
                break; // the blank line ends the headers
            }
            if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && headers.size() > 0) {
                // folded line: continues the header above
                Header last = headers.lastElement();
                last.value = (last.value + line).trim();
                continue;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.add(new Header(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
            }
        }
    }
}
