package DorveNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Act! CRM provider against the Act! stand-in (stubs/ActCrmStub.java) on src/test/resources/actcrm.txt.
 */
public class CrmJobsTest {
    /**
     * Ids of the stub's rows; the three contacts come back in this order from SELECT * FROM
     * Contacts.
     */
    static final String ANN = "c0000000-0000-4000-8000-000000000001";
    static final String BOB = "c0000000-0000-4000-8000-000000000002";
    static final String CY = "c0000000-0000-4000-8000-000000000003";
    static final String ACME = "a0000000-0000-4000-8000-000000000001";
    static HttpServer server;
    static String url;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // One server is started for the whole class on a free port and stopped once after the last
        // test.
        server = new ActCrmStub(Paths.get(CrmJobsTest.class.getResource("/actcrm.txt").toURI())).start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop(0);
    }

    /**
     * Every call gives a new connection with no ticket; its first query logs in and keeps the
     * ticket as _session.
     */
    static DbConnection connection() {
        DbConnection connection = new DbConnection();
        connection.setProperty("Url", url);
        connection.setProperty("User", "demo");
        connection.setProperty("Password", "s3cret");
        return connection;
    }

    static <T extends CommandContext> T context(T context, DbConnection connection, String sql) throws Exception {
        context.setObject("connection", connection);
        context.setObject("statestore", new StateStore());
        // With a null sql no query is set, for commands that read none.
        if (sql != null) context.setObject("query", SqlStatement.parse(sql));
        return context;
    }

    static Vector<ParamSet> query(DbConnection connection, String sql) throws Exception {
        CommandContext context = context(new CommandContext(), connection, sql);
        new PaginatedQuery().execute(context);
        return context.getOutput();
    }

    /**
     * Reads the stub directly with the connection's ticket, so a query or command must have run
     * first on this connection.
     */
    static String get(DbConnection connection, String path) throws Exception {
        HttpRequest request = new HttpRequest();
        request.setUrl(url + "/api/" + path);
        request.setHeader("Authorization", "Bearer " + connection.getProperty("_session"));
        return new HttpExecutor().execute(new HttpTransport(request), "GET");
    }

    /**
     * fail throws, so the return after it is never reached. Exceptions other than QueryException
     * fail the test.
     */
    static QueryException failure(DbConnection connection, String sql) throws Exception {
        try {
            query(connection, sql);
        } catch (QueryException e) {
            return e;
        }
        fail("no error for " + sql);
        return null;
    }

    @Test
    public void endpointRouting() {
        Hashtable<String, String> contacts = ApiRouteResolver.resolveEndpoints("Contacts").operations;
        // A SELECT lists its list and by-id endpoints separated by ';'. Table names match in any
        // case, and an unknown table gives an empty table of operations, not null.
        assertEquals("contacts;contacts/{id}", contacts.get("SELECT"));
        assertEquals("contacts/{id}", contacts.get("DELETE"));
        assertEquals("contacts/{contactid}/notes", ApiRouteResolver.resolveEndpoints("contactnotes").operations.get("SELECT"));
        Hashtable<String, String> pipeline = ApiRouteResolver.resolveEndpoints("Pipeline").operations;
        assertEquals(1, pipeline.size());
        assertEquals("opportunities/analytics/pipeline", pipeline.get("SELECT"));
        assertTrue(ApiRouteResolver.resolveEndpoints("Nothing").operations.isEmpty());
    }

    @Test
    public void schemaCatalog() throws Exception {
        SchemaCatalog catalog = SchemaCatalog.getDefault();
        assertTrue(SchemaCatalog.isRegistered("actcrm"));
        // 44 is the number of tables and views registered; adding one changes it. Column 0 of a
        // row is its type, column 2 its name.
        assertEquals(44, catalog.getRows().size());
        String[] contacts = null;
        for (String[] row : catalog.getRows()) {
            if (row[2].equals("ContactsInternal")) contacts = row;
        }
        assertEquals("TABLE", contacts[0]);
        assertTrue(SchemaCatalog.getCatalog("Other").getRows().isEmpty());
        // the catalog's tables have their schema's columns; an in-memory connection falls back to them
        ColumnMeta[] columns = connection().getColumns(null, null, "Contacts");
        assertEquals("Id", columns[0].getName());
        assertTrue(columns[0].isKey() && columns[0].isReadOnly());
        assertEquals("datetime", columns[4].getType());
        // An unknown table gives an empty array, not null.
        assertEquals(0, connection().getColumns(null, null, "NoSuchTable").length);
    }

    @Test
    public void customFieldsAreFoundByRowScan() throws Exception {
        DbConnection connection = connection();
        CommandContext context = context(new CommandContext(), connection, null);
        CrmCustomFieldTable table = new CrmCustomFieldTable();
        table.open(context, "Contacts");
        table.load();
        ColumnSet columns = ConfigParser.loadColumns(context, "Contacts");
        // 10 columns are the 7 base columns seen at 739 plus the three custom fields found by
        // scanning rows.
        assertEquals(10, columns.size());
        assertEquals("FirstName", columns.getColumn(1));
        // Lookup ignores case, while the column keeps the service's spelling.
        assertEquals("string", columns.getColumn("customFields_region").getType());
        assertEquals("double", columns.getColumn("customFields_score").getType());
        ColumnMeta since = columns.getColumn("customFields_since");
        assertEquals("the service's spelling", "customFields_Since", since.getName());
        assertEquals("datetime", since.getType());
        assertNull(since.getAttribute("other:filterable"));
        assertEquals("true", columns.getColumn("customFields_score").getAttribute("other:filterable"));
        assertEquals("ActCRM", since.getAttribute("BaseSchemaName"));
        assertTrue(since.isInsertable() && since.isUpdatable() && since.isNullable());
    }

    @Test
    public void customFieldsWithoutRowScanOrService() throws Exception {
        DbConnection connection = connection();
        // With None no rows are scanned: score is still listed, but as string, and since is not
        // listed at all.
        connection.setProperty("TypeDetectionScheme", "None");
        CommandContext context = context(new CommandContext(), connection, null);
        CrmCustomFieldTable table = new CrmCustomFieldTable();
        table.open(context, "Contacts");
        table.load();
        ColumnSet columns = ConfigParser.loadColumns(context, "Contacts");
        assertEquals("string", columns.getColumn("customFields_score").getType());
        assertNull(columns.getColumn("customFields_since"));
        // Without custom fields, only the 7 base columns are left.
        connection.setProperty("IncludeCustomFields", "false");
        table = new CrmCustomFieldTable();
        table.open(context, "Contacts");
        table.load();
        assertEquals(7, ConfigParser.loadColumns(context, "Contacts").size());
    }

    @Test
    public void tableQuery() throws Exception {
        DbConnection connection = connection();
        Vector<ParamSet> rows = query(connection, "SELECT * FROM Contacts");
        assertEquals(3, rows.size());
        ParamSet ann = rows.get(0);
        assertEquals(ANN, ann.get("Id"));
        assertEquals("Acme", ann.get("CompanyName"));
        // The service's company field comes back as CompanyName; the service name is not a column.
        assertNull(ann.get("company"));
        // A date only, with no time part.
        assertEquals("1980-05-17", ann.get("Birthday"));
        assertEquals("North", ann.get("customFields_Region"));
        assertTrue(Arrays.asList(ann.names()).containsAll(Arrays.asList("CompanyName", "customFields_Region")));
        assertEquals(CY, rows.get(2).get("Id"));
        assertNull(rows.get(2).get("Birthday"));
        // The first query logged in and left the ticket on the connection.
        assertFalse(ConfigUtil.isEmpty(connection.getProperty("_session")));
        Vector<ParamSet> one = query(connection, "SELECT * FROM Contacts WHERE Id = '" + BOB + "'");
        assertEquals(1, one.size());
        assertEquals("Bob", one.get(0).get("FirstName"));
    }

    @Test
    public void queryPagesWithRowsNext() throws Exception {
        DbConnection connection = connection();
        // With page size 2, only the last row of the page carries rows@next, and the iterator is
        // kept in the state store.
        connection.setProperty("PageSize", "2");
        CommandContext context = context(new CommandContext(), connection, "SELECT * FROM Contacts");
        new PaginatedQuery().execute(context);
        assertEquals(2, context.getOutput().size());
        assertNull(context.getOutput().get(0).get("rows@next"));
        assertEquals("1", context.getOutput().get(1).get("rows@next"));
        assertNotNull(((StateStore) context.get("statestore")).get("iterator"));
        // Without rows@next nothing more is read. The output gathers across runs in the same
        // context: 2 rows, then 3.
        new PaginatedQuery().execute(context);
        assertEquals("asked no next page", 2, context.getOutput().size());
        context.getParams().put("rows@next", "1");
        new PaginatedQuery().execute(context);
        assertEquals(3, context.getOutput().size());
        assertEquals(CY, context.getOutput().get(2).get("Id"));
        assertNull("no value left from an earlier row", context.getOutput().get(2).get("Birthday"));
        // The view ignores the page size: all 3 rows come at once, without rows@next.
        context = context(new CommandContext(), connection, "SELECT * FROM Pipeline");
        new PaginatedQuery().execute(context);
        assertEquals("a view that does not page gives all its rows", 3, context.getOutput().size());
        assertNull(context.getOutput().get(1).get("rows@next"));
    }

    @Test
    public void queryFillsParentKeysAndRawAggregates() throws Exception {
        DbConnection connection = connection();
        // CompanyContacts needs CompanyId in the WHERE and copies it into each row. Without it, as
        // for SalesByProductDetails, the code is 393218.
        Vector<ParamSet> rows = query(connection, "SELECT * FROM CompanyContacts WHERE CompanyId = '" + ACME + "'");
        assertEquals(1, rows.size());
        assertEquals(ACME, rows.get(0).get("CompanyId"));
        assertEquals("393218", failure(connection, "SELECT * FROM CompanyContacts").getCode());
        assertEquals("393218", failure(connection, "SELECT * FROM SalesByProductDetails").getCode());
        // Without custom field columns, the fields come back as raw JSON in CustomFields.
        connection.setProperty("IncludeCustomFields", "false");
        ParamSet bob = query(connection, "SELECT * FROM Contacts WHERE Id = '" + BOB + "'").get(0);
        assertEquals("South", new JSONObject(bob.get("CustomFields")).get("Region"));
        assertNull(bob.get("customFields_Region"));
    }

    @Test
    public void writeBodies() throws Exception {
        DbConnection connection = connection();
        ODataWriteCommand insert = new ODataWriteCommand();
        insert.initQuery(context(new CommandContext(), connection, "INSERT INTO Contacts (FirstName, CompanyName, Birthday) VALUES ('Dee', 'Acme', '1990-01-01')"));
        insert.queryMeta.prepare();
        // The body uses the service's field names, e.g. CompanyName becomes company. Three columns
        // give three keys.
        JSONObject body = new JSONObject(insert.buildJsonBody(insert.queryMeta.getRequired(), "Contacts", "insert"));
        assertEquals("Dee", body.get("firstName"));
        assertEquals("Acme", body.get("company"));
        assertEquals(3, body.length());
        ODataWriteCommand group = new ODataWriteCommand();
        group.initQuery(context(new CommandContext(), connection, "INSERT INTO Opportunities (Name, Amount, Contacts) VALUES ('Deal', 12.5, 'k1,k2')"));
        group.queryMeta.prepare();
        // The comma list becomes an array of objects with an id each, and the amount stays a
        // number.
        body = new JSONObject(group.buildJsonBody(group.queryMeta.getRequired(), "Opportunities", "insert"));
        assertEquals(12.5, body.getDouble("amount"), 0);
        assertEquals("k2", body.getJSONArray("contacts").getJSONObject(1).get("id"));
        ODataWriteCommand update = new ODataWriteCommand();
        update.initQuery(context(new CommandContext(), connection, "UPDATE Contacts SET LastName = 'Hauge' WHERE Id = '" + ANN + "'"));
        update.queryMeta.prepare();
        body = new JSONObject(update.buildJsonBody(update.queryMeta.getRequired(), "Contacts", "update"));
        // An UPDATE body holds the id from the WHERE plus the changed field, and the path ends in
        // that id.
        assertEquals(new JSONObject().put("id", ANN).put("lastName", "Hauge").toMap(), body.toMap());
        assertEquals("contacts/" + ANN, update.queryMeta.getPath());
    }

    @Test
    public void writeBodyRules() throws Exception {
        DbConnection connection = connection();
        // Only LastName gives 393218; setting the read-only key Id gives 393220.
        String[][] cases = {
            { "INSERT INTO Contacts (LastName) VALUES ('Fox')", "393218" },
            { "INSERT INTO Contacts (Id, FirstName) VALUES ('" + ANN + "', 'Ann')", "393220" },
        };
        for (String[] c : cases) {
            ODataWriteCommand command = new ODataWriteCommand();
            command.initQuery(context(new CommandContext(), connection, c[0]));
            command.queryMeta.prepare();
            try {
                command.buildJsonBody(command.queryMeta.getRequired(), "Contacts", "insert");
                fail(c[0]);
            } catch (QueryException e) {
                assertEquals(c[0], c[1], e.getCode());
            }
        }
        // an UPDATE writes the id, leaves out other keys and takes objects as they are
        ODataWriteCommand update = new ODataWriteCommand();
        // The statement has no WHERE, so the bindings are made by hand. companyid has an empty
        // path and is left out, which gives 2 keys.
        CommandContext context = context(new CommandContext(), connection, "UPDATE CompanyContacts SET FirstName = 'Ann'");
        update.initQuery(context);
        Hashtable<String, QueryDescriptor> bindings = new Hashtable<String, QueryDescriptor>();
        ColumnSet columns = ConfigParser.loadColumns(context, "CompanyContacts");
        bindings.put("id", binding(columns.getColumn("Id"), "/json/id", ANN));
        bindings.put("companyid", binding(columns.getColumn("CompanyId"), "", ACME));
        bindings.put("firstname", binding(columns.getColumn("FirstName"), "/json/firstName", "Ann"));
        JSONObject body = new JSONObject(update.buildJsonBody(bindings, "CompanyContacts", "update"));
        assertEquals(ANN, body.get("id"));
        assertEquals(2, body.length());
    }

    /**
     * Only the column, its name, the path and the value differ between bindings.
     */
    static QueryDescriptor binding(ColumnMeta column, String path, String value) {
        return new QueryDescriptor(null, false, column, null, column.getName(), path, DataType.VARCHAR, value,
                ConfigParser.Collation.UNKNOWN, null, LogicalOperator.And, LogicalOperator.Unknown, null);
    }

    @Test
    public void updateAccessors() throws Exception {
        DbConnection connection = connection();
        ProcedureContext context = context(new ProcedureContext(), connection, null);
        context.getParams().put("ContactId", ANN);
        context.getParams().put("Type", "Limited");
        // Each accessor's AccessorType is stored as type; order is kept, so the team is the second
        // entry.
        context.getParams().put("AccessorAggregate", "[{\"Id\":\"u1\",\"AccessorType\":\"User\",\"Name\":\"Kim\"},{\"Id\":\"t2\",\"AccessorType\":\"Team\",\"Name\":\"Sales\"}]");
        new AccessorUpdateCommand().execute(context);
        assertEquals("Stored Procedure Executed Successfully", context.getOutput().get(0).get("Status"));
        JSONObject stored = new JSONObject(get(connection, "contacts/" + ANN + "/access"));
        assertEquals("Limited", stored.get("type"));
        JSONArray accessors = stored.getJSONArray("accessLevel");
        assertEquals(2, accessors.length());
        assertEquals("Team", accessors.getJSONObject(1).get("type"));
        assertEquals("Sales", accessors.getJSONObject(1).get("name"));
    }

    @Test
    public void hotLeadSubscription() throws Exception {
        DbConnection connection = connection();
        RequestContext context = context(new RequestContext(), connection, null);
        context.getParams().put("ContactId", BOB);
        context.getParams().put("Active", "true");
        HotLeadSubscriptionCommand command = new HotLeadSubscriptionCommand();
        command.execute(context);
        assertEquals("Stored Procedure Executed Successfully", context.getOutput().get(0).get("Status"));
        assertEquals("true", new JSONObject(get(connection, "contacts/" + BOB + "/hotlead-subscription")).get("active"));
    }

    @Test
    public void serviceErrorsAreMapped() throws Exception {
        DbConnection connection = connection();
        QueryException malformed = failure(connection, "SELECT * FROM Contacts WHERE Id = 'x-17'");
        assertEquals("262146", malformed.getCode());
        assertEquals("Please specify a valid ID", malformed.getMessage());
        QueryException unknown = failure(connection, "SELECT * FROM Contacts WHERE Id = 'c0000000-0000-4000-8000-000000000009'");
        assertEquals("262146", unknown.getCode());
        assertEquals("No contacts with the ID c0000000-0000-4000-8000-000000000009 was found.", unknown.getMessage());
        assertEquals("262149", failure(connection, "SELECT * FROM Contacts WHERE Id = '00000000-0000-0000-0000-000000000000'").getCode());
        // Notes of the third contact time out on the stub: 262149, and the error can be retried.
        ServiceException timeout = (ServiceException) failure(connection, "SELECT * FROM ContactNotes WHERE ContactId = '" + CY + "'");
        assertEquals("262149", timeout.getCode());
        assertTrue(timeout.isRetryable());
        // An unknown ticket gives 262146, while a wrong password gives 262147.
        connection.setProperty("_session", "ticket-unknown");
        QueryException redirected = failure(connection, "SELECT * FROM Contacts");
        assertEquals("262146", redirected.getCode());
        assertEquals("Please check your credentials again.", redirected.getMessage());
        DbConnection wrong = connection();
        wrong.setProperty("Password", "wrong");
        assertEquals("262147", failure(wrong, "SELECT * FROM Contacts").getCode());
    }

    @Test
    public void expiredTicketIsRenewed() throws Exception {
        DbConnection connection = connection();
        query(connection, "SELECT * FROM Contacts"); // the schema is kept, so the query itself meets the expired ticket
        // The expired ticket fails the query with a retryable 262147. The connection gets a new
        // ticket and the iterator is dropped, so running the same context again gives all 3 rows.
        connection.setProperty("_session", "ticket-old");
        CommandContext context = context(new CommandContext(), connection, "SELECT * FROM Contacts");
        try {
            new PaginatedQuery().execute(context);
            fail();
        } catch (ServiceException e) {
            assertEquals("262147", e.getCode());
            assertTrue(e.isRetryable());
        }
        String renewed = connection.getProperty("_session");
        assertTrue(renewed.startsWith("ticket-") && !renewed.equals("ticket-old"));
        assertNull(((StateStore) context.get("statestore")).get("iterator"));
        new PaginatedQuery().execute(context);
        assertEquals(3, context.getOutput().size());
    }

    @Test
    public void plainSessionSendsTheConnectionTicket() throws Exception {
        DbConnection connection = connection();
        query(connection, "SELECT * FROM Companies");
        // With isAuthorization and no User, the connection's ticket is sent as it is and cannot be
        // renewed.
        connection.setProperty("isAuthorization", "true");
        connection.setProperty("User", "");
        assertEquals(2, query(connection, "SELECT * FROM Companies").size());
        connection.setProperty("_session", "ticket-old");
        ServiceException expired = (ServiceException) failure(connection, "SELECT * FROM Companies");
        assertEquals("262147", expired.getCode());
        assertFalse("no credentials to renew the ticket with", expired.isRetryable());
    }

    @Test
    public void pagingAndFilterPushdown() throws Exception {
        PaginatingRequestFilter filter = new PaginatingRequestFilter();
        // Only an Id equality under AND is passed to the service, and it makes a single page.
        // Under OR nothing is passed and paging goes on to the next page.
        FilterResult result = filter.setSession(SqlStatement.parse("SELECT * FROM Contacts WHERE Id = 'k1' AND FirstName = 'Ann'").getSelect());
        assertEquals(1, result.getFilters().size());
        assertEquals("k1", result.getFilters().get("Id"));
        assertEquals(PaginationResult.Position.Ultimate, result.getPaging().getPosition());
        result = filter.setSession(SqlStatement.parse("SELECT * FROM Contacts WHERE FirstName = 'Ann' OR Id = 'k1'").getSelect());
        assertTrue(result.getFilters().isEmpty());
        assertEquals(PaginationResult.Position.Next, result.getPaging().getPosition());
        // With page size 50, a page range is valid from 1 to 50.
        filter.requestParams.put("PageSize", "50");
        assertTrue(filter.isPageRangeValid(new LiteralExpr("50", DbValue.of(50))));
        assertFalse(filter.isPageRangeValid(new LiteralExpr("51", DbValue.of(51))));
        assertFalse(filter.isPageRangeValid(new LiteralExpr("0", DbValue.of(0))));
        // A view that does not page is a single page and accepts no page range.
        PaginatingRequestFilter views = new PaginatingRequestFilter();
        assertEquals(PaginationResult.Position.Ultimate, views.setSession(SqlStatement.parse("SELECT * FROM Pipeline").getSelect()).getPaging().getPosition());
        assertFalse("the view does not page", views.isPageRangeValid(new LiteralExpr("1", DbValue.of(1))));
        assertEquals(PaginationResult.Position.Ultimate,
                views.setSession(SqlStatement.parse("SELECT * FROM CloseReasonDetails WHERE StatusType = 'won'").getSelect()).getPaging().getPosition());
    }

    @Test
    public void relations() throws Exception {
        RelationLinkBuilder builder = new RelationLinkBuilder(null, null);
        Link link = builder.buildLinks("GroupNotes").get(0);
        assertEquals("GroupID -> Groups.Id", link.getFromColumn() + " -> " + link.getToTable() + "." + link.getToColumn());
        assertTrue(builder.buildLinks("Contacts").isEmpty());
        SessionContext query = SqlStatement.parse("SELECT * FROM CloseReasonDetails WHERE (StatusType = 'won' AND CloseReason IN ('Price', 'Fit')) OR Reason = 'x'").getSelect();
        // In strict mode a WHERE whose top is OR records nothing. Its left AND part records both
        // columns, and each IN value gets its own parameter, @p0 to @p2.
        builder.visitCondition(query.getWhere(), query.getFrom());
        assertFalse("an OR part is not read in strict mode", ParamRegistry.has("statustype"));
        builder.visitCondition(((ArithmeticExpr) query.getWhere()).getLeft(), query.getFrom());
        link = builder.buildLinks("CloseReasonDetails").get(0);
        assertEquals("WHERE (statustype, closereason) IN (SELECT status, reason FROM CloseReason WHERE status = @p0 AND reason IN (@p1,@p2))",
                link.getClause());
        assertEquals("Fit", link.getParameters().get(2).getValue());
        // The doubled quote is read into the parameter value; the clause holds only @p1.
        query = SqlStatement.parse("SELECT * FROM CloseReasonDetails WHERE StatusType = 'won' AND CloseReason = 'O''Brien'").getSelect();
        builder.visitCondition(query.getWhere(), query.getFrom());
        link = builder.buildLinks("CloseReasonDetails").get(0);
        assertTrue(link.getClause().endsWith("WHERE status = @p0 AND reason = @p1)"));
        assertEquals("O'Brien", link.getParameters().get(1).getValue());
        query = SqlStatement.parse("SELECT * FROM CloseReasonDetails WHERE StatusType IN ('won') AND CloseReason IN ('Fit')").getSelect();
        builder.visitCondition(query.getWhere(), query.getFrom());
        link = builder.buildLinks("CloseReasonDetails").get(0);
        // Columns on both sides are joined by commas in the same order.
        assertEquals("statustype,closereason -> CloseReason.status,reason", link.getFromColumn() + " -> " + link.getToTable() + "." + link.getToColumn());
    }

    @Test
    public void inputRows() throws Exception {
        ParamSet[] rows = ResultSetResolver.resolveRows(null, "<Row><Id>1</Id><Name>Kim</Name></Row><Row><Id>2</Id></Row>", "in", "Rows", true, true);
        assertEquals(2, rows.length);
        assertEquals("Kim", rows[0].get("Name"));
        rows = ResultSetResolver.resolveRows(null, "{Id: 'u1', Name: 'Kim', Team: {Name: 'Sales'}}", "in", "", true, true);
        // A nested object is flattened with an underscore, Team.Name giving Team_Name.
        assertEquals("Sales", rows[0].get("Team_Name"));
        DbConnection db = new DbConnection();
        // The # name is bracketed. Team is never set, so it reads as null through the table
        // source.
        db.query(db.prepare(new DbStatementRequest(SqlStatement.parse("CREATE TABLE [Acc#TEMP] (Id VARCHAR(10), Name VARCHAR(10), Team VARCHAR(10))"), 1)), null, 0);
        db.query(db.prepare(new DbStatementRequest(SqlStatement.parse("INSERT INTO [Acc#TEMP] (Id, Name) VALUES ('u1', 'Kim')"), 1)), null, 0);
        rows = ResultSetResolver.resolveRows(new TableSource(db), "Acc#TEMP", "in", "", false, false);
        assertEquals("Kim", rows[0].get("Name"));
        assertNull(rows[0].get("Team"));
        // Empty input gives null, not an empty array.
        assertNull(ResultSetResolver.resolveRows(null, "", "in", "", true, true));
        List<String> rejected = new ArrayList<String>();
        // With JSON not allowed and no table source, a plain name, a JSON array and a table name
        // are all rejected.
        for (String input : new String[] { "Accessors", "[{\"Id\":1}]", "Acc#TEMP" }) {
            try {
                ResultSetResolver.resolveRows(null, input, "in", "", true, false);
            } catch (ServiceException e) {
                assertEquals(Messages.UNRECOGNIZED_INPUT, e.getCode());
                rejected.add(input);
            }
        }
        assertEquals("JSON not allowed, no table source", 3, rejected.size());
    }
}
