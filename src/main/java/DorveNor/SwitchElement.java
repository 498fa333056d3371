package DorveNor;

/**
 * The select element, the only parent of case elements.
 */
public class SwitchElement
{
    static final TagNames TAG = new TagNames("select", "rsb:select", "api:select", "arc:select");
}
