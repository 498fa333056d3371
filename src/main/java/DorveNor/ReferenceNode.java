/*
 * Adapts one TableName to a source node: name and alias delegate to it, both sides return that
 * same table, and the join type is fixed at 1.
 */
package DorveNor;

class ReferenceNode extends SourceNode {
    private TableName node;

    public ReferenceNode(TableName node) { this.node = node; }
    @Override public String getName() { return node.getName(); }
    @Override public String getAlias() { return node.getAlias(); }
    @Override public int getJoinType() { return 1; }
    @Override public TableName getLeft() { return node; }
    @Override public TableName getRight() { return node; }
}
