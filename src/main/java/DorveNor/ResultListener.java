package DorveNor;

/**
 * Is told about a result by the result it is set on (DbResultSet.setListener); the results here have nothing to tell it.
 */
public class ResultListener {
}
