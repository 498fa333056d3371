/*
 * Turns the current statement, a CreateTableQuery or a SelectQuery, into SQL text. apply or
 * setStatement must come first, because setTable and setColumns write into that statement. toSql
 * and build then choose the form by the statement's class and raise an error for any other class.
 */
package DorveNor;

import java.sql.JDBCType;

/**
 * Writes the SQL of a CREATE TABLE or INSERT statement as SqlStatement.parse reads it back:
 * bracketed names and @pN parameters.
 */
public class SqlGenerator {
    private Statement statement;

    public static SqlGenerator create() {
        return new SqlGenerator();
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    /** Takes the statement to write. */
    public void apply(Statement statement) {
        setStatement(statement);
    }

    public void setTable(TableName table) {
        statement.setTable(table);
    }

    /** The column definitions of a CREATE TABLE, or the columns and values of an INSERT. */
    public void setColumns(ColumnList columns) {
        // Any statement that is not a CreateTableQuery is cast to SelectQuery, so only these two
        // kinds may be set before this call.
        if (statement instanceof CreateTableQuery) {
            ((CreateTableQuery) statement).setColumns(columns);
        } else {
            ((SelectQuery) statement).setColumns(columns);
        }
    }

    public String toSql() throws QueryException {
        StringBuilder sql = new StringBuilder();
        if (statement instanceof CreateTableQuery) {
            CreateTableQuery create = (CreateTableQuery) statement;
            // A table with no column definitions is refused rather than written with an empty
            // column list.
            if (create.getColumnDefinitions().isEmpty()) {
                throw ErrorUtil.create(ErrorCategory.STMT, "The table [{0}] has no columns to create.", new Object[] { create.getTableName() });
            }
            sql.append("CREATE TABLE ").append(create.hasIfNotExists() ? "IF NOT EXISTS " : "").append(quote(create.getTable())).append(" (");
            String separator = "";
            for (ColumnDefinition column : create.getColumnDefinitions()) {
                // Each definition is written as name, type, an optional (size[, precision]) and
                // its flags. For example, a column Amount of type DECIMAL, size 10, precision 2,
                // not nullable, default 0 becomes [Amount] DECIMAL(10, 2) NOT NULL DEFAULT 0.
                sql.append(separator).append(quote(column.name)).append(' ').append(typeOf(column));
                if (!ConfigUtil.isEmpty(column.size)) {
                    sql.append('(').append(column.size);
                    if (!ConfigUtil.isEmpty(column.precision)) sql.append(", ").append(column.precision);
                    sql.append(')');
                }
                if (!column.nullable) sql.append(" NOT NULL");
                if (column.primaryKey) sql.append(" PRIMARY KEY");
                // The default is written exactly as stored, without quoting.
                if (column.defaultValue != null) sql.append(" DEFAULT ").append(column.defaultValue);
                separator = ", ";
            }
            return sql.append(')').toString();
        }
        if (statement instanceof SelectQuery) {
            SelectQuery insert = (SelectQuery) statement;
            StringBuilder values = new StringBuilder();
            sql.append("INSERT INTO ").append(quote(insert.getTable())).append(" (");
            String separator = "";
            // Names and values are built side by side with the same separator, so the nth name
            // lines up with the nth value.
            for (ColumnExpr column : insert.getColumns()) {
                sql.append(separator).append(quote(column.getName()));
                values.append(separator).append(valueOf(column.getExpression()));
                separator = ", ";
            }
            return sql.append(") VALUES (").append(values).append(')').toString();
        }
        throw ErrorUtil.build(ErrorCategory.STMT, "Only CREATE TABLE and INSERT statements are written.");
    }

    public String build() throws QueryException {
        return toSql();
    }

    /** The name with each of its parts bracketed: [catalog].[schema].[table]. */
    public String quote(TableName table) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getName() }) {
            // Empty parts are skipped, so a table with only a schema S and a name T gives [S].[T].
            if (ConfigUtil.isEmpty(part)) continue;
            if (name.length() > 0) name.append('.');
            name.append(quote(part));
        }
        return name.toString();
    }

    private static String quote(String name) {
        return "[" + name + "]";
    }

    /** The column's type name; a definition with only an SQL type code (dataType) is written by the code's name. */
    private static String typeOf(ColumnDefinition column) {
        if (!ConfigUtil.isEmpty(column.type)) return column.type;
        // A numeric dataType is looked up as a java.sql.Types code, so 4 gives INTEGER. A code
        // that JDBCType does not know, or no type at all, falls back to VARCHAR.
        if (ConfigUtil.isInteger(column.dataType)) {
            try {
                return JDBCType.valueOf(Integer.parseInt(column.dataType)).getName();
            } catch (IllegalArgumentException e) {
                // a source's own type code: the value is kept as text
            }
        }
        return "VARCHAR";
    }

    private static String valueOf(AbstractValueNode value) {
        // A bound parameter is written by its name. Otherwise the node's current value decides the
        // form: NULL, a number as its text, or anything else in single quotes with each quote
        // doubled, so it's becomes 'it''s'.
        if (value instanceof ParameterExpr && ((ParameterExpr) value).isParameter()) {
            return ((ParameterExpr) value).getParameterName();
        }
        DbValue constant = value.getSnapshot();
        if (constant.getType() == DbValueType.NULL) return "NULL";
        if (constant.getType() == DbValueType.NUMBER) return constant.asString(null);
        return "'" + constant.asString(null).replace("'", "''") + "'";
    }
}
