package DorveNor;

/**
 * What a ColumnListener is told a column is read in; the listeners here need nothing of it.
 */
public class ColumnContext {
}
