/*
 * Checks that every column reference in a SELECT statement names a column of a table in its FROM
 * clause. visitStatement clears the tables list, walks each FROM table with the two walkers built
 * over that list, then checks the select list, WHERE, GROUP BY, HAVING and ORDER BY. The check
 * helpers recurse through function calls, equalities, arithmetic, CASE and binary expressions down
 * to single column references, which checkColumnRef matches by table alias and column name,
 * throwing when none matches. Because the list belongs to the instance and is cleared per
 * statement, one resolver handles one statement at a time.
 */
package DorveNor;

/**
 * The column resolver ensures that columns indicated in a criteria expression are
 * present in a query (subquery).
 */
final class ColumnResolver 
	implements QueryVisitor
{
	/**
	 * Filled by walking the FROM tables and cleared at the start of each statement.
	 */
	private final ColumnList<TableName> tables; 			// List of all tables used in the subject selectStmt
    private final TableWalker nestedQueryWalker;
    private final TableWalker tableFlattener;

    public ColumnResolver()
		throws Exception
    {
	      this.tables = new ColumnList<TableName>();
	      // Both walkers are built over the tables list; the nested walker takes nested queries
	      // and joins, the flattener simple tables, table-valued functions and pivots.
	      this.nestedQueryWalker = new TableWalker(tables, new NestedQueryWalkRule());
        this.tableFlattener = new TableWalker(tables, new FlatTableWalkRule());
    }

    @Override
    public void visitTable(TableName node) throws QueryException {
    }
    
    @Override
    public void visitStatement(Statement stmt) throws QueryException 
    {
    	if (!(stmt instanceof SelectStatement)) {
	    return; // We only interesting on select statements
	}
	
	SelectStatement selectStmt = (SelectStatement) stmt;	
	ColumnList<TableName> fromTables = selectStmt.getFromTables();
	
	// Clear out the collection of tables for a new pass
	this.tables.clear();
	
	
	// Ensure the from tables are flattened
	for (TableName table : fromTables) {
	    // Walk failures are rethrown through ErrorFactory with the message of the original
	    // exception.
	    try {
        table.accept(this.nestedQueryWalker);
        table.accept(this.tableFlattener);
	    } catch (Exception ex) {
		throw ErrorFactory.error(ConfigUtil.errorMessage(ex));
	    } 
	}
	 
	// Now that we have flattened tables, verify that all columns are accounted for
	for(ColumnExpr ce : selectStmt.getColumns()) {	    
	    checkColumnExpr(ce, ClauseType.COLUMNS, selectStmt.getColumns());
	}

	if (selectStmt.getCriteria() != null) {
	    checkExpr(selectStmt.getCriteria(), ClauseType.CRITERIA, selectStmt.getColumns());
	}
	
	// Now check any group-by expressions
	if (selectStmt.getGroupBy() != null) {
	    for (AbstractValueNode colExpr : selectStmt.getGroupBy()) {
		    // Only plain column expressions in GROUP BY and ORDER BY are checked; other
		    // expressions there are not descended.
		    if (colExpr instanceof ColumnExpr) {
		        checkColumnExpr((ColumnExpr)colExpr, ClauseType.GROUPBY, selectStmt.getColumns());
		    }
	    }
	}
	
	if (selectStmt.getHaving() != null) {
	    // HAVING is checked as CRITERIA, so unlike GROUP BY and ORDER BY it cannot match
	    // select-list labels.
	    checkExpr(selectStmt.getHaving(), ClauseType.CRITERIA, selectStmt.getColumns());
	}
	
	if (selectStmt.getOrderBy() != null) {
	    for(OrderItem oi : selectStmt.getOrderBy()) {
		    if (oi.getExpression() instanceof ColumnExpr) {
		        checkColumnExpr((ColumnExpr)oi.getExpression(), ClauseType.ORDERBY, selectStmt.getColumns());
		    }
	    }
	} 	
    }

    /** Helper for checking the existence of a column **/
    private void checkColumnExpr(ColumnExpr ce, ClauseType cType, ColumnList<ColumnExpr> cols) 
	    throws QueryException
    {
	// Function calls and equalities are not references themselves; only their arguments or sides
	// are checked.
	if (ce instanceof NamedFunctionRef) {
	    for(AbstractValueNode av : ((NamedFunctionRef)ce).getArguments()) {
		    checkExpr(av, cType, cols);
	    }
	    return;
	}
	
	if (ce instanceof EqualityCondition) {
	    EqualityCondition eq = (EqualityCondition)ce;
	    checkExpr(eq.getLeft(), cType, cols);
	    checkExpr(eq.getRight(), cType, cols);
	    return;
	}
	
	// Star always resolves
	if (ce instanceof StarColumn) {
	    return;
	}
	
	// Any other kind of column expression passes unchecked.
	if (!(ce instanceof ColumnRef)) {
	    return;
	}
	
	checkColumnRef((ColumnRef)ce, cType, cols);
    }

    /** Helper for checking the existence of a value expression (a parameter) **/
    private void checkExpr(AbstractValueNode ce, ClauseType cType, ColumnList<ColumnExpr> cols) 
	    throws QueryException
    {
	// Arithmetic operands, the when and then parts of a CASE and both sides of a binary expression
	// are checked; other functions and non-column values such as literals pass unchecked.
	if (ce instanceof ColumnExpr) {
	    checkColumnExpr((ColumnExpr)ce, cType, cols);
	} else if (ce instanceof FunctionExpr) {
	    if (ce instanceof ArithmeticExpr) {
		    checkExpr(((ArithmeticExpr)ce).getLeftOperand(), cType, cols);
		    checkExpr(((ArithmeticExpr)ce).getRightOperand(), cType, cols);
	    } else if (ce instanceof CaseExpr) {
		    checkExpr(((CaseExpr)ce).getWhen(), cType, cols);
		    checkExpr(((CaseExpr)ce).getThen(), cType, cols);		
	    }
	} else if (ce instanceof BinaryExpr) {
	    BinaryExpr be = (BinaryExpr) ce;
	    checkExpr(be.getFirst(), cType, cols);
	    checkExpr(be.getSecond(), cType, cols);
	}
    }

    /** Helper for checking the existence of a column reference **/
    private void checkColumnRef(ColumnRef cRef, ClauseType cType, ColumnList<ColumnExpr> orderByFields) 
    	throws QueryException
    {
	// Unresolved table in one chain means columns will also not resolve
	for(TableName table : this.tables) {
	    // If any collected table is unresolved, no reference can be checked, so every reference
	    // passes.
	    if (table.isUnresolved()) {
		return;
	    }
	}
	
	// Is the keyspace known?
	ColumnList<TableName> tablesToCheck;
	// A qualified reference looks only at tables whose alias equals its qualifier, ignoring case;
	// an unqualified one looks at all tables. A qualifier matching no alias leaves the list empty,
	// so the reference falls through to the later checks.
	if (cRef.getTable() != null) {
	    tablesToCheck = new ColumnList<TableName>();
	    ListFilter.filter(this.tables, tablesToCheck, new TableNameMatcher<TableName>(cRef.getTable().getAlias()));
	} else {
	    tablesToCheck = tables;
	}
	
	ColumnList<ColumnExpr> columnsToCheck = new ColumnList<ColumnExpr>();
	// For each, is the column name known?
	for(TableName table : tablesToCheck) {
	    // An invalid table accepts every reference; a table without a schema is skipped and cannot
	    // match.
	    if (table.isInvalid()) {
        // There is a configuration problem with the table
        return;
	    } else if (table.hasSchema()) {
		    ListFilter.filter(table.getColumns(), columnsToCheck, 
						new ColumnNameMatcher<ColumnExpr>(cRef.getColumnName()));
		    // columnsToCheck gathers matches across tables, so the first table yielding one ends
		    // the search; a star column among a table's columns matches any name.
		    if (columnsToCheck.size() > 0) {
		        return;
		    }
	    }
	}
	
	// An unqualified ORDER BY or GROUP BY reference may also name a select-list column by its
	// label, as in SELECT SUM(x) AS total ... ORDER BY total; a star in the select list matches
	// here too.
	if ((cType == ClauseType.ORDERBY || cType == ClauseType.GROUPBY) && cRef.getTable() == null) {
	    ListFilter.filter(orderByFields, columnsToCheck, 
			    new ColumnNameMatcher<ColumnExpr>(cRef.getColumnName()));
	    if (columnsToCheck.size() > 0) {
		return;
	    }
	}
	
	// For example, WHERE b.Id = 1 with no table aliased b reaches this line.
	throw ErrorFactory.error("Unknown column '{0}'.", cRef.getLabel());
    }
    
    @Override
    public void visitColumn(ColumnExpr ce) throws QueryException 
    {
    }
    
    @Override
    public void visitFunction(FunctionExpr fe) throws QueryException 
    {
    }
    
    @Override
    public void visitHolder(QueryHolder qh) throws QueryException 
    {
    }

    /**
     * Matches columns by name; a star column always matches.
     */
    final class ColumnNameMatcher<T extends ColumnExpr> implements Matcher<T> {
      private final String columnName;

      public ColumnNameMatcher(String columnName) {
        this.columnName = columnName;
      }

      @Override
      public int match(T column) {
        if (null == column)
          return -1;
        if (ConfigUtil.equalsIgnoreCase(this.columnName, column.getLabel())) {
          return 0;
        }
      	  
		// if select, always include the star table name
  		if (column instanceof StarColumn) {
 		  return 0;
  		}
  		
  		return -1;
      }
    }
    
    /**
     * Matches tables by alias.
     */
    class TableNameMatcher<T extends TableName> implements Matcher<T> {
        private final String tableName;

        public TableNameMatcher(String tableName) {
            this.tableName = tableName;
        }

        @Override
        public int match(T node)
        {
            if (null == node)
                return -1;
            if (ConfigUtil.equalsIgnoreCase(this.tableName,node.getAlias()))
                return 0;
            return -1;
        }
    }

    /**
     * Accepts simple tables, table-valued functions and pivots and descends only into nested
     * joins; each accepted table is rebuilt from its schema with its alias kept.
     */
    class FlatTableWalkRule implements WalkRule {

        @Override
        public TableName rewrite(TableName node, TableKind kind) {
            return TableName.fromSchema(node).withAlias(node.getAlias()).build();
        }

        @Override
        public boolean accepts(TableName node, TableKind kind) {
            return TableKind.SimpleTable == kind || TableKind.TVF == kind || TableKind.Pivot == kind;
        }

        @Override
        public boolean descends(TableName node, TableKind kind) {
            if (kind == TableKind.NestedJoin) {
                return true;
            }
            return false;
        }
    }

    class NestedQueryWalkRule implements WalkRule {
        @Override
        public TableName rewrite(TableName node, TableKind kind)
        {
            /*
             * Special processing is required to carry the correct entity alias names up through nested tables
             * for proper keyspace resolution.
             */
            if (node.isNested()) {
                // Follows the chain of inner tables to the first with a schema, so alias t on a
                // nested query over a schema table becomes a table built from that schema under
                // alias t and t.col can resolve; a chain without one rebuilds the node itself.
                TableName ql = node.getInner();
                while (null != ql) {
                    if (ql.hasSchema()) {
                        return TableName.fromSchema(ql).withAlias(node.getAlias()).build();
                    }
                    if (!ql.isNested())
                        break;
                    ql = ql.getInner();
                }
            }
            return TableName.fromSchema(node).withAlias(node.getAlias()).build();
        }

        @Override
        public boolean accepts(TableName node, TableKind kind)
        {
            if (TableKind.NestedQuery == kind)
                return true;

            // A nested join is accepted only if its inner chain reaches a table with a schema
            // before leaving nesting or crossing a scope boundary.
            if (TableKind.NestedJoin == kind) {
                TableName ql = node.getInner();
                while (null != ql) {
                    if (ql.hasSchema()) {
                        return true;
                    }
                    if (!ql.isNested() || ql.isScopeBoundary())
                        break;
                    ql = ql.getInner();
                }
            }

            return false;
        }

        @Override
        public boolean descends(TableName node, TableKind kind)
        {
            if (TableKind.NestedJoin == kind)
                return true;
            return false;
        }
    }
}
