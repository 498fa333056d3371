package DorveNor;

/**
 * The formats a connection writes values in: its date pattern and number separators.
 */
public class ConnectionInfo {
    public String pattern;
    public String decimalSeparator;
    public String groupingSeparator;
}
