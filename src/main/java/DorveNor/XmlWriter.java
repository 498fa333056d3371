package DorveNor;

/**
 * A writer of the response of a script.
 */
public interface XmlWriter
{
}
