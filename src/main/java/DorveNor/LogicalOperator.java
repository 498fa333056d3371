/*
 * The ways conditions can be joined: And, Or, and Unknown besides.
 */
package DorveNor;

public enum LogicalOperator {
    And, Or, Unknown
}
