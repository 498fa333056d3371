package DorveNor;

/**
 * Counts the rows an iterator has read since it was reset.
 */
public class ProgressMonitor {
    private int rowsRead;

    void reset() {
        rowsRead = 0;
    }

    void rowRead() {
        rowsRead++;
    }

    public int getRowsRead() {
        return rowsRead;
    }
}
