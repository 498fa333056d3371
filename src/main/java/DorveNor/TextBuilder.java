/*
 * Wraps one StringBuffer: set clears and refills it, append extends it, and matches compares its
 * content, so one buffer is reused.
 */
package DorveNor;

/**
 * A reusable text buffer.
 */
public class TextBuilder
{
    private StringBuffer text = new StringBuffer();

    public void set(String value)
    {
        text.setLength(0);
        text.append(value);
    }

    public void append(String value)
    {
        text.append(value);
    }

    /** Whether the text equals the value. **/
    public boolean matches(String value)
    {
        // A null value never matches, even when the text is empty.
        return value != null && value.contentEquals(text);
    }

    @Override
    public String toString()
    {
        return text.toString();
    }
}
