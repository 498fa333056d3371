package DorveNor;

/**
 * A call in progress on the operation stack.
 */
public class StackEntry
{
    private OperationInfo operation;

    public StackEntry(OperationInfo operation)
    {
        this.operation = operation;
    }

    public OperationInfo getOperation()
    {
        return operation;
    }
}
