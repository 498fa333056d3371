package DorveNor;

/**
 * Base of the condition elements (check): a condition on an attribute of an item.
 */
public abstract class BaseCondition
{
    protected ConditionDef definition = null;
    /** The name of the attribute tested, and the name of the context item holding it (default: the request). **/
    protected ConditionExpr attrRef = null;
    protected ConditionExpr itemRef = null;
    protected ConditionExpr elseExpr = null;
    protected String actionName = null;
    protected String conditionType = null;

    protected abstract boolean evaluateCondition(ServiceContext servContext) throws QueryException;

    public abstract String getName();

    /** Whether the attribute named by the condition has a value that is not empty. **/
    public static boolean isTrue(BaseCondition cond, ServiceContext servContext) throws QueryException
    {
        RequestInfo item = cond.itemRef == null ? servContext.getRequest() : servContext.getObject(cond.itemRef.evaluate(servContext));
        String value = item.getValue(cond.attrRef.evaluate(servContext), false);
        return value != null && value.length() > 0;
    }
}
