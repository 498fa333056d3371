package DorveNor;

import java.util.Hashtable;
import java.util.Stack;

/**
 * The operations of a script run: the stack of the calls in progress (StackEntry)
 * and the known operations by name (OperationInfo).
 */
public class ServiceState
{
    public Stack operationStack = new Stack();
    public Hashtable operations = new Hashtable();
}
