/*
 * Reads rows from a JSON web service page by page and emits them into the command context. execute
 * either resumes a cursor saved in the state store under "iterator" or, through start, opens a new
 * GET request cursor and saves it there, and fetchAll drains the cursor into handleRow. The first
 * row fixes the column index map, renaming fields, appending aggregate columns and recording where
 * birthday sits; every row then gets extra values filled in and birthday trimmed to ten
 * characters, and is emitted or skipped. A "rows@next" value in the payload selects the page to
 * fetch.
 */
package DorveNor;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class PaginatedQuery extends ODataWriteCommand implements Command {

    private int birthdayIndex = -1;
    private Hashtable<String, String> fieldNames = new Hashtable<String, String>();
    private Hashtable aggregates = new Hashtable();
    private Hashtable extraValues = new Hashtable();
    private HashMap columnIndexes = null;
    private int rowCount = 0;
    private JsonCursor cursor;
    private Boolean hasInvalidId = false;
    private IteratorState iteratorState;
    private StateStore stateStore;
    /**
     * Page marker kept as text; defaults to "0" and is replaced by the payload's "rows@next" when
     * present.
     */
    private String nextRows = "0";
    private boolean supportsPagination;
    private boolean lastPage = false;


    @Override
    public void execute(CommandContext context) throws QueryException {
        initQuery(context);
        // Pagination is assumed unless the option other:supportsPagination says otherwise.
        supportsPagination = ConfigUtil.getBoolean(options.getString("other:supportsPagination"), true);
        if (!ConfigUtil.isEmpty(jsonPayload.get("rows@next"))) {
            nextRows = ConfigUtil.getStringOr(jsonPayload.get("rows@next"), "0");
            queryMeta.setLimit(nextRows);
        }
        queryMeta.prepare();
        lastPage = queryMeta.isLastPage();
        if (!ConfigUtil.isEmpty(options.getString("other:selectRequired")) && !hasRequiredParams(queryMeta.getRequired(), "select")) {
            throw ErrorFactory.create(393218,
                                      "Column {0} are required filters for select",
                                      new Object[]{options.getString("other:selectRequired")}
            );
        }
        stateStore = (StateStore) context.get("statestore");
        iteratorState = (IteratorState) stateStore.get("iterator");
        if (iteratorState != null) {
            cursor = iteratorState.cursor;
        }
        // A saved cursor with no rows@next request means nothing new is asked for, so the call
        // returns without emitting rows.
        if (cursor != null && ConfigUtil.isEmpty(jsonPayload.get("rows@next"))) {
            return;
        }
        if (cursor != null && cursor.hasNext()) {
            fetchAll();
        } else {
            start();
        }
    }


    private void fetchAll() throws QueryException {
        while (cursor.hasNext()) {
            ParamSet row = cursor.next();
            rowCount++;
            handleRow(row);
        }
    }

    private void start() throws QueryException {
        String token = connection.get("_session");
        if (!ConfigUtil.isEmpty(token)) {
            jsonPayload.put("token", token);
        }
        String entityName = baseUrl + queryMeta.getPath();
        aggregates = queryMeta.getAggregates();
        mapColumns(fieldNames);
        jsonPayload.put("url", entityName);
        jsonPayload.put("repeatElementXPath", "/json");
        jsonPayload.put("requestType", "GET");
        cursor = context.openCursor(new JsonSessionRequest(), jsonPayload);
        cursor.setStart(1);
        // Without pagination the limit is -1; otherwise it is the page size.
        cursor.setLimit(supportsPagination ? pageSize.intValue() : -1);
        int timeout = ConfigUtil.getInt(jsonPayload.get("Timeout"), 300);
        // The timeout never drops below 300: a Timeout of 120 yields 300, while 600 stays 600.
        cursor.setTimeout(timeout > 300 ? timeout : 300);
        iteratorState = new IteratorState(cursor);
        // Saving the iterator lets a later execute call resume this cursor instead of sending a
        // new request.
        stateStore.put("iterator", iteratorState);
        fetchAll();
    }

    private void handleRow(ParamSet row) throws QueryException {
        // Column indexes are built once, from the first row, and reused for all later rows.
        if (columnIndexes == null) {
            columnIndexes = row.getColumnIndexes();
            synchronized (columnIndexes) {
                ConfigParser.applyNames(columnIndexes, fieldNames);
                appendExtraColumns();
                ConfigParser.applyExtra(columnIndexes,
                                        extraColumns,
		                	            extraMeta.getEntries(),
                                        extraValues
                );
            }
            if (columnIndexes.containsKey("birthday")) {
                birthdayIndex = (Integer) columnIndexes.get("birthday");
            }
        }
        Vector values = row.getValues();
        ConfigParser.applyRow(columnIndexes, values, extraValues);
        // Reset per row so an earlier row's flag does not carry over.
        hasInvalidId = false;
        if (columnIndexes.containsKey("id")) {
            int index = (Integer) columnIndexes.get("id");
            if (values.size() > index) {
                String columnValue = (String) values.get(index);
                // An id holding the text "is not valid for " marks the row, which is skipped
                // rather than emitted.
                if (columnValue.contains("is not valid for ")) {
                    hasInvalidId = true;
                }
            }
        }
        if (birthdayIndex > -1) {
            String birthday = (String) values.get(birthdayIndex);
            if (!ConfigUtil.isEmpty(birthday)) {
                // Keeps only the first ten characters, e.g. "1990-05-17T00:00:00" becomes
                // "1990-05-17".
                values.set(birthdayIndex, birthday.substring(0, 10));
            }
        }
        // Once the count reaches a full page, pagination applies and this is not the last page,
        // rows@next is set one past the current marker, e.g. "0" gives "1".
        if (rowCount == pageSize.intValue() && supportsPagination && !lastPage) {
            cursor.next().set("rows@next", ConfigUtil.toText(Integer.parseInt(nextRows) + 1));
        }
        if (hasInvalidId) {
            cursor.skip();
        } else {
            cursor.emit(context);
        }
    }

    private void mapColumns(Hashtable<String, String> fieldNames) throws QueryException {
        boolean useCustom = ConfigUtil.getBoolean(connection.get("IncludeCustomFields"), true);
        for (ColumnMeta meta : columns.getColumns()) {
            String fieldName = meta.getAttribute("OTHER:FIELDNAME");
            // Only a FIELDNAME attribute that differs from the column name adds a rename, stored
            // unquoted.
            if (!ConfigUtil.isEmpty(fieldName) && !ConfigUtil.isSame(fieldName, meta.getName())) {
                fieldNames.put(meta.getName(), ConfigUtil.unquote(fieldName));
            }
            if (!ConfigUtil.isEmpty(meta.getAttribute("OTHER:AGGREGATE"))) {
                boolean isCustomField = ConfigUtil.isSame(meta.getName(), "customfields");
                // Aggregates are registered for every column except customfields when custom
                // fields are included.
                if (!useCustom || !isCustomField) {
                    ConfigParser.registerAggregate(meta,
                                                                    jsonPayload,
                                                                    "OTHER:AGGREGATE",
                                                                    "aggregatepath#",
                                                                    "aggregatename#",
                                                                    "/json/"
                    );
                }
            }
        }
    }

    private void appendExtraColumns() {
        Enumeration columnIter;
        // New columns start right after the existing ones: with five columns and two non-empty
        // aggregates they get 5 and 6, and Hashtable order decides which gets which.
        int index = columnIndexes.size();
        columnIter = aggregates.keys();
        while (columnIter.hasMoreElements()) {
            String columnName = (String) columnIter.nextElement();
            String column = (String) aggregates.get(columnName);
            if (!ConfigUtil.isEmpty(column)) {
                columnIndexes.put(columnName.toLowerCase(), index);
                extraValues.put(index, column);
                index++;
            }
        }
    }

    @Override
    public String describe() {
        return "";
    }
}
