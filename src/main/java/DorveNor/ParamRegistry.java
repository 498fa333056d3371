package DorveNor;

import java.util.Hashtable;

/**
 * The filter conditions the relation builders found in queries, by column key (lower case).
 */
public class ParamRegistry {
    private static final Hashtable<String, ConditionBuilder> conditions = new Hashtable<String, ConditionBuilder>();

    public static boolean has(String key) {
        return conditions.containsKey(key.toLowerCase());
    }

    public static ConditionBuilder get(String key) {
        return conditions.get(key.toLowerCase());
    }

    public static void put(String key, ConditionBuilder condition) {
        conditions.put(key.toLowerCase(), condition);
    }
}
