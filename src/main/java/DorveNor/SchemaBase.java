package DorveNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the schema of a table: the columns of its schema file, those the subclass adds from what the service
 * answers, then keeps the result in the SchemaCache.
 */
public abstract class SchemaBase extends RowCollector {
    protected CommandContext context;
    protected SourceConnection connection;
    protected ParamSet params = new ParamSet();
    protected String tableName;
    protected String baseUrl = "";
    /** Whether the service is asked (IncludeCustomFields, true by default). */
    protected boolean fetchFromService;
    protected DefaultSession session;
    protected String requestType = "GET";
    protected final Vector<FieldInfo> columns = new Vector<FieldInfo>();

    /** Sets the table and the context its schema is built in. */
    void open(CommandContext context, String tableName) throws QueryException {
        this.context = context;
        this.connection = (SourceConnection) context.getObject("connection");
        this.tableName = tableName;
        this.fetchFromService = ConfigUtil.getBoolean(connection.get("IncludeCustomFields"), true);
        this.session = (DefaultSession) new JsonSessionRequest(context).createSession();
    }

    public abstract void initialize() throws QueryException;

    public abstract void load() throws QueryException;

    /** Takes the columns of the table's schema file, each through configureField. */
    protected void prepare() throws QueryException {
        ColumnMeta[] metas = ConfigParser.readColumns(connection.getCatalogName(), connection.getSchemaName(), tableName);
        if (metas == null) throw new QueryException("TABLE_NOT_FOUND", "Table '" + tableName + "' not found.");
        columns.clear();
        for (ColumnMeta meta : metas) {
            ParamSet ps = new ParamSet();
            for (Object name : meta.getProperties().keySet()) ps.put((String) name, meta.getAttribute((String) name));
            ps.put("info:type", meta.getType());
            ps.put("info:iskey", ConfigUtil.formatBoolean(meta.isKey()));
            ps.put("info:isReadOnly", ConfigUtil.formatBoolean(meta.isReadOnly()));
            ps.put("info:isNullable", ConfigUtil.formatBoolean(meta.isNullable()));
            columns.add(configureField(ps, new FieldInfo(meta.getName())));
        }
    }

    /** Sets the field from the column's schema values (info:type, info:iskey, info:isReadOnly and its attributes); a key is not nullable. */
    public FieldInfo configureField(ParamSet ps, FieldInfo fi) throws QueryException {
        fi.setDataType(ps.get("info:type"));
        fi.key = ConfigUtil.parseBoolean(ps.get("info:iskey"), false);
        if (fi.key) fi.nullable = false;
        fi.readOnly = ConfigUtil.parseBoolean(ps.get("info:isReadOnly"), false);
        Hashtable<String, String> properties = new Hashtable<String, String>();
        for (String name : ps.names()) {
            if (!name.startsWith("info:") && ps.get(name) != null) properties.put(name, ps.get(name));
        }
        fi.setProperties(properties);
        return fi;
    }

    /** Keeps the columns built as the table's schema. */
    protected void complete() {
        ColumnMeta[] metas = new ColumnMeta[columns.size()];
        for (int i = 0; i < metas.length; i++) {
            metas[i] = columns.get(i).toColumn(i + 1, connection.getCatalogName(), connection.getSchemaName(), tableName);
        }
        SchemaCache.put(connection.get("Url"), tableName, new ColumnSet(metas));
    }

    /** Sends the request the parameters describe through the session and gives the rows to the handler. */
    protected void execute(SessionRequest request, ParamSet params, RowCollector handler, DefaultSession session) throws QueryException {
        request.context = context;
        request.session = session;
        request.read(params, handler);
    }
}
