package DorveNor;

import java.sql.Types;
import java.util.Vector;

/**
 * Reads the #TEMP tables of a connection.
 */
public class TableSource {
    private final DbConnection connection;

    public TableSource(DbConnection connection) {
        this.connection = connection;
    }

    /** The rows of the #TEMP table of the name (given without its #TEMP), their values as text. */
    public ParamSet[] loadTable(String name) throws Exception {
        SqlStatement select = SqlStatement.parse("SELECT * FROM [" + name + "#TEMP]");
        DbResultSet result = connection.query(connection.prepare(new DbStatementRequest(select, 1)), null, 0);
        ColumnMeta[] columns = result.getColumns();
        Vector<ParamSet> rows = new Vector<ParamSet>();
        while (result.next()) {
            ParamSet row = new ParamSet();
            for (int i = 0; i < columns.length; i++) row.put(columns[i].getName(), (String) result.getValue(i, Types.VARCHAR));
            rows.add(row);
        }
        return rows.toArray(new ParamSet[rows.size()]);
    }
}
