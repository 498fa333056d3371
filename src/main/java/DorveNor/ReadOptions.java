package DorveNor;

/**
 * How text values of a kind (numbers, dates or times) are read: their pattern and number separators, and
 * whether a value that does not read is kept as it is (lenient) or is an error.
 */
public class ReadOptions {
    private String pattern;
    private String decimalSeparator;
    private String groupingSeparator;
    private boolean lenient;

    public ReadOptions(String pattern) {
        this.pattern = pattern;
    }

    public ReadOptions copy() {
        ReadOptions copy = new ReadOptions(pattern);
        copy.decimalSeparator = decimalSeparator;
        copy.groupingSeparator = groupingSeparator;
        copy.lenient = lenient;
        return copy;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public String getGroupingSeparator() {
        return groupingSeparator;
    }

    public void setGroupingSeparator(String groupingSeparator) {
        this.groupingSeparator = groupingSeparator;
    }

    public boolean isLenient() {
        return lenient;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }
}
