package DorveNor;

/**
 * Listener that fills a selection.
 */
public interface SelectionListener extends BaseListener
{
    /**
     * Fills the specified boolean array.
     *
     * @param column the column.
     * @param startRow the starting row.
     * @param selectedRows the flags to fill.
     */
    public void fillSelection( int column, int startRow, boolean selectedRows[] );
}
