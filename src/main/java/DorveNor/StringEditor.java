/*
 * Holds one reusable text buffer that callers fill with set or append, cut and rewrite in place,
 * then read back with result or build.
 */
package DorveNor;

/**
 * Edits a string in place.
 */
public class StringEditor {
    private StringBuilder text = new StringBuilder();

    public void set(String value) {
        text.setLength(0);
        text.append(value);
    }

    public void append(String value) {
        text.append(value);
    }

    /** Position of the last occurrence of c, -1 if there is none. */
    public int indexOfChar(char c) {
        return text.lastIndexOf(String.valueOf(c));
    }

    public void removeBefore(int index) {
        text.delete(0, index);
    }

    public void replace(String from, String to) {
        // Searching resumes after the inserted text, so replacing "a" with "aa" in "a" gives "aa"
        // instead of matching the new text again.
        int index = text.indexOf(from);
        while (index >= 0) {
            text.replace(index, index + from.length(), to);
            index = text.indexOf(from, index + to.length());
        }
    }

    public String result() {
        return text.toString();
    }

    public String build() {
        return result();
    }
}
