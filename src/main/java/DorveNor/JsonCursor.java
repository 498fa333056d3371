package DorveNor;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The rows a JSON request reads, one at a time, from the start row up to the limit. Every row has the same
 * layout (the fields of all rows read), so the column indexes of one row serve for all.
 */
public class JsonCursor {
    private final JsonSessionRequest request;
    private final ParamSet params;
    private final ParamSet row = new ParamSet();
    private Vector<ParamSet> rows;
    private String[] names;
    private int start = 1;
    private int limit = -1;
    private int position;
    private int delivered;
    private boolean current;

    JsonCursor(JsonSessionRequest request, ParamSet params) {
        this.request = request;
        this.params = params;
        row.setStreaming(true);
    }

    /** The first row to give, from 1. */
    public void setStart(int start) {
        this.start = start;
    }

    /** The number of rows to give at most. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Seconds to wait for the service. */
    public void setTimeout(int seconds) {
        request.request.setTimeout(seconds);
    }

    public boolean hasNext() throws QueryException {
        fetch();
        return position < rows.size() && (limit < 0 || delivered < limit);
    }

    /** Moves to the next row if there is one; gives the current row. */
    public ParamSet next() throws QueryException {
        if (hasNext()) {
            ParamSet source = rows.get(position++);
            Vector<String> values = new Vector<String>();
            for (String name : names) values.add(source.get(name));
            row.addRow(values);
            delivered++;
            current = true;
        }
        return row;
    }

    /** Passes over the current row. */
    public void skip() {
        current = false;
    }

    /** Emits the current row into the context's output; columns of earlier rows that it lacks are null. */
    public void emit(CommandContext context) {
        if (!current) return;
        for (String name : context.getParamSet().names()) context.put(name, null);
        Map<Integer, String> byIndex = new TreeMap<Integer, String>();
        for (Object e : row.getColumnIndexes().entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            byIndex.put((Integer) entry.getValue(), (String) entry.getKey());
        }
        Vector values = row.getValues();
        for (Map.Entry<Integer, String> e : byIndex.entrySet()) {
            context.put(e.getValue(), e.getKey() < values.size() ? (String) values.get(e.getKey()) : null);
        }
        context.emitRow();
        current = false;
    }

    private void fetch() throws QueryException {
        if (rows != null) return;
        if (!ConfigUtil.isEmpty(params.get("token"))) request.setSession(params.get("token"));
        RowCollector collector = new RowCollector();
        request.read(params, collector);
        rows = collector.getRows();
        LinkedHashSet<String> all = new LinkedHashSet<String>();
        for (ParamSet r : rows) {
            for (String name : r.names()) all.add(name);
        }
        names = all.toArray(new String[all.size()]);
        HashMap<String, Integer> indexes = new ParamSet.Names();
        for (int i = 0; i < names.length; i++) indexes.put(names[i], i);
        row.setColumnIndexes(indexes);
        position = start - 1;
    }
}
