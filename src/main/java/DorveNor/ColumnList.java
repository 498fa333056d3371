package DorveNor;

import java.util.ArrayList;

/**
 * An ordered list of the columns, tables or expressions of a statement.
 */
public class ColumnList<T> extends ArrayList<T> {
}
