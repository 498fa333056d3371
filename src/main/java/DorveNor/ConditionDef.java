package DorveNor;

/**
 * A condition element of a script; its attributes are ConditionAttr.
 */
public class ConditionDef extends TemplateElement
{
    public ConditionDef(TemplateElement parent, String tagName)
    {
        super(parent, tagName);
    }
}
