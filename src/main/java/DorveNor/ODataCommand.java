package DorveNor;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Base of the commands that run against the service's entity endpoints.
 */
public abstract class ODataCommand {
    /** The properties of the command's table (other:supportsPagination, other:selectRequired, …). */
    protected Hashtable<String, String> properties;
    /** Reads the table's properties. */
    protected final Options options = new Options(null);
    /** Columns every row read gets beside those the service sends, with their values in extraMeta; a caller adds them. */
    protected final Vector<String> extraColumns = new Vector<String>();
    protected final Options extraMeta = new Options(new Hashtable<String, String>());

    public abstract void init(CommandContext context) throws QueryException;

    /** Named values read in any case: its own entries, else the table's properties. */
    protected class Options {
        private final Hashtable<String, String> entries;

        Options(Hashtable<String, String> entries) {
            this.entries = entries;
        }

        public Hashtable<String, String> getEntries() {
            return entries != null ? entries : properties;
        }

        public String getString(String name) {
            Hashtable<String, String> all = getEntries();
            if (all == null) return null;
            for (Map.Entry<String, String> e : all.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }
}
