package DorveNor;

import java.io.IOException;

/**
 * Base of the OData service document writer: the document text is built in out,
 * then finished and written to the response stream of the context.
 */
public abstract class ODataDocumentWriter
{
    protected StringBuffer out = new StringBuffer();
    protected boolean initialized = false;
    protected double odataVersion = 4.0;
    protected String serviceName = null;
    protected final String indent = "  ";
    protected final String indent2 = indent + indent;
    protected final String indent3 = indent2 + indent;

    public abstract void writeDocument(ServiceContext context, RequestInfo request) throws QueryException;

    protected abstract String getContentType(ServiceContext context) throws QueryException;

    /** Writes the buffered document text to the response stream. **/
    protected void finishDocument(ServiceContext context) throws QueryException
    {
        try {
            context.responseStream.write(Encoding.toBytes(out.toString()));
            context.responseStream.flush();
        } catch (IOException e) {
            throw new QueryException("rsb:odata", "Unable to write the service document to the response stream. " + ErrorCodeException.messageOf(e));
        }
        out = new StringBuffer();
    }
}
