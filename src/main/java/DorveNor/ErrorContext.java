package DorveNor;

/**
 * The place in a script an error refers to.
 */
public class ErrorContext
{
    /** The position of the element in its script. **/
    public int position = 0;
}
