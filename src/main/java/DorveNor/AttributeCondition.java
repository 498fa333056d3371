/*
 * Builds a condition from a definition's attribute list and evaluates it for a service context.
 * The constructor accepts only the keys attr, item, action and value, and rejects the definition
 * unless exactly one of attr or value is set. Evaluation hands off to the base check when there is
 * no value expression; otherwise it judges the evaluated value string by its text.
 */
package DorveNor;

import java.util.Enumeration;

public class AttributeCondition extends BaseCondition
{
    static final ConditionName NAME = new ConditionName("check", "rsb:check", "api:check", "arc:check");

    private String tagName = null;
    private ConditionExpr valueExpr = null;

    public AttributeCondition(ConditionDef def) throws ConditionException
    {
        definition = def;
        // The tag name goes into every error message below, so it is resolved before the attribute
        // loop runs.
        tagName = NAME.resolve(definition);
        elseExpr = null;
        int count = 0;
        Enumeration en = definition.attributes.elements();
        while (en.hasMoreElements())
        {
            ConditionAttr attr = (ConditionAttr) en.nextElement();
            String name = attr.getKey();
            String value = attr.getValue();
            // Keys match without regard to case, and a repeated key replaces the earlier setting.
            if (name.equalsIgnoreCase("attr"))
            {
                attrRef = new ConditionExpr(value, definition);
            }
            else if (name.equalsIgnoreCase("item"))
            {
                itemRef = new ConditionExpr(value, definition);
            }
            else if (name.equalsIgnoreCase("action"))
            {
                actionName = value;
            }
            else if (name.equalsIgnoreCase("value"))
            {
                valueExpr = new ConditionExpr(value, definition);
            }
            else
            {
                // Any other key stops construction, so a misspelt attribute fails at once instead
                // of being ignored.
                throw new ConditionException(tagName, "Unknown attribute " + name + ".", definition);
            }
            count++;
        }
        conditionType = "hasvalue";
        if (attrRef == null && valueExpr == null)
        {
            throw new ConditionException(tagName, "Attribute 'attr' or 'value' must be specified for " + tagName + ".", definition);
        }
        if (valueExpr != null && attrRef != null)
        {
            throw new ConditionException(tagName, "If 'value' is specified 'attr' may not be specfied in " + tagName + ".", definition);
        }
    }

    @Override
    protected boolean evaluateCondition(ServiceContext servContext) throws QueryException
    {
        return isTrue(this, servContext);
    }

    public static boolean isTrue(AttributeCondition cond, ServiceContext servContext) throws QueryException
    {
        if (cond.valueExpr == null)
        {
            // Without a value expression, the attr-based check of the base class decides.
            return BaseCondition.isTrue(cond, servContext);
        }
        String valueStr = cond.valueExpr.evaluate(servContext);
        // Null, empty or "false" in any casing gives false; every other text, including "0" or
        // "no", gives true.
        if ((valueStr == null) || valueStr.equals("") || valueStr.equalsIgnoreCase("false"))
        {
            return false;
        }
        return true;
    }

    @Override
    public String getName()
    {
        return tagName;
    }

}
