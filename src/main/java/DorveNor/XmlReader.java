package DorveNor;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads rows from XML: each element at the path (/Rows/Row) is a row, its child elements the columns.
 */
public class XmlReader {
    private RowCollector handler;

    /** A reader for the context; rows of XML need nothing from it. */
    public XmlReader(CommandContext context) {
    }

    public void setHandler(RowCollector handler) {
        this.handler = handler;
    }

    /** The only caller turns validation off, the parser's default; nothing is kept. */
    public void setValidate(boolean validate) {
    }

    public void parse(String xml, String path) throws QueryException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // External entities and external DTDs are turned off, so the parse reads only the
            // given string.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // setFeature throws for a feature this parser does not support; that throw lands in
            // the catch below as a QueryException.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new QueryException("rsb:xml", "The XML could not be read: " + ConfigUtil.errorMessage(e));
        }
        String[] names = ConfigUtil.split(path, '/');
        // The first path part must be the root tag. If it is not, no rows are given and no error
        // is raised.
        if (names.length > 0 && root.getTagName().equals(names[0])) emit(root, names, 1);
    }

    private void emit(Element element, String[] names, int depth) throws QueryException {
        // Once every path part is matched, the element is one row, with the text of each child
        // element as a value.
        if (depth == names.length) {
            ParamSet row = new ParamSet();
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) row.put(n.getNodeName(), n.getTextContent());
            }
            // setHandler must have been called before parse whenever any row matches.
            handler.onRow(row);
            return;
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Every child with the matching name is followed, in document order.
            if (n instanceof Element && n.getNodeName().equals(names[depth])) emit((Element) n, names, depth + 1);
        }
    }
}
