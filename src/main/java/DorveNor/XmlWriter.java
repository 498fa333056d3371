package DorveNor;

/**
 * A writer of the response of a script: begun once, written item by item, then ended.
 */
public interface XmlWriter
{
    void begin(ServiceContext context) throws QueryException;

    void write(ServiceContext context, RequestInfo ri) throws QueryException;

    void end(ServiceContext context) throws QueryException;
}
