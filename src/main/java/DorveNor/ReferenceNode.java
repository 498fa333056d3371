package DorveNor;

class ReferenceNode extends SourceNode {
    private TableReference node;

    public ReferenceNode(TableReference node) { this.node = node; }
    @Override public String getName() { return node.getName(); }
    @Override public String getAlias() { return node.getAlias(); }
    @Override public int getJoinType() { return 1; }
    @Override public TableReference getLeft() { return node; }
    @Override public TableReference getRight() { return node; }
}
