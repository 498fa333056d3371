/*
 * JUnit tests for the feed and service-document writers, the feed file loader, the check and case
 * template elements, and small value helpers. Each test builds a ServiceContext from RequestInfo
 * items, runs the unit, and checks either its output or the code and message of the exception it
 * throws. Writer output is collected in a ByteArrayOutputStream and parsed back with a
 * namespace-aware DOM parser, so assertions compare namespace URIs rather than the prefixes the
 * writer picked. Tests that load files write them into a per-test TemporaryFolder first.
 */
package DorveNor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FeedJobsTest {
    /**
     * Atom namespace URI, so feed elements are found whatever prefix the writer or input file
     * uses.
     */
    static final String ATOM = "http://www.w3.org/2005/Atom";

    /**
     * Gives each test a fresh directory, removed after the test, so file names only need to be
     * unique within one test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // The getElementsByTagNameNS lookups below depend on this, since a parser without
        // namespace awareness leaves local names unset.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /**
     * Arguments alternate name and value, so item("a", "1", "b", "2") sets a=1 and b=2; an odd
     * count throws ArrayIndexOutOfBoundsException on the last name.
     */
    static RequestInfo item(String... nameValues) {
        RequestInfo ri = new RequestInfo();
        for (int i = 0; i < nameValues.length; i += 2) ri.setValue(nameValues[i], nameValues[i + 1]);
        return ri;
    }

    static String text(Document d, String ns, String name, int index) {
        // Index counts matches in document order; a missing element makes item() return null, and
        // the resulting NullPointerException fails the test.
        return d.getElementsByTagNameNS(ns, name).item(index).getTextContent();
    }

    @Test
    public void atomFeed() throws Exception {
        // The ampersand checks that the feed title survives escaping; _opname selects the
        // operation whose name is expected in the rsb:info title.
        RequestInfo req = item("rss:title", "Accounts & co", "_opname", "list");
        ServiceContext ctx = new ServiceContext(req);
        ctx.state.operations.put("list", new OperationInfo("list", "Lists accounts"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ctx.responseStream = out;
        AtomFeedWriter w = new AtomFeedWriter();
        // The writer is driven as begin, one write per item, then end.
        w.begin(ctx);
        RequestInfo first = item("rss:title", "Acme", "acct:id", "1", "city", "Oslo");
        // Each item carries its own prefix-to-URI map, and its prefixed fields are expected under
        // that URI in the output.
        first.getNamespaces().put("acct", "urn:acct");
        RequestInfo second = item("rss:title", "Beta <2>", "other:id", "2");
        second.getNamespaces().put("other", "urn:other");
        w.write(ctx, first);
        w.write(ctx, second);
        w.end(ctx);

        Document d = parse(out.toByteArray());
        assertEquals("Accounts & co", text(d, ATOM, "title", 0));
        assertEquals("list", ((Element) d.getElementsByTagName("rsb:info").item(0)).getAttribute("title"));
        assertEquals(2, d.getElementsByTagNameNS(ATOM, "entry").getLength());
        assertEquals("1", text(d, "urn:acct", "id", 0));
        // A field without a prefix ("city") is expected under XmlSerializer.ANONYMOUS_NS.
        assertEquals("Oslo", text(d, XmlSerializer.ANONYMOUS_NS, "city", 0));
        // Index 2 because title 0 is the feed's and title 1 is the first entry's; the angle
        // brackets check escaping of entry text.
        assertEquals("Beta <2>", text(d, ATOM, "title", 2));
        assertEquals("2", text(d, "urn:other", "id", 0));
    }

    @Test
    public void atomFeedUsesOperationOnStackOwnStreamAndReportsWriteErrors() throws Exception {
        ServiceContext ctx = new ServiceContext(item("rss:title", "T"));
        // No _opname is set here, so the rsb:info title is expected to come from the operation on
        // top of the operation stack.
        ctx.state.operationStack.push(new StackEntry(new OperationInfo("call", "d")));
        ByteArrayOutputStream own = new ByteArrayOutputStream();
        ctx.responseStream = new ByteArrayOutputStream();
        AtomFeedWriter w = new AtomFeedWriter();
        // A stream set on the writer takes precedence: the output lands in own, and the context
        // stream stays empty.
        w.outputStream = own;
        w.begin(ctx);
        w.end(ctx);
        Document d = parse(own.toByteArray());
        assertEquals("call", ((Element) d.getElementsByTagName("rsb:info").item(0)).getAttribute("title"));
        // begin and end alone must still produce a well-formed feed, here with no entries.
        assertEquals(0, d.getElementsByTagNameNS(ATOM, "entry").getLength());
        assertEquals(0, ((ByteArrayOutputStream) ctx.responseStream).size());

        // A stream that throws on every byte checks that a failed write surfaces as a
        // QueryException whose message ends with the IOException text.
        ctx.responseStream = new OutputStream() {
            public void write(int b) throws IOException { throw new IOException("closed"); }
        };
        try {
            new AtomFeedWriter().write(ctx, item("a", "1"));
            fail();
        } catch (QueryException e) {
            // The expected code must match the writer's code string exactly as written there.
            assertEquals("rsb:atom_repsonse", e.getCode());
            assertTrue(e.getMessage().endsWith("closed"));
        }
    }

    /**
     * Writes one service document for the given OData version, calling writeDocument once per
     * request and then end, and returns the text decoded as UTF-8.
     */
    static String serviceDocument(double version, RequestInfo... requests) throws Exception {
        // The odata:link value is the source of xml:base: the last path segment and the query are
        // dropped, so ".../@tok/Accounts?x=1" becomes ".../@tok/".
        ServiceContext ctx = new ServiceContext(item("odata:link", "http://localhost/api.rsc/@tok/Accounts?x=1"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ctx.responseStream = out;
        ODataServiceDocument doc = new ODataServiceDocument();
        doc.odataVersion = version;
        for (RequestInfo request : requests) doc.writeDocument(ctx, request);
        doc.end(ctx);
        return out.toString("UTF-8");
    }

    @Test
    public void odataServiceDocument() throws Exception {
        // The two EntitySet requests become app:collection elements in order, and the Singleton
        // becomes an element in the OData metadata namespace.
        String xml = serviceDocument(4.0, item("odata:kind", "EntitySet", "odata:name", "Accounts"),
                item("odata:kind", "EntitySet", "odata:name", "Contacts"), item("odata:kind", "Singleton", "odata:name", "Me"));
        Document d = parse(xml.getBytes("UTF-8"));
        Element service = d.getDocumentElement();
        assertEquals("http://localhost/api.rsc/@tok/", service.getAttribute("xml:base"));
        Element coll = (Element) service.getElementsByTagNameNS("http://www.w3.org/2007/app", "collection").item(0);
        assertEquals("Accounts", coll.getAttribute("href"));
        // Trimmed because only the collection's text value, not surrounding whitespace, is fixed.
        assertEquals("Accounts", coll.getTextContent().trim());
        assertEquals("Contacts", ((Element) service.getElementsByTagNameNS("http://www.w3.org/2007/app", "collection").item(1)).getAttribute("href"));
        assertEquals(1, d.getElementsByTagNameNS("http://docs.oasis-open.org/odata/ns/metadata", "singleton").getLength());

        ServiceContext ctx = new ServiceContext(new RequestInfo());
        ODataServiceDocument doc = new ODataServiceDocument();
        // With no accept header and no odata:format the default is the Atom service type.
        assertEquals("application/atomsvc+xml;charset=utf-8", doc.getContentType(ctx));
        ctx.getObject("_httpheaders").setValue("accept", "text/html, application/xml");
        // An accept list containing application/xml switches to plain XML; one with only
        // application/json does not.
        assertEquals("application/xml;charset=utf-8", doc.getContentType(ctx));
        ctx.getObject("_httpheaders").setValue("accept", "application/json");
        assertEquals("application/atomsvc+xml;charset=utf-8", doc.getContentType(ctx));
        ctx.getRequest().setValue("odata:format", "XML");
        // odata:format is compared ignoring case ("XML") and wins over the accept header, which
        // still says application/json here.
        assertEquals("application/xml;charset=utf-8", doc.getContentType(ctx));
        ctx.getRequest().setValue("odata:format", "json");
        assertEquals("application/atomsvc+xml;charset=utf-8", doc.getContentType(ctx));
    }

    @Test
    public void odataSingletonOnlyFromVersion4() throws Exception {
        RequestInfo singleton = item("odata:kind", "Singleton", "odata:name", "Me");
        Document v4 = parse(serviceDocument(4.0, singleton).getBytes("UTF-8"));
        Element s = (Element) v4.getElementsByTagNameNS("http://docs.oasis-open.org/odata/ns/metadata", "singleton").item(0);
        assertEquals("Me", s.getAttribute("href"));
        // Version 3 leaves singletons out completely; parsing the result still proves it is
        // well-formed.
        String v3 = serviceDocument(3.0, singleton);
        parse(v3.getBytes("UTF-8"));
        assertFalse(v3.contains("Me"));
        assertFalse(v3.contains("metadata"));
    }

    /**
     * newFile throws if the name already exists in the folder, so each call within a test needs a
     * distinct name.
     */
    File file(String name, String content) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void feedFile() throws Exception {
        // the same feed unprefixed and with other prefixes gives the same names
        String feed = "<%1$sfeed xmlns%2$s='" + ATOM + "' xmlns:%3$s='" + XmlSerializer.ANONYMOUS_NS + "' xmlns:acct='urn:acct'>"
                + "<%1$stitle>All</%1$stitle><%1$sentry><%1$stitle>Acme</%1$stitle><acct:id>1</acct:id><%3$s:city>Oslo</%3$s:city>"
                + "</%1$sentry><%1$sentry><%1$stitle>Beta</%1$stitle></%1$sentry></%1$sfeed>";
        // First row gives "<feed xmlns='...Atom' xmlns:x=...>" written to x.xml; second gives
        // "<a:feed xmlns:a='...Atom' xmlns:z=...>" written to z.xml.
        for (String[] p : new String[][] {{"", "", "x"}, {"a:", ":a", "z"}}) {
            file(p[2] + ".xml", String.format(feed, (Object[]) p));
            ServiceContext ctx = new ServiceContext(new RequestInfo());
            // Lets the bare file name passed to the loader resolve against the temporary folder.
            ctx.rootPath = tmp.getRoot().getPath();
            new FeedFileLoader(p[2] + ".xml").load(ctx, false);
            // Only the two entries become items; the feed-level title does not.
            assertEquals(2, ctx.items.size());
            RequestInfo acme = (RequestInfo) ctx.items.get(0);
            // The Atom title maps to rss:title, acct keeps its prefix and URI, and the
            // anonymous-namespace city comes back with no prefix.
            assertEquals("Acme", acme.getValue("rss:title", false));
            assertEquals("1", acme.getValue("acct:id", false));
            assertEquals("urn:acct", acme.getNamespaceUri("acct"));
            assertEquals("Oslo", acme.getValue("city", false));
            assertEquals("Beta", ((RequestInfo) ctx.items.get(1)).getValue("rss:title", false));
        }
    }

    @Test
    public void feedFileErrorsAndLongTextAcrossReads() throws Exception {
        ServiceContext ctx = new ServiceContext(new RequestInfo());
        File bad = file("bad.xml", "<rss><channel><item><title>x</title></item>");
        try {
            new FeedFileLoader("file://" + bad.getPath()).load(ctx, false);
            fail();
        } catch (QueryException e) {
            assertEquals("rsb:feed", e.getCode());
        }
        try {
            // A missing file is reported with a different code from a malformed one.
            new FeedFileLoader(new File(tmp.getRoot(), "none.xml").getPath()).load(ctx, false);
            fail();
        } catch (QueryException e) {
            assertEquals("rsb:call", e.getCode());
        }
        // One ASCII character plus 2999 copies of a character that takes two bytes in UTF-8, about
        // 6000 bytes, so the title text spans more than one read.
        StringBuilder title = new StringBuilder("a");
        while (title.length() < 3000) title.append("\u00f8");
        File rss = file("rss.xml", "<rss><channel><item><title>" + title + "</title></item></channel></rss>");
        new FeedFileLoader(rss.getPath()).load(ctx, false);
        assertEquals(title.toString(), ((RequestInfo) ctx.items.get(0)).getValue("rss:title", false));
    }

    @Test
    public void feedAndXmlRowsParseWithoutTheirExternalDtd() throws Exception {
        // The DOCTYPE points at a file that does not exist, so both parses succeed only if the
        // external DTD is not fetched; %s is filled with the root element name.
        String dtd = "<!DOCTYPE %s SYSTEM '" + new File(tmp.getRoot(), "none.dtd").toURI() + "'>";
        ServiceContext ctx = new ServiceContext(new RequestInfo());
        new FeedFileLoader(file("rss.xml", String.format(dtd, "rss") + "<rss><channel><item><title>A</title></item></channel></rss>").getPath()).load(ctx, false);
        assertEquals("A", ((RequestInfo) ctx.items.get(0)).getValue("rss:title", false));
        // Rows are built from the Row children of the named root, and the first row is expected to
        // hold Id = "1".
        ParamSet[] rows = ResultSetResolver.resolveRows(null, String.format(dtd, "Rows") + "<Rows><Row><Id>1</Id></Row></Rows>", "in", "Rows", true, true);
        assertEquals("1", rows[0].get("Id"));
    }

    /**
     * Attribute arguments alternate name and value, as in item().
     */
    static ConditionDef check(String... attrs) {
        ConditionDef def = new ConditionDef(null, "rsb:check");
        for (int i = 0; i < attrs.length; i += 2) def.attributes.add(new ConditionAttr(attrs[i], attrs[i + 1]));
        return def;
    }

    /**
     * AttributeCondition validates in its constructor; the message is passed as the assertion text
     * so a mismatch shows the real message.
     */
    static void conditionError(String expected, ConditionDef def) {
        try {
            new AttributeCondition(def);
            fail();
        } catch (ConditionException e) {
            assertEquals("rsb:check", e.getCode());
            assertTrue(e.getMessage(), e.getMessage().startsWith(expected));
        }
    }

    @Test
    public void checkElement() throws Exception {
        // Covers a non-empty value, an empty string and the string "false".
        ServiceContext ctx = new ServiceContext(item("name", "Acme", "empty", "", "flag", "false"));
        ctx.getObject("headers").setValue("accept", "xml");
        // attr is true only for a present, non-empty value: name true, empty and missing false.
        assertTrue(new AttributeCondition(check("attr", "name")).evaluateCondition(ctx));
        assertFalse(new AttributeCondition(check("attr", "empty")).evaluateCondition(ctx));
        assertFalse(new AttributeCondition(check("attr", "missing")).evaluateCondition(ctx));
        // item names the object to look the attribute up in, here the headers object rather than
        // the request.
        assertTrue(new AttributeCondition(check("attr", "accept", "item", "headers")).evaluateCondition(ctx));
        // value resolves a bracketed expression and tests its truth: "Acme" is true, while "false"
        // and a missing value are false.
        assertTrue(new AttributeCondition(check("value", "[name]")).evaluateCondition(ctx));
        assertFalse(new AttributeCondition(check("value", "[flag]")).evaluateCondition(ctx));
        assertFalse(new AttributeCondition(check("value", "[missing]")).evaluateCondition(ctx));

        // Definitions must name attr or value, must not name both, and may not use unknown
        // attributes; only the start of each message is fixed.
        conditionError("Attribute 'attr' or 'value' must", check("item", "x"));
        conditionError("If 'value' is specified", check("attr", "a", "value", "b"));
        conditionError("Unknown attribute other", check("attr", "a", "other", "b"));
    }

    /**
     * ValueFilter validates in its constructor, which caseError relies on to see errors before any
     * match.
     */
    static ValueFilter caseOf(String parentTag, String... attrs) throws TemplateException {
        TemplateElement kase = new TemplateElement(new TemplateElement(null, parentTag), "rsb:case");
        for (int i = 0; i < attrs.length; i += 2) kase.attributes.add(new TemplateAttribute(attrs[i], attrs[i + 1]));
        return new ValueFilter(kase);
    }

    @Test
    public void caseElement() throws Exception {
        ServiceContext ctx = new ServiceContext(item("suffix", "z"));
        // The default match compares for equality; exact is case-sensitive, so "acme" fails
        // against "Acme".
        assertTrue(caseOf("rsb:select", "value", "Acme").matches("Acme", ctx));
        assertFalse(caseOf("rsb:select", "value", "Acme", "match", "exact").matches("acme", ctx));
        // A parent tag without prefix is accepted too; [suffix] expands to "z", so the glob acts
        // as A?m*z and matches "Acme-z" but not "Acme-y".
        ValueFilter glob = caseOf("select", "value", "A?m*[suffix]", "match", "glob");
        assertTrue(glob.matches("Acme-z", ctx));
        assertFalse(glob.matches("Acme-y", ctx));
        // Escaped brackets stay literal instead of being read as references, giving ^[0-9]+$,
        // which accepts "123" and rejects "12a".
        ValueFilter regex = caseOf("rsb:select", "value", "^\\[0-9\\]+$", "match", "regex");
        assertTrue(regex.matches("123", ctx));
        assertFalse(regex.matches("12a", ctx));
        // The pattern becomes z$, and "xyz" matches, so regex matching searches rather than
        // requiring the whole string.
        assertTrue(caseOf("rsb:select", "value", "[suffix]$", "match", "regex").matches("xyz", ctx));
        try {
            // The unclosed bracket is only detected when the value is resolved during matching.
            caseOf("rsb:select", "value", "a[suffix").matches("a", ctx);
            fail();
        } catch (TemplateException e) {
            assertEquals("rsb:case", e.getCode());
        }
    }

    /**
     * Unlike conditionError, the whole message must match.
     */
    static void caseError(String expected, String parentTag, String... attrs) {
        try {
            caseOf(parentTag, attrs);
            fail();
        } catch (TemplateException e) {
            assertEquals("rsb:case", e.getCode());
            assertEquals(expected, e.getMessage());
        }
    }

    @Test
    public void caseRejectsBadElements() throws Exception {
        // rsb:case is rejected inside rsb:check, match accepts only its three values, unknown
        // attributes fail, and value is required.
        caseError("rsb:case cannot be within rsb:check.", "rsb:check", "value", "a");
        caseError("The attribute match can only take the values exact, glob and regex.", "rsb:select", "value", "a", "match", "like");
        caseError("Unknown attribute other.", "rsb:select", "other", "a");
        caseError("Attribute value must be specified.", "rsb:select", "match", "glob");
        try {
            new ValueFilter(new TemplateElement(null, "rsb:case"));
            fail();
        } catch (TemplateException e) {
            // A case with no parent is rejected and the exception is expected to carry no context.
            assertNull(e.context);
        }
    }

    @Test
    public void caseExecutesChildrenAndRecordsErrors() throws Exception {
        TemplateElement kase = new TemplateElement(new TemplateElement(null, "rsb:select"), "rsb:case");
        // Position 7 is what the error position should report when a child fails.
        kase.position = 7;
        kase.attributes.add(new TemplateAttribute("value", "a"));
        final StringBuilder ran = new StringBuilder();
        // Children run in order: set records its run, comment has no action, and throw fails.
        new TemplateElement(kase, "rsb:set").executable = (TemplateAction) c -> ran.append("set;");
        new TemplateElement(kase, "rsb:comment");
        new TemplateElement(kase, "rsb:throw").executable = (TemplateAction) c -> {
            throw new QueryException("rsb:throw", "boom");
        };
        ServiceContext ctx = new ServiceContext(new RequestInfo());
        try {
            new ValueFilter(kase).execute(ctx);
            fail();
        } catch (QueryException e) {
            // The failure is stored as ctx.error, with the case's position, and the same exception
            // is rethrown.
            assertSame(e, ctx.error);
        }
        assertEquals("set;", ran.toString());
        assertEquals(7, ctx.errorPosition);
        // Only the child before the failing one ran, and no actions were queued on the context.
        assertTrue(ctx.actions.isEmpty());
    }

    @Test
    public void spanAndValueParser() throws Exception {
        // The style argument has its surrounding single quotes removed, and the text is
        // HTML-escaped for <, & and double quotes.
        assertEquals("<span style='color:red'>hi</span>", new SpanFunction().evaluate("hi", new String[] {"'color:red'"}));
        assertEquals("<span style='font-family: Arial'>a &lt; b &amp; &quot;c&quot;</span>", new SpanFunction().evaluate("a < b & \"c\"", new String[] {"font-family: Arial"}));
        try {
            // With no style argument the function fails with rsb:span.
            new SpanFunction().evaluate("hi", new String[0]);
            fail();
        } catch (QueryException e) {
            assertEquals("rsb:span", e.getCode());
        }

        // parseInteger trims its input and maps null to 0; non-numeric text fails with
        // rsb:StrFormat.
        assertEquals(42, ValueParser.parseInteger(" 42 "));
        assertEquals(0, ValueParser.parseInteger(null));
        // parseBoolean trims and ignores case ("Yes"), treats "0" and null as false, and rejects
        // other words with a message naming the value.
        assertTrue(ValueParser.parseBoolean(" Yes"));
        assertFalse(ValueParser.parseBoolean("0"));
        assertFalse(ValueParser.parseBoolean(null));
        try {
            ValueParser.parseInteger("4x");
            fail();
        } catch (QueryException e) {
            assertEquals("rsb:StrFormat", e.getCode());
        }
        try {
            ValueParser.parseBoolean("maybe");
            fail();
        } catch (QueryException e) {
            assertEquals("Error parsing boolean value [maybe]", e.getMessage());
        }
    }
}
