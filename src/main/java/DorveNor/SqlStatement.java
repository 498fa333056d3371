/*
 * Parses SQL text with a Tokenizer, by recursive descent, into the package's statement objects.
 * The constructor dispatches on the first token, and on the second for CREATE TABLE, then sets
 * type and statement. For a SELECT and for a local view it also keeps the SELECT in query. Each
 * parse method consumes tokens in order through accept and expect and returns with the tokenizer
 * just past what it read. The getters pick out statement by type or class and give null for a
 * statement of another kind.
 */
package DorveNor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A parsed SQL statement: SELECT, INSERT, UPDATE, CREATE TABLE, DROP, CREATE / ALTER LOCAL VIEW.
 */
public class SqlStatement {
    /**
     * These words end an item, so parseAlias does not take them as an alias: in FROM t WHERE …,
     * WHERE stays for the clause.
     */
    private static final List<String> CLAUSE_WORDS = Arrays.asList("FROM", "WHERE", "GROUP", "HAVING", "ORDER",
            "JOIN", "INNER", "LEFT", "RIGHT", "OUTER", "CROSS", "ON", "UNION", "AS", "ASC", "DESC", "AND", "OR", "IN");

    private StatementType type;
    private Statement statement;
    /**
     * Set for a SELECT and for the SELECT after AS in a CREATE or ALTER of a local view; null for
     * the other statements.
     */
    private SessionContext query;

    public SqlStatement(SessionContext query) {
        this.type = StatementType.SELECT;
        this.statement = query;
        this.query = query;
    }

    /** Reads the statement from its text; the type, if given, is the kind of statement the text holds. */
    public SqlStatement(String text, ConnectionContext context, StatementType type) throws QueryException {
        // The given type is only a starting value: every branch that parses sets it from the text.
        this.type = type;
        Tokenizer t = new Tokenizer(text);
        Token first = t.peek();
        try {
            if (first.is("SELECT")) {
                this.type = StatementType.SELECT;
                query = parseSelect(t, context);
                statement = query;
            } else if (first.is("INSERT")) {
                this.type = StatementType.INSERT;
                statement = parseInsert(t, context);
            } else if (first.is("UPDATE")) {
                this.type = StatementType.UPDATE;
                statement = parseUpdate(t, context);
            } else if (first.is("CREATE") && t.peek(1).is("TABLE")) {
                this.type = StatementType.CREATE;
                statement = parseCreateTable(t, context);
            } else if (first.is("CREATE") || first.is("ALTER")) {
                this.type = first.is("CREATE") ? StatementType.CREATE : StatementType.ALTER;
                statement = new CreateTableStatement(t, context);
                t.expect("AS");
                query = parseSelect(t, context);
            } else if (first.is("DROP")) {
                this.type = StatementType.DROP;
                statement = new CreateTableStatement(t, context);
            } else {
                throw t.error(ErrorFactory.create("The statement '" + first.getText() + "' is not supported."));
            }
        } catch (QueryException e) {
            throw e;
        } catch (Exception e) {
            // Other failures during the parse are wrapped into a QueryException with their
            // message, so callers see one exception type.
            throw new QueryException(null, ConfigUtil.errorMessage(e), e);
        }
        // One trailing semicolon is allowed. Anything after it is left unread and raises the error
        // below, and so is a clause out of order, such as WHERE after ORDER BY.
        if (t.peek().is(";")) t.skip();
        if (!t.peek().isEnd()) {
            throw t.error(ErrorFactory.create("Unexpected '" + t.peek().getText() + "' after the end of the statement."));
        }
        // The original text is kept on the statement; getQuery reads it back for statements that
        // are not SELECTs.
        statement.setText(text);
    }

    public static SqlStatement parse(String text) throws QueryException {
        return new SqlStatement(text, null, null);
    }

    /** Applies the rules of the set that the in-memory engine has: DummyTable (a SELECT without a table reads DUAL). */
    public static void rewrite(SqlStatement sql, Dialect dialect, RuleSet rules) {
        // Only the DummyTable rule is applied here: a SELECT with no FROM, such as SELECT 1, is
        // given the table DUAL.
        if (rules.contains("DummyTable") && sql.query != null && sql.query.getFrom() == null) {
            sql.query.setTable(TableName.create(null, null, "DUAL"));
        }
    }

    public Statement getStatement() {
        return statement;
    }

    /** The name of the table the statement works on, null without one. */
    public String getTable() {
        return statement.getTableName();
    }

    public OperationType getOperation() {
        switch (type) {
            case SELECT: return OperationType.SELECT;
            case INSERT: return OperationType.INSERT;
            case UPDATE: return OperationType.UPDATE;
            // DROP is reported as a DELETE operation. CREATE, ALTER and any other type have no
            // operation and give null.
            case DROP: return OperationType.DELETE;
            default: return null;
        }
    }

    public SessionContext getSelect() {
        // Only a plain SELECT answers here; a view's SELECT, also held in query, is reached
        // through getQuery.
        return type == StatementType.SELECT ? query : null;
    }

    /** The SELECT of the statement: the query itself, or that of a view; for another statement, an empty one of its text. */
    public SessionContext getQuery() {
        if (query != null) return query;
        // The empty query built here has no connection context and carries only the statement's
        // text, so callers always get a non-null SessionContext.
        SessionContext none = new SessionContext(null);
        none.setText(statement.getText());
        return none;
    }

    public TableName getSource() {
        return query == null ? null : query.getSource();
    }

    public SelectQuery getInsert() {
        return statement instanceof SelectQuery ? (SelectQuery) statement : null;
    }

    public UpdateStatement getUpdate() {
        return statement instanceof UpdateStatement ? (UpdateStatement) statement : null;
    }

    public CreateTableQuery getCreateTable() {
        return statement instanceof CreateTableQuery ? (CreateTableQuery) statement : null;
    }

    public CreateTableStatement getDelete() {
        return type == StatementType.DROP ? (CreateTableStatement) statement : null;
    }

    public CreateTableStatement getDropStatement() {
        return getDelete();
    }

    public CreateTableStatement getCreateLocalView() {
        return type == StatementType.CREATE && statement instanceof CreateTableStatement ? (CreateTableStatement) statement : null;
    }

    public CreateTableStatement getAlterLocalView() {
        return type == StatementType.ALTER ? (CreateTableStatement) statement : null;
    }

    /**
     * Consumes the next token only when it is the given word, which lets the parser try optional
     * words without stepping back.
     */
    private static boolean accept(Tokenizer t, String word) {
        if (!t.peek().is(word)) return false;
        t.skip();
        return true;
    }

    private static SelectStatement parseSelect(Tokenizer t, ConnectionContext context) throws QueryException {
        t.expect("SELECT");
        SelectStatement select = new SelectStatement(context);
        // DISTINCT is optional. At least one select item is required, and another follows each
        // comma.
        select.distinct = accept(t, "DISTINCT");
        do {
            select.columns.add(parseSelectItem(t));
        } while (accept(t, ","));
        if (accept(t, "FROM")) {
            TableName from = parseFromItem(t, context);
            while (t.peek().is("JOIN") || t.peek().is("INNER") || t.peek().is("LEFT") || t.peek().is("RIGHT") || t.peek().is("CROSS")) {
                // At the first join keyword, the first FROM item is wrapped once into a
                // NestedJoin, and every joined table after it is appended to the same list. For
                // FROM a JOIN b ON … LEFT JOIN c ON …, joined ends up as a, b, c, with the ON
                // conditions stored on b and c.
                if (from.kind != TableKind.NestedJoin) {
                    TableName join = new TableName(null, null, null, null);
                    join.kind = TableKind.NestedJoin;
                    join.joined.add(from);
                    from = join;
                }
                boolean cross = accept(t, "CROSS");
                // The words before JOIN are consumed here: CROSS, INNER, or LEFT or RIGHT with an
                // optional OUTER. A CROSS join takes no ON.
                if (!cross && !accept(t, "INNER") && (accept(t, "LEFT") || accept(t, "RIGHT"))) accept(t, "OUTER");
                t.expect("JOIN");
                TableName joined = parseFromItem(t, context);
                from.joined.add(joined);
                if (!cross) {
                    t.expect("ON");
                    joined.condition = parseCondition(t);
                }
            }
            select.setTable(from);
        }
        // The clauses after FROM are recognized only in this order: WHERE, GROUP BY, HAVING, ORDER
        // BY.
        if (accept(t, "WHERE")) {
            select.where = parseCondition(t);
        }
        if (accept(t, "GROUP")) {
            t.expect("BY");
            select.groupBy = new ColumnList<AbstractValueNode>();
            do {
                select.groupBy.add(parseOperand(t));
            } while (accept(t, ","));
        }
        if (accept(t, "HAVING")) {
            select.having = parseCondition(t);
        }
        if (accept(t, "ORDER")) {
            t.expect("BY");
            select.orderBy = new ColumnList<OrderItem>();
            do {
                select.orderBy.add(new OrderItem(parseOperand(t)));
                // An ASC or DESC after the item is consumed; the OrderItem is built from the
                // operand alone.
                if (!accept(t, "ASC")) accept(t, "DESC");
            } while (accept(t, ","));
        }
        return select;
    }

    /** Reads a table with its alias, or a nested query (SELECT …) with its alias; a table gets its known columns from the context. */
    private static TableName parseFromItem(Tokenizer t, ConnectionContext context) throws QueryException {
        // A parenthesized FROM item is a nested SELECT. It becomes a NestedQuery node whose inner
        // is that SELECT's own FROM and whose alias follows the closing parenthesis.
        if (accept(t, "(")) {
            SelectStatement query = parseSelect(t, context);
            t.expect(")");
            TableName nested = new TableName(null, null, null, parseAlias(t));
            nested.kind = TableKind.NestedQuery;
            nested.inner = query.getFrom();
            for (ColumnExpr column : query.getColumns()) {
                // If any select item is not a star, the nested node takes the whole select list as
                // its columns. For (SELECT a, * FROM t) x the columns are a and *, while (SELECT *
                // FROM t) x leaves columns unset.
                if (!(column instanceof StarColumn)) nested.columns = query.getColumns();
            }
            return nested;
        }
        TableName name = NameParser.parseTableName(t, context);
        TableName table = TableName.newBuilder(name.getCatalog(), name.getSchema(), name.getName()).alias(parseAlias(t)).build();
        if (context != null) {
            try {
                // With a context, the table's columns are looked up. An empty or null answer
                // leaves columns unset, and a failed lookup marks the table invalid instead of
                // stopping the parse.
                ColumnMeta[] columns = context.getColumns(table.getCatalog(), table.getSchema(), table.getName());
                if (columns != null && columns.length > 0) {
                    table.columns = new ColumnList<ColumnExpr>();
                    for (ColumnMeta column : columns) table.columns.add(new ColumnRef(column.getName()));
                }
            } catch (Exception e) {
                table.invalid = true;
            }
        }
        return table;
    }

    private static String parseAlias(Tokenizer t) throws QueryException {
        if (accept(t, "AS")) {
            if (!t.peek().isName()) throw t.error(ErrorFactory.create("Expected an alias after AS."));
            return t.next().getText();
        }
        Token token = t.peek();
        // Without AS, a following name is taken as the alias unless it is a WORD token listed in
        // CLAUSE_WORDS. A name token of another kind is taken even when its text matches one of
        // those words.
        if (token.isName() && !(token.getKind() == Token.WORD && CLAUSE_WORDS.contains(token.getText().toUpperCase()))) {
            return t.next().getText();
        }
        return null;
    }

    private static ColumnExpr parseSelectItem(Tokenizer t) throws QueryException {
        // A select item has one of three forms: *, table.* (the name, dot and star are all
        // consumed), or an expression with an optional alias.
        if (accept(t, "*")) return new StarColumn(null);
        if (t.peek().isName() && t.peek(1).is(".") && t.peek(2).is("*")) {
            TableName table = TableName.create(null, null, t.next().getText());
            t.skip();
            t.skip();
            return new StarColumn(table);
        }
        ColumnExpr column = parseOperand(t);
        String alias = parseAlias(t);
        // An alias rebuilds the item. A column keeps its table and name, a function keeps its
        // arguments, and any other expression, such as a literal or a parameter, is wrapped in a
        // ColumnRef named by the alias.
        if (alias == null) return column;
        if (column instanceof ColumnRef) return new ColumnRef(column.getTable(), column.getName(), alias);
        if (column instanceof NamedFunctionRef) {
            return new NamedFunctionRef(column.getName(), alias, ((NamedFunctionRef) column).getArguments());
        }
        return new ColumnRef(alias, column);
    }

    private static FunctionExpr parseCondition(Tokenizer t) throws QueryException {
        FunctionExpr left = parseAnd(t);
        // OR is the lowest level, with AND below it, and both fold to the left, so a = 1 OR b = 2
        // AND c = 3 becomes Or(a = 1, And(b = 2, c = 3)).
        while (accept(t, "OR")) {
            left = new ArithmeticExpr(left, LogicalOperator.Or, parseAnd(t));
        }
        return left;
    }

    private static FunctionExpr parseAnd(Tokenizer t) throws QueryException {
        FunctionExpr left = parsePredicate(t);
        while (accept(t, "AND")) {
            left = new ArithmeticExpr(left, LogicalOperator.And, parsePredicate(t));
        }
        return left;
    }

    private static FunctionExpr parsePredicate(Tokenizer t) throws QueryException {
        // A parenthesized condition is kept as a ParenExpr. Otherwise a predicate is only a
        // comparison with = or an IN list of operands, and any other operator raises an error.
        if (accept(t, "(")) {
            FunctionExpr inner = parseCondition(t);
            t.expect(")");
            return new ParenExpr(inner);
        }
        ColumnExpr left = parseOperand(t);
        if (accept(t, "=")) {
            return new CaseExpr(left, FilterOp.EQUAL, parseOperand(t));
        }
        if (accept(t, "IN")) {
            t.expect("(");
            List<AbstractValueNode> items = new ArrayList<AbstractValueNode>();
            do {
                items.add(parseOperand(t));
            } while (accept(t, ","));
            t.expect(")");
            return new CaseExpr(left, FilterOp.IN, new ListExpr(items.toArray(new AbstractValueNode[items.size()])));
        }
        throw t.error(ErrorFactory.create("Expected = or IN but found '" + t.peek().getText() + "'."));
    }

    private static ColumnExpr parseOperand(Tokenizer t) throws QueryException {
        Token token = t.peek();
        // Literal and parameter tokens are taken whole. A number's text goes through BigDecimal,
        // so its digits and scale are kept as written; for example, 1.50 keeps two decimals.
        switch (token.getKind()) {
            case Token.PARAMETER:
                t.skip();
                return new ParameterRef(token.getText());
            case Token.STRING:
                t.skip();
                return new LiteralExpr(token.getText(), DbValue.of(token.getText()));
            case Token.NUMBER:
                t.skip();
                return new LiteralExpr(token.getText(), DbValue.of(new BigDecimal(token.getText())));
            default:
                break;
        }
        // A minus sign counts only directly before a number, where the two join into one negative
        // literal such as -5; any other minus is not read as a number.
        if (token.is("-") && t.peek(1).getKind() == Token.NUMBER) {
            t.skip();
            String number = "-" + t.next().getText();
            return new LiteralExpr(number, DbValue.of(new BigDecimal(number)));
        }
        if (token.is("NULL")) {
            t.skip();
            return new LiteralExpr("NULL", DbValue.nullValue());
        }
        if (!token.isName()) {
            throw t.error(ErrorFactory.create("Unexpected '" + token.getText() + "' in the expression."));
        }
        String name = t.next().getText();
        // A name followed by an opening parenthesis is a function call: NAME() has no arguments,
        // and COUNT(*) has a star argument. A name followed by a dot and another name is a
        // qualified column, and a bare name is a column.
        if (accept(t, "(")) {
            ColumnList<AbstractValueNode> arguments = new ColumnList<AbstractValueNode>();
            if (!t.peek().is(")")) {
                do {
                    arguments.add(accept(t, "*") ? new StarColumn(null) : parseOperand(t));
                } while (accept(t, ","));
            }
            t.expect(")");
            return new NamedFunctionRef(name, arguments);
        }
        if (accept(t, ".")) {
            if (!t.peek().isName()) throw t.error(ErrorFactory.create("Expected a column name after " + name + "."));
            return new ColumnRef(TableName.create(null, null, name), t.next().getText(), null);
        }
        return new ColumnRef(null, name, null);
    }

    private static SelectQuery parseInsert(Tokenizer t, ConnectionContext context) throws QueryException {
        t.expect("INSERT");
        t.expect("INTO");
        SelectQuery insert = new SelectQuery(context);
        insert.setTable(NameParser.parseTableName(t, context));
        List<String> names = new ArrayList<String>();
        t.expect("(");
        do {
            if (!t.peek().isName()) throw t.error(ErrorFactory.create("Expected a column name."));
            names.add(t.next().getText());
        } while (accept(t, ","));
        t.expect(")");
        t.expect("VALUES");
        t.expect("(");
        List<ColumnExpr> values = new ArrayList<ColumnExpr>();
        do {
            values.add(parseOperand(t));
        } while (accept(t, ","));
        t.expect(")");
        // Only one VALUES row is read, and its count must match the column list; each name is
        // paired with the value in the same place.
        if (names.size() != values.size()) {
            throw t.error(ErrorFactory.create("The INSERT names " + names.size() + " columns but gives " + values.size() + " values."));
        }
        for (int i = 0; i < names.size(); i++) {
            insert.getColumns().add(new ColumnRef(names.get(i), values.get(i)));
        }
        return insert;
    }

    private static UpdateStatement parseUpdate(Tokenizer t, ConnectionContext context) throws QueryException {
        t.expect("UPDATE");
        UpdateStatement update = new UpdateStatement(context);
        update.setTable(NameParser.parseTableName(t, context));
        t.expect("SET");
        do {
            // The SET target is parsed as an operand, and only its name is kept as the column to
            // assign.
            String name = parseOperand(t).getName();
            t.expect("=");
            update.columns.add(new ColumnRef(name, parseOperand(t)));
        } while (accept(t, ","));
        if (accept(t, "WHERE")) update.where = parseCondition(t);
        return update;
    }

    private static CreateTableQuery parseCreateTable(Tokenizer t, ConnectionContext context) throws QueryException {
        t.expect("CREATE");
        t.expect("TABLE");
        CreateTableQuery create = new CreateTableQuery(context);
        if (accept(t, "IF")) {
            t.expect("NOT");
            t.expect("EXISTS");
            create.ifNotExists = true;
        }
        create.setTable(NameParser.parseTableName(t, context));
        t.expect("(");
        do {
            ColumnDefinition column = new ColumnDefinition();
            if (!t.peek().isName()) throw t.error(ErrorFactory.create("Expected a column name."));
            column.name = t.next().getText();
            if (!t.peek().isName()) throw t.error(ErrorFactory.create("Expected the type of " + column.name + "."));
            // The type is upper-cased, and size and precision are kept as the raw token text. So
            // decimal(10,2) gives DECIMAL with size 10 and precision 2, which SqlGenerator writes
            // back as DECIMAL(10, 2).
            column.type = t.next().getText().toUpperCase();
            if (accept(t, "(")) {
                column.size = t.next().getText();
                if (accept(t, ",")) column.precision = t.next().getText();
                t.expect(")");
            }
            // Column flags may come in any order and may repeat, with the last one winning. The
            // loop ends at the first word that is none of them.
            while (true) {
                if (accept(t, "NOT")) {
                    t.expect("NULL");
                    column.nullable = false;
                } else if (accept(t, "NULL")) {
                    column.nullable = true;
                } else if (accept(t, "PRIMARY")) {
                    t.expect("KEY");
                    column.primaryKey = true;
                } else if (accept(t, "DEFAULT")) {
                    column.defaultValue = parseOperand(t).getValue().asString(null);
                } else {
                    break;
                }
            }
            create.getColumnDefinitions().add(column);
        } while (accept(t, ","));
        t.expect(")");
        return create;
    }
}
