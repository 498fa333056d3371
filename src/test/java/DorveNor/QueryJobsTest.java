/*
 * Exercises column resolution, column-metadata collection, value cursors, projected result sets,
 * pending-row iteration and expression naming, all against an in-memory DbConnection. Before each
 * test, setUp builds tables t, u and p and seeds t and p. The helpers share that connection. run
 * executes raw SQL. parse turns a SELECT into a statement tree through a ConnectionWrapper context
 * over the same connection. check reduces a ColumnResolver pass to null or its error message.
 */
package DorveNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class QueryJobsTest {
    /**
     * A fresh connection is built for every test, so the tables made here never leak between
     * tests.
     */
    private DbConnection db;
    private ConnectionContext context;

    @Before
    public void setUp() throws Exception {
        db = new DbConnection();
        run("CREATE TABLE t (a int, b varchar(20))");
        run("CREATE TABLE u (c int, d varchar(20))");
        run("INSERT INTO t (a, b) VALUES (1, 'x')");
        run("INSERT INTO t (a, b) VALUES (2, 'y')");
        run("INSERT INTO t (a, b) VALUES (3, 'z')");
        // p's keys 3, 1 and 9 are read only by the pending-row tests, through the plan that
        // selects from p.
        run("CREATE TABLE p (c int, d varchar(20))");
        run("INSERT INTO p (c, d) VALUES (3, 'q')");
        run("INSERT INTO p (c, d) VALUES (1, 'r')");
        run("INSERT INTO p (c, d) VALUES (9, 's')");
        // The context is built after the tables exist and wraps the same connection, so statements
        // parsed through it can see t, u and p.
        context = new DataStatement().new ConnectionWrapper(db);
    }

    private DbResultSet run(String sql) throws Exception {
        // Parses, prepares and queries in one call with no parameter list; DDL and DML go through
        // the same path as SELECT.
        return db.query(db.prepare(new DbStatementRequest(SqlStatement.parse(sql), 1)), null, 0);
    }

    private Statement parse(String sql) throws Exception {
        // Every statement is parsed as a SELECT under the wrapped connection, and only the
        // resulting tree is kept.
        return new SqlStatement(sql, context, StatementType.SELECT).getStatement();
    }

    /**
     * Returns null when ColumnResolver accepts the whole tree, otherwise the QueryException
     * message; any other exception propagates and fails the test.
     */
    private String check(String sql) throws Exception {
        try {
            new ColumnResolver().visitStatement(parse(sql));
            return null;
        } catch (QueryException e) {
            return e.getMessage();
        }
    }

    // column checks

    @Test
    public void columnResolverRejectsUnknownColumnsOfEachClause() throws Exception {
        // The passing case touches every clause with only a and b, so each later failure below
        // comes from the one clause that names zz.
        assertNull(check("SELECT a, b FROM t WHERE a = 1 AND b IN ('x', 'y') GROUP BY a, b HAVING COUNT(*) = 1 ORDER BY b"));
        // zz appears in a different clause in each line: the select list, the second arm of an OR,
        // GROUP BY, an aggregate inside HAVING, and an aggregate argument.
        assertEquals("Unknown column 'zz'.", check("SELECT zz FROM t"));
        assertEquals("Unknown column 'zz'.", check("SELECT a FROM t WHERE a = 1 OR zz = 2"));
        assertEquals("Unknown column 'zz'.", check("SELECT a FROM t GROUP BY zz"));
        assertEquals("Unknown column 'zz'.", check("SELECT a FROM t GROUP BY a HAVING MAX(zz) = 1"));
        assertEquals("Unknown column 'zz'.", check("SELECT COUNT(zz) FROM t"));
    }

    @Test
    public void columnResolverNamesTablesAndAliases() throws Exception {
        // A star qualified by the alias resolves just as a column qualified by it does.
        assertNull(check("SELECT x.a, x.* FROM t x"));
        // an aliased table is known by its alias only
        assertEquals("Unknown column 'a'.", check("SELECT t.a FROM t x"));
        // ORDER BY and GROUP BY may name a SELECT alias, WHERE may not
        assertNull(check("SELECT a AS n FROM t GROUP BY n ORDER BY n"));
        assertEquals("Unknown column 'n'.", check("SELECT a AS n FROM t WHERE n = 1"));
        // t has neither a column nor a SELECT alias named n here, so qualifying n with the table
        // still fails.
        assertEquals("Unknown column 'n'.", check("SELECT a FROM t ORDER BY t.n"));
    }

    @Test
    public void columnResolverWalksNestedQueriesAndJoins() throws Exception {
        // a nested query offers its SELECT list, or with * the columns of the table it reads
        assertNull(check("SELECT q.n FROM (SELECT a AS n FROM t) q ORDER BY q.n"));
        // Once aliased as n inside the nested query, the source name a is no longer visible from
        // outside it.
        assertEquals("Unknown column 'a'.", check("SELECT q.a FROM (SELECT a AS n FROM t) q"));
        assertNull(check("SELECT q.b FROM (SELECT * FROM t) AS q"));
        // Two levels of star pass t's columns up unchanged, and zz is found at neither level.
        assertEquals("Unknown column 'zz'.", check("SELECT q.zz FROM (SELECT * FROM (SELECT * FROM t) p) q"));
        // the tables of a join, nested ones too
        assertNull(check("SELECT a, d, q.n FROM t INNER JOIN u ON t.a = u.c LEFT OUTER JOIN (SELECT b AS n FROM t) q ON q.n = u.d"));
        // A cross join without ON still checks the WHERE clause against u's columns.
        assertEquals("Unknown column 'zz'.", check("SELECT a FROM t CROSS JOIN u WHERE u.zz = 1"));
        // c belongs to u, so qualifying it with t fails even though the ON clause names u.c.
        assertEquals("Unknown column 'c'.", check("SELECT t.c FROM t JOIN u ON t.a = u.c"));
    }

    /**
     * When one table of a join has no known columns, as nosuch does, unknown names such as zz are
     * let through even though t, a known table, takes part in the same join.
     */
    @Test
    public void columnResolverPassesWhereColumnsAreUnknown() throws Exception {
        // a table without known columns
        assertNull(check("SELECT zz FROM nosuch JOIN t ON a = zz"));
    }

    // column metadata

    @Test
    public void columnMetadataListenerCollectsColumns() throws Exception {
        // t's metadata comes back in creation order: a (int), then b (varchar).
        ColumnMeta[] columns = db.getColumns(null, null, "t");
        ColumnMetadataListener listener = new ColumnMetadataListener(false);
        // The alias x, not the table name, is what the collector records as each column's alias.
        TableName table = TableName.of("t").alias("x").build();
        // A star column keeps the metadata's own name, a.
        listener.onColumn(null, table, new StarColumn(null), columns[0]);
        // An explicit reference with a label renames b, so the collected name becomes "label".
        listener.onColumn(null, table, new ColumnRef("b", "label"), columns[1]);
        ColumnMeta[] collected = listener.getCollector().getColumns();
        assertEquals(2, collected.length);
        assertEquals("x", collected[0].getAlias());
        assertEquals("a", collected[0].getName());
        assertEquals(Types.INTEGER, collected[0].getDataType());
        assertEquals("label", collected[1].getName());
    }

    @Test
    public void columnMetadataListenerSkipsHiddenAndFilteredStarColumns() throws Exception {
        Hashtable<String, String> pseudo = new Hashtable<String, String>();
        pseudo.put("IsPseudoColumn", "true");
        // hidden differs from rows only in the constructor's boolean flags and in having no
        // property table; star expansion is expected to drop it.
        ColumnMeta hidden = new ColumnMeta(0, "", "", "t", "h", Types.VARCHAR, 0, 10, 0, 0, false, false, true, false, true, true, true, null, null, null);
        ColumnMeta rows = new ColumnMeta(1, "", "", "t", "Rows@Next", Types.VARCHAR, 0, 10, 0, 0, false, false, false, false, true, true, true, null, null, pseudo);
        ColumnMetadataListener listener = new ColumnMetadataListener(false);
        // The filter is lower case while the column is "Rows@Next" in table t, yet it still
        // removes the column, so the match ignores case.
        listener.setFilter(new ColumnFilter("t.rows@next"));
        listener.onColumn(null, null, new StarColumn(null), hidden);
        listener.onColumn(null, null, new StarColumn(null), rows);
        // Neither star column reached the collector: one was hidden, the other filtered.
        assertEquals(0, listener.getCollector().count());
        listener.setFilter(null);
        // With the filter cleared and raw names on, the pseudo column passes and keeps its
        // original casing.
        listener.setRawNames(true);
        listener.onColumn(null, null, new StarColumn(null), rows);
        ColumnMeta kept = listener.getCollector().getColumns()[0];
        assertEquals("Rows@Next", kept.getName());
        // The kept pseudo column comes back read-only and not updatable, and its property is found
        // under a lower-case key although it was stored under mixed case.
        assertTrue(kept.isReadOnly());
        assertFalse(kept.isUpdatable());
        assertEquals("true", kept.getProperty("ispseudocolumn"));
    }

    @Test
    public void columnMetadataListenerDebugModeStandsInForMissingColumns() throws Exception {
        // A real "missing name" QueryException is taken from ParamSet, so the listener sees the
        // same error kind it meets in use.
        QueryException missing = null;
        try {
            new ParamSet().getValue("nope");
        } catch (QueryException e) {
            missing = e;
        }
        // One-element array used as an out flag that onColumnError sets to ask the caller to skip
        // the column.
        boolean[] skip = new boolean[1];
        // Outside debug mode even the missing-name error leaves skip false.
        new ColumnMetadataListener(false).onColumnError(null, null, new ColumnRef("nope"), missing, skip);
        assertFalse(skip[0]);
        ColumnMetadataListener debug = new ColumnMetadataListener(true);
        // In debug mode an error with a different code ("OTHER") is not skipped either; only the
        // missing-name error in the next call sets the flag.
        debug.onColumnError(null, null, new ColumnRef("nope"), new QueryException("OTHER", "x"), skip);
        assertFalse(skip[0]);
        debug.onColumnError(null, null, new ColumnRef("nope"), missing, skip);
        assertTrue(skip[0]);
        // With null metadata, the debug listener records a placeholder named after the reference,
        // aliased by the table, with column size 2000.
        debug.onColumn(null, TableName.of("t").build(), new ColumnRef("nope"), null);
        ColumnMeta placeholder = debug.getCollector().getColumns()[0];
        assertEquals("nope", placeholder.getName());
        assertEquals("t", placeholder.getAlias());
        assertEquals(2000, placeholder.getColumnSize());
    }

    @Test
    public void columnMapperAndReadableColumnsLister() throws Exception {
        SessionContext select = (SessionContext) parse("SELECT a AS n, b FROM t");
        ColumnList<ColumnExpr> input = select.getColumns();
        // The mapper gets the select list as both of its first two arguments, null for the third,
        // and t's column metadata.
        ColumnMapper mapper = new ColumnMapper(input, input, null, db.getColumns(null, null, "t"));
        // The aliased item resolves to source column a with label n and takes a's INTEGER type
        // from t's metadata.
        ColumnMeta mapped = mapper.mapColumn(null, input.get(0));
        assertEquals("a", mapped.getName());
        assertEquals("n", mapped.getLabel());
        assertEquals(Types.INTEGER, mapped.getDataType());
        assertEquals("b", mapper.mapColumn(null, input.get(1)).getLabel());
        // A new ColumnRef for b that is not an element of the select list maps to null, even
        // though b is in the list.
        assertNull(mapper.mapColumn(null, new ColumnRef("b")));

        // The lister reports the aliased item under its source name a and the plain item under
        // label b.
        ColumnList<ColumnExpr> listed = new ReadableColumnsLister().listColumns(new QueryContext(), new MetadataProvider(db), select);
        assertEquals(2, listed.size());
        assertEquals("a", listed.get(0).getName());
        assertEquals("b", listed.get(1).getLabel());
    }

    // cursors

    private Object maximum(String column) throws Exception {
        // Reads every row of m through a cursor that tracks one column.
        MaxValueCursor cursor = new MaxValueCursor(run("SELECT * FROM m"), new ColumnSpec(column));
        int rows = 0;
        while (cursor.next()) rows++;
        // All three rows come through whatever the tracked column, even one that does not exist.
        assertEquals(3, rows);
        // The maximum is read only after the cursor is exhausted.
        return cursor.getMaximum();
    }

    @Test
    public void maxValueCursorTracksTheMaximumOfEachType() throws Exception {
        run("CREATE TABLE m (ts datetime, d date, big bigint, n int, s varchar(10), hex varchar(10))");
        run("INSERT INTO m (ts, d, big, n, s, hex) VALUES ('2024-05-01 10:00:00', '2024-05-01', 30, 7, '9', '0x0A')");
        run("INSERT INTO m (ts, d, big, n, s, hex) VALUES ('2024-05-03 08:30:00', '2024-06-01', 5000000000, 2, '10', '0x1F')");
        // The NULL timestamp in the third row is ignored, so the maximum stays at the second row's
        // time.
        run("INSERT INTO m (ts, d, big, n, s, hex) VALUES (NULL, '2024-01-01', 1, 3, '2', '0x1')");
        assertEquals(0, ((TimestampValue) maximum("ts")).compare(new TimestampValue(Timestamp.valueOf("2024-05-03 08:30:00"))));
        assertEquals(0, ((DateValue) maximum("d")).compare(DateValue.of(Date.valueOf("2024-06-01"))));
        // 5000000000 is beyond the int range and comes back as a long.
        assertEquals(5000000000L, maximum("big"));
        assertEquals(7, maximum("n"));
        // text: numbers compare as numbers, hex by same-length text
        assertEquals("10", maximum("s"));
        assertEquals("0x1F", maximum("hex"));
        // A column m lacks gives a null maximum, though all rows were still read.
        assertNull(maximum("nosuch"));
    }

    @Test
    public void projectedResultSetKeepsTheSelectedColumns() throws Exception {
        // Projects "b, a AS n" over a star result of t, so the projection reorders and renames
        // rather than re-querying.
        ProjectedResultSet projected = new ProjectedResultSet(new ProjectionRegistry(), SqlStatement.parse("SELECT b, a AS n FROM t"), run("SELECT * FROM t"));
        ColumnMeta[] columns = projected.getColumns();
        assertEquals(2, columns.length);
        assertEquals("b", columns[0].getLabel());
        assertEquals("n", columns[1].getLabel());
        assertEquals(3, projected.getRowCount());
        // getValueAt takes the column first, then the row: column 0 (b) at row 2 is z, and column
        // 1 (n, from a) at row 2 is 3.
        assertEquals("z", projected.getValueAt(0, 2));
        assertEquals("3", String.valueOf(projected.getValueAt(1, 2)));
        // After moveTo(0), getValue reads by column from that current row: x and 1.
        assertTrue(projected.moveTo(0));
        assertEquals("x", projected.getValue(0));
        assertEquals("1", String.valueOf(projected.getValue(1)));

        ProjectedResultSet all = new ProjectedResultSet(new ProjectionRegistry(), SqlStatement.parse("SELECT * FROM t"), run("SELECT * FROM t"));
        // A star projection keeps both of t's columns; size() counts columns, so it gives 2 while
        // t has 3 rows, and column 1 (b) at row 1 is y.
        assertEquals(2, all.size());
        assertEquals("y", all.getValueAt(1, 1));
        try {
            // The unknown column surfaces as a QueryException by the time getColumns is called.
            new ProjectedResultSet(new ProjectionRegistry(), SqlStatement.parse("SELECT zz FROM t"), run("SELECT * FROM t")).getColumns();
            fail();
        } catch (QueryException e) {
            assertEquals("Unknown column 'zz'.", e.getMessage());
        }
    }

    /**
     * Builds an iterator over a plan on p, a row limit of maxRows, an optional checker, key column
     * 0 and the flag true, then collects column 1 of each row the slot holds.
     */
    private List<Object> pending(ConstraintChecker checker, int maxRows, RowKey initial) throws Exception {
        RowSlot slot = new RowSlot();
        PendingRowIterator rows = new PendingRowIterator(slot, new PlanBuilder(db, "SELECT * FROM p"), new ExecutionPolicy(maxRows),
                new ProgressMonitor(), checker, true, new KeyResolver(0));
        // reset hands t's three rows to the iterator before the loop starts.
        rows.reset(run("SELECT * FROM t"));
        List<Object> read = new ArrayList<Object>();
        while (rows.next(initial)) read.add(slot.get().get(1));
        return read;
    }

    @Test
    public void pendingRowIteratorAppliesCheckerInitialRowAndPolicy() throws Exception {
        // the checker and the initial row's key hold in both phases
        assertEquals("[z]", pending(new ConstraintChecker(0, 3), 0, null).toString());
        // With the key (1, "any"), only t's row whose a is 1 comes through.
        assertEquals("[x]", pending(null, 0, new RowKey(new Object[] { 1, "any" })).toString());
        // at most four rows are read: t's three and the first of the plan
        assertEquals("[z]", pending(null, 4, null).toString());
    }

    // expressions

    @Test
    public void namedFunctionRefDisplayNames() throws Exception {
        // UPPER(@p) gives just UPPER, while @f as a second argument is kept in escaped form.
        // Special characters such as * and @ appear as _x…_ escapes, a dot becomes an underscore,
        // and an AS alias replaces the generated name.
        ColumnList<ColumnExpr> columns = ((SessionContext) parse("SELECT COUNT(*), SUM(t.a), UPPER(@p), FORMAT(b, @f), LOWER(b) AS l FROM t")).getColumns();
        assertEquals("COUNT__x002A_", columns.get(0).getDisplayName());
        assertEquals("SUM_t_a", columns.get(1).getDisplayName());
        assertEquals("UPPER", columns.get(2).getDisplayName());
        assertEquals("FORMAT_b__x0040_f", columns.get(3).getDisplayName());
        assertEquals("l", columns.get(4).getDisplayName());
        // Hand-built arguments show how each kind of node is flattened: a space in a column name
        // is escaped, a binary expression contributes its operands x and 2, and a nested
        // fn-prefixed name is appended verbatim with its space.
        ColumnList<AbstractValueNode> args = new ColumnList<AbstractValueNode>();
        args.add(new ColumnRef("first name"));
        args.add(new BinaryExpr(new ColumnRef("x"), new LiteralExpr("2", DbValue.of(2))));
        args.add(new NamedFunctionRef("fn UCASE", new ColumnList<AbstractValueNode>()));
        NamedFunctionRef fn = new NamedFunctionRef("dbo.pad", args);
        assertEquals("dbo_pad_first_x0020_name_x_2_fn UCASE", fn.getDisplayName());
        // The qualifier is the text before the dot; without a dot it is null.
        assertEquals("dbo", fn.getQualifier());
        assertNull(new NamedFunctionRef("pad", args).getQualifier());
        assertTrue(((NamedFunctionRef) args.get(2)).isFnPrefixed());
    }

    /**
     * The literal's text is the value's string form, so literal(null) has the text "null" and
     * wraps DbValue.of(null).
     */
    private static LiteralExpr literal(Object value) {
        return new LiteralExpr(String.valueOf(value), DbValue.of(value));
    }

    @Test
    public void equalityConditionValues() throws Exception {
        // true when the values are the same, NULL counting as a value; negated, when they differ
        assertEquals(DbValue.trueValue(), new EqualityCondition("c", literal(1), literal(1.0), false).getSnapshot());
        assertEquals(DbValue.falseValue(), new EqualityCondition("c", literal(1), literal(2), false).getSnapshot());
        assertEquals(DbValue.falseValue(), new EqualityCondition("c", literal("a"), literal(null), false).getSnapshot());
        assertEquals(DbValue.trueValue(), new EqualityCondition("c", literal(null), literal(null), false).getSnapshot());
        // The last argument negates the result: equal values give false, and a NULL against "a"
        // gives true.
        assertEquals(DbValue.falseValue(), new EqualityCondition("c", literal(1), literal(1), true).getSnapshot());
        assertEquals(DbValue.trueValue(), new EqualityCondition("c", literal("a"), literal(null), true).getSnapshot());
        // an operand without a value gives NULL
        assertEquals(DbValue.nullValue(), new EqualityCondition("c", literal(1), new ParameterRef("@p"), true).getSnapshot());
    }
}
