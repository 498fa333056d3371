/*
 * Builds the column list of a table from its stored definition plus custom fields discovered by
 * querying the service. initialize reads configuration and derives the request URL from the
 * table's parent resource. When fetching from the service, load sends one request, or pages of 500
 * rows when row scanning, and onRow records the names in each returned customFields row. load then
 * loads the table definition and appends one column per custom field, whose flags follow the
 * loaded table's type and insert and update properties.
 */
package DorveNor;

import java.util.Enumeration;
import java.util.Hashtable;

public class CrmCustomFieldTable extends SchemaBase {
    /**
     * Maps link tables, keyed in lower case, to the parent whose API path serves their custom
     * fields.
     */
    private static final Hashtable<String,String> parentTables;
    /**
     * Maps lower-case table names to schema file names; callers only ever get the copy from
     * getSchemaFiles.
     */
    private static final Hashtable<String,String> schemaFiles;

    static {
        parentTables = new Hashtable<String,String>();
        parentTables.put("activitycompanies", "activities");
        parentTables.put("companycontacts", "companies");
        parentTables.put("contactgroups", "contacts");
        parentTables.put("groupcontacts", "groups");
        parentTables.put("opportunitycompanies", "opportunities");
        parentTables.put("opportunitygroups", "opportunities");
        parentTables.put("opportunityproducts", "opportunities");

        schemaFiles = new Hashtable<String,String>();
        schemaFiles.put("contacts", "ContactsInternal.rsd");
        schemaFiles.put("companies", "CompaniesInternal.rsd");
        schemaFiles.put("groups", "GroupsInternal.rsd");
        schemaFiles.put("opportunities", "OpportunitiesInternal.rsd");
        schemaFiles.put("products", "ProductsInternal.rsd");
        schemaFiles.put("activitycompanies", "ActivityCompaniesInternal.rsd");
        schemaFiles.put("companycontacts", "CompanyContactsInternal.rsd");
        schemaFiles.put("contactgroups", "ContactGroupsInternal.rsd");
        schemaFiles.put("groupcontacts", "GroupContactsInternal.rsd");
        schemaFiles.put("opportunitycompanies", "OpportunityCompaniesInternal.rsd");
        schemaFiles.put("opportunitygroups", "OpportunityGroupsInternal.rsd");
        schemaFiles.put("opportunityproducts", "OpportunityProductsInternal.rsd");
    }

    /**
     * Row-scan paging stops after the first page whose start index reaches this value.
     */
    private int scanDepth;
    private int pageNumber = 1;
    private CustomFieldMap customFields;
    private boolean useRowScan;
    /**
     * Set by onRow and reset before each page, so it tells whether the last page returned any row.
     */
    private boolean responseReceived = false;
    private String baseSchemaName;
    private String baseCatalogName;
    private TableMetadata tableInfo;
    
    
    /* (non-Javadoc)
     * @see DorveNor.SchemaBase#initialize()
     */
    @Override
    public void initialize() throws QueryException {
        customFields = new CustomFieldMap();
        scanDepth = ConfigUtil.parseInt(connection.getProperty("RowScanDepth"), 1000);
        // Row scanning is on unless TypeDetectionScheme names another scheme; the default is
        // RowScan, compared ignoring case.
        this.useRowScan = ConfigUtil.equalsIgnoreCase(ConfigUtil.valueOrDefault(this.connection.getProperty("TypeDetectionScheme"), "RowScan").toUpperCase(), "ROWSCAN");
        
        // base schema and catalog names for the custom field columns
        this.baseSchemaName = connection.getSchemaName();
        this.baseCatalogName = connection.getCatalogName();
        
        if (fetchFromService)
          SchemaCache.apply(context, this.params);

        // For example OpportunityProducts lowercases to opportunityproducts, maps to opportunities
        // and gives baseUrl <Url>/api/opportunities?; tables not in the map use their own
        // lower-case name.
        String parentTable = this.tableName.toLowerCase();
        if (CrmCustomFieldTable.parentTables.containsKey(parentTable)) {
            parentTable = CrmCustomFieldTable.parentTables.get(parentTable);
        }
        baseUrl = params.get("Url") + "/api/" + parentTable + "?";

    }

    /* (non-Javadoc)
     * @see DorveNor.SchemaBase#load()
     */
    @Override
    public void load() throws QueryException {
        initialize();
        
        prepare();
            
        // Without fetching from the service no request is sent; the columns come from the table
        // definition plus whatever custom fields are already held.
        if (!fetchFromService) {
            tableInfo = ConfigParser.loadTable(this.context, this.tableName, true);
            addCustomFieldColumns();
            complete();
            
            return;
        }
        
        
        // This URL asks for one row; only the single-request path uses it, since row scanning
        // replaces it on every page.
        params.set("url", baseUrl + "$top=1" + "&$skip=0");
        params.set("repeatElementXPath", "/json/customFields");
        params.set("requestType", requestType);
        
        if (useRowScan) {
            while (true) {
                // Page n starts at (n-1)*500: skip 0, 500, 1000 and so on. With the default depth
                // of 1000 the pages at 0, 500 and 1000 are fetched, up to 1500 rows, unless a page
                // returns no row first.
                int startIndex = (pageNumber * 500) - 500;
                String url = baseUrl + "$top=500&$skip=" + startIndex;
                params.set("url", url);
                session.setCurrentUrl(url);
                this.responseReceived = false;
                
                try {
                    JsonSessionRequest request = new JsonSessionRequest();
                    execute(request, params, this, session);
                } catch (ServiceException e) {
                    // Service failures are marked not retryable before being rethrown, in both
                    // paths.
                    e.setRetryable(false);
                    throw e;
                }

                if (!this.responseReceived || (startIndex >= this.scanDepth)) break;
                this.pageNumber++;
            } 
        } else {
            try {
                JsonSessionRequest request = new JsonSessionRequest();
                execute(request, params, this, session);
            } catch (ServiceException e) {
                e.setRetryable(false);
                throw e;
            }
        }
        
        // tableInfo must be loaded before addCustomFieldColumns, which reads its type and insert
        // and update properties.
        tableInfo = ConfigParser.loadTable(this.context, this.tableName, true);
        addCustomFieldColumns();
        complete();
        
    }
    
    /* (non-Javadoc)
     * @see DorveNor.SchemaBase#configureField(DorveNor.ParamSet, DorveNor.FieldInfo)
     */
    @Override
    public FieldInfo configureField(ParamSet ps, FieldInfo fi) throws QueryException {
    
        // Key fields keep their nullability; other fields take info:isNullable, defaulting to
        // true.
        if (!ConfigUtil.parseBoolean(ps.get("info:iskey"), false)) {
            fi.nullable = ConfigUtil.parseBoolean(ps.get("info:isNullable"), true);
        }
        
        return super.configureField(ps, fi);
    }

    /**
     * Add columns for the custom fields defined in the CustomFields array,
     * with type determined by CustomFields object.  Column name will be 
     * prefixed with 'customFields_'.
     * 
     * @throws QueryException
     */
    private void addCustomFieldColumns() throws QueryException {       
        // Each custom field becomes a column named after the field with path customFields_ plus
        // the name, so a field Region maps to customFields_Region, typed by its definition.
        for (Enumeration cfKeys = customFields.getFields().keys(); cfKeys.hasMoreElements();) {
            String fieldName = (String) cfKeys.nextElement();
            CustomFieldDef cf = (CustomFieldDef) customFields.getFields().get(fieldName);
            
            FieldInfo field = new FieldInfo(fieldName);
            field.fieldPath = "customFields_" + fieldName;
            field.setDataType(cf.getType());
            
            Hashtable customProps = new Hashtable();
            customProps.put("other:fieldname", field.fieldPath);
            customProps.put("other:isCustomFields", "true");

            // date-time custom fields are not filterable
            if (!ConfigUtil.equalsIgnoreCase(cf.getType(), "DATETIME")) {
            	customProps.put("OTHER:FILTERABLE", "true");
            }
            
            // custom fields of a view are read only
            if (ConfigUtil.equalsIgnoreCase(tableInfo.getTableType(), "VIEW")) {
            	customProps.put("IsReadOnly", ConfigUtil.formatBoolean(true));
            }
            
            // editable only if the main table is
            boolean isInsertable = ConfigUtil.parseBoolean(tableInfo.getProperty("IsInsertable"), false);
            // A missing IsInsertable or IsUpdateable property on the table counts as false.
            boolean isUpdateable = ConfigUtil.parseBoolean(tableInfo.getProperty("IsUpdateable"), false);
            customProps.put("IsInsertable", ConfigUtil.formatBoolean(isInsertable));
            customProps.put("IsUpdateable", ConfigUtil.formatBoolean(isUpdateable));
            
            // always not required
            customProps.put("IsRequired", "false");

            customProps.put("BaseSchemaName", this.baseSchemaName);
            customProps.put("BaseCatalogName", this.baseCatalogName);
            
            field.setProperties(customProps);
                        
            // Custom field columns are never sortable.
            field.sortable = false;
            
            // add to the set to be created
            columns.add(field);
        }        
    }
    
    /**
     * Returns a copy of the table-to-schema-file map.
     */
    public Hashtable getSchemaFiles() {
        // A new Hashtable on each call, so callers cannot alter the shared static map.
        return new Hashtable<String,String>(schemaFiles);
    }
    
    /**
     * Collects the custom fields of one response row.
     */
    @Override
    public void onRow(ParamSet ps)
            throws QueryException {
        
        // Marks that the current page returned a row, which keeps row-scan paging going.
        this.responseReceived = true;

        for (Enumeration eNum = ConfigUtil.enumerate(ps.names()); eNum.hasMoreElements();) {
                String key = (String) eNum.nextElement();

                // With row scanning each value is sampled to infer the field's type; otherwise
                // every field is typed string.
                if (this.useRowScan) {
                    this.customFields.addSample(key, ps.get(key));
                } else {
                    this.customFields.addField(key, "string");
                }
        }
    }
}
