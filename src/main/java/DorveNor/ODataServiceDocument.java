/*
 * Builds an AtomPub service document in the inherited output buffer. On first use it resolves a
 * base URL from request parameters and writes the XML header and workspace title. writeDocument
 * then adds a collection entry, or for OData 4.0 and later a singleton entry, chosen by the
 * odata:kind and odata:name parameters, and end closes the workspace and service elements. Each of
 * these steps passes the context to finishDocument. getContentType picks plain XML or the atomsvc
 * media type from odata:format or the Accept header.
 */
package DorveNor;

// Writes the AtomPub service document of an OData service.
public class ODataServiceDocument extends ODataDocumentWriter {

    /**
     * Stays empty until initBaseUrl sets it; it becomes the xml:base attribute of the service
     * element.
     */
    protected String baseUrl = "";

    @Override
    public void writeDocument(ServiceContext context, RequestInfo request) throws QueryException {
        // The first call writes the header, so it always comes before any entry.
        if (!initialized)
            initBaseUrl(context);

        // Kind is compared after lowercasing, so kind "EntitySet" with name "Orders" writes a
        // collection element whose href and title are both Orders.
        if (request != null && !ConfigUtil.isEmpty(request.getParameter("odata:kind")) && !ConfigUtil.isEmpty(request.getParameter("odata:name")) &&
                request.getParameter("odata:kind").toLowerCase().equals("entityset"))
            writeCollection(request.getParameter("odata:name"));
        else if (request != null && !ConfigUtil.isEmpty(request.getParameter("odata:kind")) &&
                !ConfigUtil.isEmpty(request.getParameter("odata:name")) &&
                request.getParameter("odata:kind").toLowerCase().equals("singleton") && odataVersion >= 4.0) {
            // Below version 4.0 a singleton request writes no entry, but the document is still
            // finished.
            writeItem("metadata:singleton", request.getParameter("odata:name"));
        }
        finishDocument(context);
    }

    /** Closes the workspace and the service (with the header if no entry was written) and writes them out. **/
    public void end(ServiceContext context) throws QueryException {
        // If no entry was written yet, the header is written here first so the closing tags below
        // have matching openers.
        if (!initialized)
            initBaseUrl(context);
        out.append(indent + "</workspace>\r\n</service>\r\n");
        finishDocument(context);
    }

    protected void writeHeader(String serviceName) {
        out.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
        out.append("<service xml:base=\"");
        // The Default substitution only affects the atom:title text, not xml:base.
        if (serviceName == null)
            serviceName = "Default";
        out.append(XmlUtil.escape(baseUrl));
        out.append("\" ");
        out.append("xmlns:atom=\"http://www.w3.org/2005/Atom\" ");
        out.append("xmlns:app=\"http://www.w3.org/2007/app\" ");
        // The metadata namespace and the $metadata context are declared only for OData 4.0 and
        // later.
        if (odataVersion >= 4.0) {
            out.append("xmlns:metadata=\"").append("http://docs.oasis-open.org/odata/ns/metadata").append("\" ");
            out.append("metadata:context=\"$metadata\" ");
        }
        out.append("xmlns=\"http://www.w3.org/2007/app\">\r\n");
        out.append(indent + "<workspace>\r\n");
        out.append(indent2 + "<atom:title>" + XmlUtil.escape(serviceName) + "</atom:title>\r\n");
    }

    protected void writeCollection(String collection) {
        writeItem("collection", collection);
    }

    /**
     * The value is escaped in both href and title, but the element name is written unescaped and
     * must already be a valid XML name.
     */
    protected void writeItem(String collection, String value) {
        out.append(indent2 + "<" + collection + " href=\"");
        out.append(XmlUtil.escape(value));
        out.append("\">\r\n");
        out.append(indent3 + "<atom:title>");
        out.append(XmlUtil.escape(value));
        out.append("</atom:title>\r\n");
        out.append(indent2 + "</" + collection + ">\r\n");
    }

    protected void initBaseUrl(ServiceContext context) throws QueryException {
        // Set before writing so later calls to writeDocument or end skip the header.
        initialized = true;

        RequestInfo request = context.getRequest();
        // rss:link is the fallback; an odata:link parameter replaces it below.
        baseUrl = request.getParameter("rss:link");
        if (request != null && request.getParameter("odata:link") != null) {
            baseUrl = request.getParameter("odata:link");
            if (baseUrl == null)
                baseUrl = "";
            // Cuts the link just after ".rsc" and adds a slash, so "/svc/x.rsc/Orders?a=1" becomes
            // "/svc/x.rsc/".
            int offset = baseUrl.indexOf(".rsc");
            if (offset > -1)
                baseUrl = baseUrl.substring(0, offset + 4) + "/";
            String version = PathUtil.toSegment(ContextHolder.current());
            if (!ConfigUtil.isEmpty(version)) {
                // A non-empty segment from the current context is appended as "@segment/".
                baseUrl += "@" + version + "/";
            }
        }
        writeHeader(serviceName);

        finishDocument(context);
    }

    @Override
    protected String getContentType(ServiceContext context) throws QueryException {
        // An explicit odata:format takes precedence over the Accept header.
        String format = context.getRequest().getParameter("odata:format");
        if (XmlUtil.isEmpty(format)) {
            String accept = context.getObject("_httpheaders").getParameter("Accept");

            if (!XmlUtil.isEmpty(accept)) {
                // Accept header must contain application/xml or application/atom+xml to get an XML response
                if (accept.indexOf("application/xml") > -1 || accept.indexOf("application/atom+xml") > -1)
                    return "application/xml;charset=utf-8";
                else
                    return "application/atomsvc+xml;charset=utf-8";
            } else
                return "application/atomsvc+xml;charset=utf-8";
        } else {
            // Only "xml" or "application/atom+xml" give plain XML; any other format, such as json,
            // gets the atomsvc type.
            if (format.equalsIgnoreCase("xml") || format.equalsIgnoreCase("application/atom+xml"))
                return "application/xml;charset=utf-8";
            else
                return "application/atomsvc+xml;charset=utf-8";
        }
    }
}
