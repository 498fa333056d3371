/*
 * Turns each resolved query column into a ColumnInfo held in a ColumnCollector, in the order the
 * columns are reported. onColumn picks the table and column names and drops hidden columns, and
 * pseudo columns the filter rejects, from star expansions; buildColumn makes the record and
 * onColumnError decides which failures are skipped. In debug mode, columns without metadata get a
 * placeholder and not-found columns are skipped.
 */
package DorveNor;

import java.sql.Types;

public class ColumnMetadataListener
    implements ColumnListener
{
    /**
     * Holds only the most recent exception from reading a star column's properties; later ones
     * overwrite it.
     */
    private Exception lastException;
    private ColumnCollector collector;
    /**
     * When true, buildColumn marks every column read-only and neither insertable nor updatable.
     */
    private boolean rawNames = false;
    private boolean debug = false;
    private ColumnFilter filter;

    public ColumnMetadataListener(boolean debug)
    {
        collector = new ColumnCollector();
        this.debug = debug;
    }

    public void setRawNames(boolean value)
    {
        rawNames = value;
    }

    public void setFilter(ColumnFilter filter)
    {
        this.filter = filter;
    }
	
    @Override
    public void onColumn(ColumnContext context, TableName table, ColumnExpr columnexp, ColumnMeta columnmeta)
    {
        if (debug) {
            String tableName = "";
            if (table != null) {
                tableName = table.getName();
            }
            String columnName = columnexp.getColumnName();
            // Only debug mode fills in missing metadata: a VARCHAR column of size 2000 named after
            // the expression and the table.
            if (columnmeta == null) {
                // placeholder metadata for a column without any
                columnmeta = new ColumnMeta(-1, "", "", tableName, columnName, Types.VARCHAR, 0, 2000, 0, 0, false, false, false, true, true,
                                            false, false, null, null, null);
            }
        }
        String tableName = columnmeta.getTable();
        String columnName = columnmeta.getColumn();
        // A given table node's alias replaces the metadata's table name, so columns are reported
        // under the name used in the query.
        if (table != null) {
            tableName = table.getAlias();
        }

        boolean skip = false;

        // Only columns from a star expansion are filtered; an explicitly named column is always
        // kept and takes the expression's label as its name.
        if (columnexp instanceof StarColumn) {
            try {
                // A property parsing failure is recorded in lastException and the column is still
                // added, since skip stays false.
                boolean pseudo = ConfigUtil.parseBoolean(columnmeta.getProperty("IsPseudoColumn"), false);
                if (pseudo && filter != null && !filter.accepts(tableName, columnName)) {
                    // pseudo columns rejected by the filter are skipped
                    skip = true;
                } else if (columnmeta.isHidden()) {
                    skip = true; // skip hidden columns
                }
            } catch (Exception ex) {
                lastException = ex;
            }
        } else {
            // use real column name
            columnName = columnexp.getLabel();
        }

        if (!skip) {
            // The ordinal is the collector's count before the add, so ordinals follow the order of
            // added columns and skipped columns take none.
            collector.add(buildColumn(collector.count(), columnmeta, tableName, columnName));
        }
    }

    @Override
    public void onColumnError(ColumnContext context, TableName table, ColumnExpr columnexp, QueryException e, boolean[] skip)
    {
        // in debug mode a missing column is skipped instead of failing
        if (debug) {
            String errorCode = ErrorUtil.getErrorCode(null, e);
            // skip is an out parameter: setting its first element tells the caller to drop the
            // column; every other error, and any error outside debug mode, leaves it unchanged.
            if ( ConfigUtil.equalsIgnoreCase(errorCode, "COLUMN_NOT_FOUND")) {
                skip[0] = true;
            }
        }
    }

    public ColumnCollector getCollector()
    {
        return collector;
    }

    public Exception getLastException()
    {
        return lastException;
    }

    /**
     * Catalog, schema and base table come from the metadata, while tableName, possibly an alias,
     * and columnName fill the name and label slots.
     */
    private ColumnInfo buildColumn(int ordinal,
                                   ColumnMeta columnmeta,
                                   String tableName,
                                   String columnName)
    {

        // Raw names force read-only true and insertable and updatable false; otherwise these flags
        // come from the metadata.
        if (rawNames) {
            return new ColumnInfo(ordinal, columnmeta.getCatalog(), columnmeta.getSchema(),
                                  columnmeta.getTable(), tableName, columnName, columnName, columnmeta.getDataType(),
                                  columnmeta.getSubType(), columnmeta.getColumnSize(), columnmeta.getPrecision(), columnmeta.getScale(),
                                  columnmeta.isKey(), columnmeta.isAutoIncrement(), columnmeta.isHidden(), true,
                                  columnmeta.isNullable(), false, false, columnmeta.getDescription(), columnmeta.getDefaultValue(),
                                  ColumnUtil.getProperties(columnmeta));
        } else {
            return new ColumnInfo(ordinal, columnmeta.getCatalog(), columnmeta.getSchema(),
                                  columnmeta.getTable(), tableName, columnName, columnName, columnmeta.getDataType(),
                                  columnmeta.getSubType(), columnmeta.getColumnSize(), columnmeta.getPrecision(), columnmeta.getScale(),
                                  columnmeta.isKey(), columnmeta.isAutoIncrement(), columnmeta.isHidden(), columnmeta.isReadOnly(),
                                  columnmeta.isNullable(), columnmeta.isInsertable(), columnmeta.isUpdatable(), columnmeta.getDescription(), columnmeta.getDefaultValue(),
                                  ColumnUtil.getProperties(columnmeta));
        }
    }
}
