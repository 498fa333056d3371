package DorveNor;

/**
 * Base of state objects that can be cloned.
 */
public class CloneableState implements Cloneable {
}
