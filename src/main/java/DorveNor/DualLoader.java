package DorveNor;

/**
 * The columns of DUAL, the table of one row that a SELECT of values alone reads: one text column, DUMMY.
 */
public class DualLoader {

    public static ColumnMeta[] load(String schema, String catalog, String table) {
        return new ColumnMeta[] { ColumnMetaFactory.create(catalog, schema, table, "DUMMY", "VARCHAR", 0, 1, null, false, "true",
                "", "", null, false, "true", false) };
    }
}
