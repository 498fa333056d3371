package DorveNor;

import java.util.HashSet;
import java.util.Set;

/**
 * The names of the rewrite rules a statement is rewritten with (SqlStatement.rewrite).
 */
public class RuleSet {
    /** The rules of the in-memory engine: a SELECT without a table reads DUAL. */
    public static final String[] DEFAULT_NAMES = { "DummyTable" };

    private final Set<String> names = new HashSet<String>();

    public static RuleSet of(String[] names) {
        RuleSet rules = new RuleSet();
        for (String name : names) {
            rules.names.add(name.toLowerCase());
        }
        return rules;
    }

    public boolean contains(String name) {
        return names.contains(name.toLowerCase());
    }
}
