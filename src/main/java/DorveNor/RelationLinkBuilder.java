/*
 * Supplies the join links for child relations such as company contacts or opportunity notes. It
 * also collects filter values from a query's condition tree for later use in those links.
 * visitCondition walks the conditions and stores each simple column-to-value comparison in the
 * shared ParamRegistry. buildLinks maps a relation name to its parent key, and for
 * CLOSEREASONDETAILS, addWhereClause reads the stored filters to narrow its subquery with bound
 * parameters. The filters therefore take effect only when the condition visit runs before
 * buildLinks.
 */
package DorveNor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class RelationLinkBuilder extends RelationBuilder
{

    public RelationLinkBuilder(SchemaMeta meta, ConnectionSettings settings)
    {
        super(meta, settings);
    }

    @Override
    public ArrayList<Link> buildLinks(String relationName) throws QueryException
    {
        ArrayList<Link> relationship = new ArrayList<Link>();
        // Names are uppercased, so matching ignores case. An unknown name gives an empty list.
        relationName = relationName.toUpperCase();
        if (relationName.equals("ACTIVITYCOMPANIES"))
        {
            relationship.add(new Link("ActivityID", "Activities", "Id"));
        }
        else if (relationName.equals("COMPANYCONTACTS") ||
                relationName.equals("COMPANYNOTES"))
        {
            relationship.add(new Link("CompanyId", "Companies", "Id"));
        }
        else if (relationName.equals("CONTACTGROUPS") ||
                relationName.equals("CONTACTNOTES") ||
                relationName.equals("CONTACTHISTORIES"))
        {
            relationship.add(new Link("ContactId", "Contacts", "Id"));
        }
        else if (relationName.equals("GROUPCONTACTS") ||
                relationName.equals("GROUPNOTES"))
        {
            relationship.add(new Link("GroupID", "Groups", "Id"));
        }
        else if (relationName.equals("OPPORTUNITYCOMPANIES") ||
                relationName.equals("OPPORTUNITYCONTACTS") ||
                relationName.equals("OPPORTUNITYGROUPS") ||
                relationName.equals("OPPORTUNITYNOTES") ||
                relationName.equals("OPPORTUNITYPRODUCTS"))
        {
            relationship.add(new Link("OpportunityId", "Opportunities", "Id"));
        }
        else if (relationName.equals("CLOSEREASONDETAILS"))
        {
            addWhereClause(relationship, "statustype", "closereason", "status", "reason", "CloseReason");
        }
        else if (relationName.equals("CLOSEREASON"))
        {
            // CLOSEREASON gets no join columns, only a fixed filter on Status.
            relationship.add(new Link("Status", "", "", " WHERE Status IN ('open', 'won', 'lost', 'inactive')"));
        }
        return relationship;
    }

    private void addWhereClause(ArrayList<Link> relationship, String fromColumn1, String fromColumn2, String toColumn1, String toColumn2, String toTable)
    {
        boolean fromColumn1Exists = ParamRegistry.has(fromColumn1);
        boolean fromColumn2Exists = ParamRegistry.has(fromColumn2);
        // With no stored filter on either column, the plain tuple subquery is enough and no
        // parameters are bound.
        if (!fromColumn1Exists && !fromColumn2Exists)
        {
            // For CLOSEREASONDETAILS this gives WHERE (statustype, closereason) IN (SELECT status,
            // reason FROM CloseReason).
            String clause = "WHERE (" + fromColumn1 + ", " + fromColumn2 + ") IN (SELECT " + toColumn1 + ", " + toColumn2 + " FROM " + toTable + ")";
            relationship.add(new Link("", "", "", clause));
            return;
        }
        // The subquery is left open so that per-column filters can be appended inside it before
        // the closing parenthesis.
        StringBuilder where = new StringBuilder();
        where.append("WHERE (").append(fromColumn1).append(", ").append(fromColumn2).append(") IN (SELECT ").append(toColumn1).append(", ").append(toColumn2).append(" FROM ").append(toTable);
        List<String> conditions = new ArrayList<String>();
        ParameterList parameters = new ParameterList();
        if (fromColumn1Exists)
        {
            FilterOp rightOp = ParamRegistry.get(fromColumn1).getOp();
            String value = ParamRegistry.get(fromColumn1).getValue();
            List<String> values = ParamRegistry.get(fromColumn1).getValues();
            // EQUAL binds one value. IN binds each listed value or, when only a single text
            // starting with SELECT was stored, binds that text. Any other operator adds no
            // condition.
            if (rightOp == FilterOp.EQUAL)
            {
                conditions.add(toColumn1 + " = " + bind(parameters, value));
            }
            else if (rightOp == FilterOp.IN)
            {
                if (values != null)
                {
                    String list = joinBound(values, parameters);
                    conditions.add(toColumn1 + " IN (" + list + ")");
                }
                else if (ConfigUtil.startsWithIgnoreCase(value, "SELECT", true))
                {
                    conditions.add(toColumn1 + " IN (" + bind(parameters, value) + ")");
                }
            }
        }
        // The second column follows the same rules and shares the parameter list, so its names
        // continue the numbering, for example @p1 after @p0.
        if (fromColumn2Exists)
        {
            FilterOp rightOp = ParamRegistry.get(fromColumn2).getOp();
            String value = ParamRegistry.get(fromColumn2).getValue();
            List<String> values = ParamRegistry.get(fromColumn2).getValues();
            if (rightOp == FilterOp.EQUAL)
            {
                conditions.add(toColumn2 + " = " + bind(parameters, value));
            }
            else if (rightOp == FilterOp.IN)
            {
                if (values != null)
                {
                    String list = joinBound(values, parameters);
                    conditions.add(toColumn2 + " IN (" + list + ")");
                }
                else if (ConfigUtil.startsWithIgnoreCase(value, "SELECT", true))
                {
                    conditions.add(toColumn2 + " IN (" + bind(parameters, value) + ")");
                }
            }
        }
        // When both columns carry IN filters, a multi-column Link is added instead, and the
        // conditions and parameters built above are not used.
        if (fromColumn1Exists && fromColumn2Exists && ParamRegistry.get(fromColumn1).getOp() == FilterOp.IN && ParamRegistry.get(fromColumn2).getOp() == FilterOp.IN)
        {
            String[] fromColumns = {fromColumn1, fromColumn2};
            String[] toColumns = {toColumn1, toColumn2};
            String[] selected = {toColumn1, toColumn2};
            relationship.add(new Link(fromColumns, toTable, toColumns, selected));
            return;
        }
        // Example: a stored filter statustype = 'open' gives WHERE (statustype, closereason) IN
        // (SELECT status, reason FROM CloseReason WHERE status = @p0), with p0 bound to open.
        if (!conditions.isEmpty())
        {
            where.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        where.append(")");
        relationship.add(new Link("", "", "", where.toString(), parameters));
    }

    @Override
    public boolean visitCondition(AbstractValueNode condition, TableName forTable)
    {
        if (condition instanceof ArithmeticExpr)
        {
            ArithmeticExpr op = (ArithmeticExpr) condition;
            // Both sides are visited unless strict mode is on and the operator is not And, so
            // strict mode searches only conjunctions. This branch returns false.
            if (!strictMode || op.getOp() == LogicalOperator.And)
            {
                visitCondition(op.getLeft(), forTable);
                visitCondition(op.getRight(), forTable);
            }
        }
        else if (condition instanceof ParenExpr)
        {
            // Parentheses are transparent: the result for the inner expression is returned.
            return visitCondition(((ParenExpr) condition).getInner(), forTable);
        }
        else if (condition instanceof CaseExpr)
        {
            CaseExpr op = (CaseExpr) condition;
            FilterOp filterOp = op.getOp();
            AbstractValueNode valueOperand = null;
            // Only comparisons that isSimpleCase accepts are recorded. The column may stand on
            // either side, and the other side becomes the value.
            if (isSimpleCase(op, forTable))
            {
                ColumnRef colRef = null;
                if (op.getLeft() instanceof ColumnRef)
                {
                    colRef = (ColumnRef) op.getLeft();
                    valueOperand = op.getRight();
                }
                else if (op.getRight() instanceof ColumnRef)
                {
                    colRef = (ColumnRef) op.getRight();
                    valueOperand = op.getLeft();
                }
                if (colRef != null && valueOperand != null)
                {
                    // A value side with no snapshot is skipped and nothing is recorded.
                    if (valueOperand != null && valueOperand.getSnapshot() != null)
                    {
                        TableName tableName = colRef.getTable();
                        ConditionBuilder condBuilder = new ConditionBuilder();
                        condBuilder.setColumn(colRef.getColumn());
                        if (valueOperand instanceof ParameterRef)
                        {
                            DbValue value = valueOperand.getSnapshot();
                            // A parameter reference records the current value of its snapshot.
                            condBuilder.setValue(value.eval(null));
                        }
                        else if (valueOperand instanceof ListExpr)
                        {
                            List<String> values = new ArrayList<String>();
                            AbstractValueNode[] items = ((ListExpr) valueOperand).getItems();
                            for (AbstractValueNode item : items)
                            {
                                // Each list item is evaluated from its own snapshot, giving the
                                // value list that addWhereClause binds for IN.
                                values.add(item.getSnapshot().eval(""));
                            }
                            condBuilder.setValues(values);
                        }
                        else if (valueOperand instanceof LiteralExpr)
                        {
                            // A literal records its value as text.
                            condBuilder.setValue(((LiteralExpr) valueOperand).getValue().toString());
                        }
                        condBuilder.setTable(tableName);
                        condBuilder.setOp(filterOp);
                        // A qualified column is stored under a key built from the table owner, the
                        // table name and the visited table's owner. An unqualified column is
                        // stored under its lowercase name, the form addWhereClause looks up, such
                        // as statustype.
                        if (tableName != null)
                        {
                            String qualName = ConfigUtil.joinName(tableName.getOwner(), tableName.getName());
                            qualName = ConfigUtil.joinName(qualName, forTable.getOwner());
                            ParamRegistry.put(buildKey(qualName, condBuilder.getColumn()), condBuilder);
                        }
                        else
                        {
                            ParamRegistry.put(condBuilder.getColumn().toLowerCase(), condBuilder);
                        }
                    }
                }
            }
        }
        else
        {
            // Other node kinds are left to the base class.
            return super.visitCondition(condition, forTable);
        }
        return false;
    }
    
    private String joinBound(List<String> values, ParameterList parameters)
    {
        StringBuilder sb = new StringBuilder();
        for (String v : values)
        {
            sb.append(bind(parameters, v)).append(",");
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    /** Binds the value to the next parameter of the clause; gives the parameter's reference. */
    private String bind(ParameterList parameters, String value)
    {
        // The index is the list size before adding, so names run p0, p1 and onward, and the
        // returned reference matches the parameter just added.
        parameters.add(new Parameter("p" + parameters.size(), Types.VARCHAR, value));
        return "@p" + (parameters.size() - 1);
    }
}
