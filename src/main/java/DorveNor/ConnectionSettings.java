package DorveNor;

import java.util.Locale;

/**
 * The regional settings of a connection.
 */
public class ConnectionSettings {
    private final Locale locale;

    public ConnectionSettings(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
