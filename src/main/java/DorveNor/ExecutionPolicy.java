package DorveNor;

/**
 * The most rows an iterator reads; 0 for no limit.
 */
public class ExecutionPolicy {
    private final int maxRows;

    public ExecutionPolicy(int maxRows) {
        this.maxRows = maxRows;
    }

    public boolean allows(int rowsRead) {
        return maxRows <= 0 || rowsRead < maxRows;
    }
}
