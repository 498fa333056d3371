package DorveNor;

/**
 * An item of a FROM clause: a table, or a join of two.
 */
public abstract class SourceNode {

    public abstract String getName();

    public abstract String getAlias();

    public abstract int getJoinType();

    public abstract TableName getLeft();

    public abstract TableName getRight();
}
