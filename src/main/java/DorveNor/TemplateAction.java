package DorveNor;

/**
 * The action compiled from a script element.
 */
public interface TemplateAction
{
    void execute(ServiceContext context) throws QueryException;
}
