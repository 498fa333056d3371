package DorveNor;

/**
 * A value of a condition attribute.
 */
public class ConditionExpr extends ValueExpression
{
    public ConditionExpr(String text, ConditionDef definition)
    {
        super(text, definition);
    }
}
