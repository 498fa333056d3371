/*
 * Prepares OData write requests: it reads the connection, parameter payload and configuration from
 * a CommandContext, resolves the target table's properties and columns, and turns bound column
 * values into a JSON body. init must run first; initQuery calls it and then fills query, columns
 * and queryMeta, which buildJsonBody and the required-column checks read. Required-field rules
 * come from two sources: per-column isRequired attributes for inserts, and an
 * other:<statement>Required property for other statements.
 */
package DorveNor;

import java.util.Enumeration;
import java.util.Hashtable;

// Base class for OData commands; builds the JSON bodies of write requests
public class ODataWriteCommand extends ODataCommand {

    /**
     * Passed together with errorJsonPaths to ConfigUtil.checkPaths when init validates the
     * payload.
     */
    private static final String[] requiredJsonPaths = new String[] { "/json/exceptionMessage", "/json/contactid" };
    private static final String[] errorJsonPaths = new String[] { "/json/exceptionType" };

    protected CommandContext context = null;
    protected SourceConnection connection = null;
    protected ParamSet jsonPayload = null;

    protected String baseUrl = "";
    protected ColumnSet columns;
    protected QueryInfo queryMeta;
    protected SqlStatement query;
    protected Integer pageSize;

    @Override
    public void init(CommandContext context) throws QueryException {
        this.context = context;
        this.connection = (SourceConnection)this.context.getObject("connection");
        this.jsonPayload = this.context.getParams();
        
        ConfigUtil.checkPaths(jsonPayload, requiredJsonPaths, errorJsonPaths);
        // Configuration is copied into the payload after the path check, so later reads such as
        // PageSize and url see both sources.
        ConfigUtil.copyProperties(context.getConfig(), jsonPayload, true);
        
        SchemaCache.load(context, jsonPayload);
        
    	// PageSize defaults to 1000, and the base URL is the payload's url value with "/api/"
    	// appended.
    	pageSize = ConfigUtil.toInteger(jsonPayload.get("PageSize"), 1000);
        baseUrl = jsonPayload.get("url") + "/api/";
    }
    
    public void initQuery(CommandContext context) throws QueryException {
    	init(context);
        query =(SqlStatement)context.getObject("query");
        
        // A missing query and any operation other than SELECT, INSERT, UPDATE or DELETE both raise
        // error 327682.
        if (query == null)
        	throw ErrorFactory.create(327682, "The SQL statement must not be empty.", new Object[0]);
        
        OperationType operation = query.getOperation();
        
        if (operation != OperationType.SELECT &&
        	operation != OperationType.INSERT &&
        	operation != OperationType.UPDATE &&
        	operation != OperationType.DELETE)
        	throw ErrorFactory.create(327682, "SQL Operation not supported", new Object[] { ConfigParser.describe(operation) });
        
        Statement statement = query.getStatement();

        String tableName = statement.getTableName();
        
        // Table properties and columns are loaded by table name before queryMeta is filled; the
        // query always starts at "0" with the page size from init.
        properties = ConfigParser.loadProperties(context, tableName, true);
        
        columns = ConfigParser.loadColumns(context, tableName);
        
        queryMeta = new QueryInfo();
        queryMeta.setOperation(operation);
        queryMeta.setStatement(statement);
        queryMeta.setColumns(columns);
        queryMeta.setTableName(tableName);
        queryMeta.setProperties(properties);
        queryMeta.setPageSize(pageSize.intValue());
        queryMeta.setStart("0");
    }
    
    @SuppressWarnings("unchecked")
	public String buildJsonBody(Object bindings, String enclosingTable, String sqlStatement) throws QueryException {
    	JsonBuilder json = new JsonBuilder();
    	
        String missingKeys = null;
    	boolean areKeysPresent = true;
    	
    	// The bindings map column keys to descriptors, whose label is the value and whose
    	// description is the target JSON path.
    	Hashtable<String, QueryDescriptor> bindingsTable = (Hashtable<String, QueryDescriptor>)bindings;
    	
    	// SQL properties are set for a given query(sqlStatement): add/update/delete
    	if (null != properties) {
    		// Inserts list every isRequired column that is missing. Other statements check the
    		// other:<statement>Required property, for example other:updateRequired, and report its
    		// whole value as the missing keys. With no properties at all, no check runs.
    		if (ConfigUtil.equalsIgnoreCase(sqlStatement, "insert")) {
	    		missingKeys = missingRequiredColumns(bindingsTable);
	    		areKeysPresent = missingKeys == null;
    		}
    		else {
    			areKeysPresent = hasRequiredParams(bindingsTable, sqlStatement);	
    			missingKeys = properties.get("other:" + sqlStatement + "Required");
    		}
    	}
    	
    	// Sorting makes the field order independent of Hashtable iteration order.
    	String[] keys = sortedKeys(bindingsTable);
    	
    	for (String key : keys) {
    		QueryDescriptor descriptor = bindingsTable.get(key);
    
    		// For updates, a column named id, matched ignoring case, is written to /json/id, and
    		// other key columns are left out of the body.
    		if (query.getOperation() == OperationType.UPDATE) {
    			if (ConfigUtil.equalsIgnoreCase(descriptor.getColumn().getName(), "id")) {
    				json.set("/json/id", descriptor.getLabel(), JsonType.STRING);
    				continue;
    			}
    			if (descriptor.getColumn().isKey()) { // skip key columns for updates 
                	continue;   
                }
    		}
    		
    		String value = descriptor.getLabel();
    		// A field with no JSON path is rejected as read only, and this error comes before the
    		// required-key error below.
    		if (ConfigUtil.isEmpty(descriptor.getDescription()))
    			throw ErrorFactory.create(393220, descriptor.getName() + " field is read only!", new Object[0]);
    		
    		// Columns with an OTHER:AGGREGATE attribute are written raw as a JSON array; the
    		// others are typed from the column type, with STRING as the fallback.
    		if (!ConfigUtil.isEmpty(descriptor.getColumn().getAttribute("OTHER:AGGREGATE"))) {
    			value = formatJsonValue(value);    			
    			json.setRaw(descriptor.getDescription(), value);
    		}	    		
    		else {
    			json.set(descriptor.getDescription(), value, ConfigParser.toJsonType(descriptor.getColumn().getType(), JsonType.STRING));
    		}
    	}
    	
        // The required-key error is raised only after every field has been processed.
        if (!areKeysPresent)
        	throw ErrorFactory.create(393218, "Column {0} is required", new Object[] { missingKeys });
    	
        return json.toString();
    }
    
    private String formatJsonValue(String value)  throws QueryException {
    	// Three input shapes are handled: a flat-object JSON array is returned as is,
    	// "{...},{...}" is wrapped in brackets, and anything else is split on commas into id
    	// objects.
    	if (XmlUtil.matches("^\\[\\s*(\\{[^}]*\\}\\s*,\\s*)*\\{[^}]*\\}\\s*\\]$", value)) // already a JSON array of objects
    		return value;
    	if (ConfigUtil.startsWith(value, "{", true) && ConfigUtil.endsWith(value, "}", true)) // e.g. {id:'...', type:'a'},{id:'...', type:'a'}
    		return "[" + value + "]";                                                                                                                                 
    	else                                                          
    	{ // comma separated ids
    		String[] ids = value.split(",");
    		StringBuilder fldValue = new StringBuilder("[");
    		
    		for(String id : ids) {
    			JsonBuilder ref = new JsonBuilder();
    			// Single quotes are stripped from each id, while spaces are kept, so "'a','b'"
    			// gives two objects with ids a and b.
    			ref.set("/json/id", id.replace("'", ""), JsonType.STRING);
    			fldValue.append(ref).append(",");
    		}
    		
    		// replace last "," with "]"
    		int pos = fldValue.lastIndexOf(",");
    		fldValue.replace(pos, pos + 1, "]"); 
    		
    		value = fldValue.toString();
    	}
    	
    	return value;
    }

    private String[] sortedKeys(Hashtable<String, QueryDescriptor> bindings) {
    	// Keys are copied from the enumeration into an array of exactly size() elements and then
    	// sorted by ConfigUtil.sort.
    	String [] keys = new String[bindings.size()];
    	Enumeration<String> e = bindings.keys();
    	int i = 0;
		while(e.hasMoreElements()) {
			keys[i] = e.nextElement();
			i++;
		}
		
		return ConfigUtil.sort(keys);
    }
    
    public boolean hasRequiredParams(Hashtable<String, QueryDescriptor> bindings, String sqlStatement) throws QueryException {
    	// Each comma-separated name is normalised with normalizeKey before lookup, and the first
    	// missing one gives false; an empty or absent property gives true.
    	String propValue = properties.get("other:" + sqlStatement + "Required");
    	boolean hasProp = true;
    	
        if (!ConfigUtil.isEmpty(propValue)) { 
        	for(String key : ConfigUtil.split(propValue, ",")) {
        		key = ConfigUtil.normalizeKey(key);
        		
        		if (!bindings.containsKey(key)) {
        			hasProp = false;
        			break;
        		}
        	}
        }
    	
    	return hasProp;
    }
    
    private String missingRequiredColumns(Hashtable<String, QueryDescriptor> bindings) throws QueryException {
    	StringBuilder missingCols = new StringBuilder();
    	boolean has = true;
    	// Every column whose other:isRequired is true and whose normalised name is not bound is
    	// listed, so with Name and Email both missing the result is "Name, Email"; null means
    	// nothing is missing.
    	for (int i = 0; i < columns.size(); i++) {
    		ColumnMeta col = columns.get(i); 
			if (ConfigUtil.toBoolean(col.getAttribute("other:isRequired"), false)) {
				if (!bindings.containsKey(ConfigUtil.normalizeKey(col.getName()))) {
					if (missingCols.length() > 0) {
						missingCols.append(", ");
					}
					missingCols.append(col.getName());
					has = false;
				}
			}
    	}
    	
    	return has ? null : missingCols.toString();
    }
}
