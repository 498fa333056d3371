/*
 * Builds an Atom feed as XML text in a buffer and writes it to a stream. begin records the request
 * and the current operation. The first write, or end if no item came, emits the XML declaration
 * and the opening feed element with its namespace declarations, then the operation and request
 * XML. Each write adds one serialized item and end closes the feed. Text collects in output and
 * goes out through flushOutput after every write when autoFlush is set, otherwise only at end; the
 * namespaces table is passed to every XmlSerializer.
 */
package DorveNor;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides an easy way to serialize an ATOM feed to a stream.
 */
public class AtomFeedWriter implements XmlWriter
{
    /**
     * Text not yet written out; flushOutput replaces it with an empty buffer once the write
     * succeeds.
     */
    private StringBuffer output = new StringBuffer();
    private boolean headerWritten = false;
    private RequestInfo request = null;
    /**
     * When set, takes precedence over the context's response stream.
     */
    public OutputStream outputStream = null;
    public boolean autoFlush = true;
    private NamespaceHelper nsHelper = new NamespaceHelper();
    /**
     * Maps each declared prefix to its full xmlns declaration; a prefix is appended to the feed
     * element only while absent here, so no attribute is declared twice.
     */
    private Hashtable namespaces = new Hashtable();
    private OperationInfo operation = null;

    /**
     * Every namespace attribute must be appended before the closing '>' of the feed start tag, so
     * all declarations come first and the operation and request content after. The rsb, x and dc
     * prefixes are always declared; further prefixes come from the request's namespace map and
     * from the item names of the request and of ri.
     */
    private void writeHeader(ServiceContext context, RequestInfo ri)
    {
        headerWritten = true;

        output.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        output.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" ");
        output.append("xmlns:rsb=\"http://www.feedserver.example/ns?RsbOps/v2/\" ");
        output.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
        namespaces.put("rsb", "xmlns:rsb=\"http://www.feedserver.example/ns?RsbOps/v2/\"");
                
            output.append("xmlns:x=\"http://www.feedserver.example/ns?RsbOps/v2/anonymous/\" ");
            namespaces.put("x", "xmlns:x=\"http://www.feedserver.example/ns?RsbOps/v2/anonymous/\"");        

        namespaces.put("dc", "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");

        if (context != null && request == null) {
            request = context.getRequest();
        }
        
        if (request != null) {
            
            // add a generator/user-agent
            request.setValue("rss:generator", XmlUtil.escape("FeedServer - http://www.feedserver.example"));
            
            // Write any namespaces used in the request
            HashMap customNs = request.getNamespaces();
            Enumeration ns = XmlUtil.keys(customNs);
            while (ns.hasMoreElements()) 
            {
                String key = (String)ns.nextElement();
                String nsUri = (String)customNs.get(key);
                
                // nsHelper is reused for each prefix; its declaration is read right after set,
                // before the next prefix overwrites it.
                nsHelper.set(key, nsUri);
                if (namespaces.get(key) == null) {
                    namespaces.put(key, nsHelper.declaration);
                    output.append(" " + nsHelper.declaration);
                }
            }
            
            this.writeNamespaces(request);
        }
        
        if (ri != null) {
            this.writeNamespaces(ri);
        }
        
        output.append(">");// feed>
         
        // Write out the current operation
        if (operation != null) {
            output.append(operation.toXml());
        }

        // Write the current request
        if (request != null) {
            // The header serializer is built with true and marked non-standalone, unlike the
            // per-item serializer in write.
            XmlSerializer serializer = new XmlSerializer(namespaces, true, request);
            serializer.compact = true;
            serializer.standalone = false;
            output.append(serializer.serialize());
        } else {
            // Without a request, a fixed generator element takes the place of the serialized
            // request.
            output.append("<generator uri=\"http://www.feedserver.example\" version=\"v2\">" + XmlUtil.escape("FeedServer - http://www.feedserver.example") + "</generator>");    
        }
    }


    /** Declares the namespace prefixes used by the item names of the given request. **/
    private void writeNamespaces(RequestInfo ri)
    {
        // Only the part before the first colon is a prefix: for an item named geo:lat, index is 3
        // and nsName is geo.
        Vector v = ri.getNames(null, false);
        for (int i = 0; i < v.size(); i++) {
            String item = (String)v.elementAt(i);

            int index = 0;
            if ((index = item.indexOf(':')) != -1) {
                String nsName = item.substring(0, index);
                // The rss prefix is never declared; the header itself sets rss:generator on the
                // request.
                if (nsName.equals("rss")) {
                    continue;
                }
                
                if (namespaces.get(nsName) == null) {
                    String nsUri = ri.getNamespaceUri(nsName);
                    if (nsUri != null) {
                        nsHelper.set(nsName, nsUri);
                        namespaces.put(nsName, nsHelper.declaration);
                        output.append(" " + nsHelper.declaration);
                    } else {
                        // A prefix with no known URI is bound to the same anonymous namespace URI
                        // as x, so the item name still has a declared prefix.
                        namespaces.put(nsName, "xmlns:" + nsName + "=\"" + 
                        		"http://www.feedserver.example/ns?RsbOps/v2/anonymous/" + "\"");
                        output.append(" xmlns:" + nsName + "=\"" + 
                        		"http://www.feedserver.example/ns?RsbOps/v2/anonymous/" + "\"");
                    }
                }
            } else {
                // A name without a prefix relies on the x prefix.
                if (namespaces.get("x") == null) {
                    namespaces.put("x", "xmlns:x=\"http://www.feedserver.example/ns?RsbOps/v2/anonymous/\"");
                    output.append(" xmlns:x=\"http://www.feedserver.example/ns?RsbOps/v2/anonymous/\"");
                }
            }
        }
    }

    /**
     * Writes an item of the ATOM feed to the output stream, preceded
     * by the feed header on the first call.
     */
    public void write(ServiceContext context, RequestInfo ri) throws QueryException 
    {
        // The header is written at most once, on the first item, and this item's names add to its
        // namespace declarations.
        if (!headerWritten) {
            writeHeader(context, ri);
		headerWritten = true;
        }

        XmlSerializer serializer = new XmlSerializer(namespaces, false, ri);
        serializer.compact = true;
        output.append(serializer.serialize());

        // writes the buffered output, unless it is kept until the feed is ended
        if (autoFlush) flushOutput(context);
    }

    /**
     * Flushes the internal string buffer to the underlying stream.
     * @throws QueryException
     */
    private void flushOutput(ServiceContext context) throws QueryException
    {
        try  {
            OutputStream out = null;

            out = this.outputStream;
            // The whole buffer is encoded at once; on any exception the buffer is kept and the
            // error is wrapped in a QueryException.
            byte [] bo = Encoding.toBytes(output.toString());
            // outputStream wins, with the context's response stream as fallback; if neither is set
            // the bytes are dropped but the buffer is still cleared.
            if (out == null) {
                if (context.responseStream != null)
                    out = context.responseStream;
            }
            if (out != null) {
                out.write(bo);
                out.flush();
            }
            // Reached only when no exception occurred, so text from a failed write stays buffered.
            output = new StringBuffer();
        } catch (Exception e) {
            throw new QueryException("rsb:atom_repsonse", "Unable to write an ATOM feed to the response stream.The write failed because of the following error." + ErrorCodeException.messageOf(e));
        }
    }
    
    /** Closes the feed (with its header if no item was written) and writes it out. **/
    public void end(ServiceContext context) throws QueryException
    {
        // An empty feed still gets its header, built from the request alone.
        if (!headerWritten) {
            writeHeader(context, null);
        }
        output.append("</feed>");
        // Flushes even when autoFlush is off, because buffered items are written only here then.
        flushOutput(context);
    }

    /** Remembers the request and the current operation of the context. **/
    public void begin(ServiceContext context) throws QueryException 
    {
        if (request == null) {
            request = context.getRequest();
	}
        
        // Store the current operation, if any
        StackEntry current = null;
        
        // The top of the operation stack wins; with an empty stack the _opname value of the
        // request is looked up in the state's operations map, and an unknown name leaves operation
        // null.
        if (context.state.operationStack.size() > 0) {
            current = (StackEntry)context.state.operationStack.peek();
            if (current != null) {
                operation = current.getOperation();
            }
        } else {
            String opname = request.getValue("_opname", false);
            if (opname != null) {
                operation = (OperationInfo)context.state.operations.get(opname);
            }
        }
    }
}
