/*
 * Interface that adds no methods of its own to what PartListener declares.
 */
package DorveNor;

public interface ResourceAccessor extends PartListener {
}
