package DorveNor;

/**
 * A session of the provider: its settings and the formats it writes values in.
 */
public class Session extends SessionHandle {
    private final ConnectionInfo formatOptions = new ConnectionInfo();

    public ConnectionInfo getFormatOptions() {
        return formatOptions;
    }
}
