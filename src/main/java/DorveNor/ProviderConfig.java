package DorveNor;

/**
 * The settings of a storage provider, filled in by the subclass when the config is created.
 */
abstract class ProviderConfig {

    /** Where the provider's credentials come from. */
    public enum Kind {
        SERVICE
    }

    /** The provider's own settings: its name and its properties. */
    static class Settings extends SessionHandle {

        public void setProvider(String provider) {
            setProperty("Provider", provider);
        }

        /** Adds a property given as Name=Value. */
        public void addProperty(String property) {
            int eq = property.indexOf('=');
            setProperty(property.substring(0, eq).trim(), property.substring(eq + 1));
        }
    }

    protected final SessionHandle session;
    protected final Settings settings = new Settings();

    protected ProviderConfig(SessionHandle source, String label, Kind kind) throws Exception {
        this.session = source;
        populate();
    }

    /** Fills in the settings from the session. */
    protected abstract void populate() throws Exception;
}
