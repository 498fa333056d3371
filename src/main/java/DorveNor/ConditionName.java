package DorveNor;

/**
 * The tag names of a condition element.
 */
public class ConditionName extends TagNames
{
    public ConditionName(String... names)
    {
        super(names);
    }
}
