/*
 * Holds a fixed, in-memory catalog of schema metadata keyed by upper-cased schema name, filled
 * once when the class is initialized. The static initializer registers one schema, pairing an
 * empty property table with a list of 44 table and view rows. getCatalog then wraps whatever is
 * stored under the requested name in a new instance that shares those same objects. Lookups by
 * name ignore case because every name is upper-cased before use, and unknown names yield an
 * instance with no properties and no rows rather than an error.
 */
package DorveNor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class SchemaCatalog {
  /**
   * Static map from upper-cased schema name to that schema's property table; every catalog for a
   * registered name points at this same table, so it is shared between instances, not copied.
   */
  private static Hashtable<String, Hashtable<String, String>> schemas = new Hashtable<String, Hashtable<String, String>>();
  /**
   * Static map from upper-cased schema name to its ordered list of table and view rows, filled by
   * addDefinitions while the class is initialized.
   */
  private static Hashtable<String, List<String[]>> tableDefinitions = new Hashtable<String, List<String[]>>();
  /**
   * Per-instance property table; it stays a fresh empty table when getCatalog is asked for an
   * unregistered name, and is replaced by the shared registered table otherwise.
   */
  private Hashtable<String, String> properties = new Hashtable<String, String>();
  /**
   * Per-instance row list; it stays empty for an unregistered name and is replaced by the shared
   * list from tableDefinitions for a registered one.
   */
  private List<String[]> rows = new ArrayList<String[]>();

  static {
    // Runs once during class initialization, so both static maps are filled before any public
    // static method can read them.
    initialize();
  }

  public String getProperty(String name) {
    // Null or empty names short-circuit to null, which hasProperty then reports as false.
    if (name == null || name.length() <= 0) return null;
    // Upper-cases the key, so only entries stored under upper-case keys can be found; for example
    // "Title" is looked up as "TITLE".
    String uname = name.toUpperCase();
    // For the one registered schema the property table is empty, so this returns null for every
    // name.
    return this.properties.containsKey(uname) ? this.properties.get(uname) : null;
  }

  public List<String[]> getRows() {
    // Returns the list itself; for a registered name this is the same list held in
    // tableDefinitions, so adding or removing rows through it changes what every later catalog for
    // that name sees.
    return this.rows;
  }

  public boolean hasProperty(String name) {
    // Treats a null result from getProperty as absent, so a null or empty name gives false.
    return this.getProperty(name) != null;
  }

  public String[] getPropertyNames() {
    // Keys come out in the table's own enumeration order, which Hashtable does not define, so
    // callers must not rely on the order of the returned names.
    Enumeration e = this.properties.keys();
    // The array length equals the key count, so the loop below fills each slot exactly once; an
    // empty table gives a zero-length array.
    String[] propertynames = new String[this.properties.size()];
    int index = 0;

    while(e.hasMoreElements()) {
      propertynames[index++] = (String)e.nextElement();
    }

    return propertynames;
  }

  /**
   * Private, so instances are made only through getCatalog, which getDefault also calls.
   */
  private SchemaCatalog() {
  }

  public static SchemaCatalog getDefault() throws QueryException {
    // Delegates with a fixed name that getCatalog upper-cases before lookup, so it returns the
    // schema registered in initialize.
    return getCatalog("ActCRM");
  }

  public static boolean isRegistered(String name) {
    // Calling toUpperCase on a null name throws NullPointerException; matching ignores case, e.g.
    // "actcrm" and "ActCRM" both become the same key.
    String uname = name.toUpperCase();
    return schemas.containsKey(uname);
  }

  public static SchemaCatalog getCatalog(String name)
    throws QueryException {
    String uname = name.toUpperCase();
    // Creates a new instance on every call, starting with its own empty property table and row
    // list.
    SchemaCatalog catalog = new SchemaCatalog();
    // Only a registered name swaps in the shared stored objects; an unknown name keeps the empty
    // defaults, so callers get zero rows instead of an exception and need isRegistered to tell the
    // two cases apart.
    if (schemas.containsKey(uname)) {
      catalog.properties = schemas.get(uname);
      catalog.rows = tableDefinitions.get(uname);
    }

    return catalog;
  }

  // Registers the table and view definitions of the ActCRM schema.
  private static void initialize() {
    List<String[]> definitions = new ArrayList<String[]>();
    // The list is registered before it is filled; because the map holds the same reference, rows
    // added afterwards by addDefinitions are visible through tableDefinitions.
    tableDefinitions.put("ActCRM".toUpperCase(), definitions);
    // Registers an empty property table, which is why getProperty finds nothing for this schema
    // and getPropertyNames returns a zero-length array.
    schemas.put("ActCRM".toUpperCase(), new Hashtable<String, String>());
    addDefinitions(definitions);
  }

  /**
   * Inside this method the parameter named schemas hides the static map of the same name, so every
   * add here goes to the row list, not to the property map.
   */
  private static void addDefinitions(List<String[]> schemas) {
    // Each row is a String array whose element 0 is the kind, "TABLE" or "VIEW", followed by
    // key-value pairs with the key at an odd index i and its value at i + 1, so a row of n
    // elements holds (n - 1) / 2 pairs. Here 11 elements give the kind plus five pairs:
    // title=Activities, a description and three flags. All values, flags included, are strings
    // such as "true", not booleans.
    schemas.add(new String[]{"TABLE", "title", "Activities", "description", "[DEPRECATED] Create, update, delete and query the Activities in your Act! CRM database.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
    // Rows do not share one key order: here "other:isinternal" comes before "description", so a
    // value must be found by scanning the pairs for its key, not by position.
    schemas.add(new String[]{"VIEW", "title", "ActivityCompaniesInternal", "other:isinternal", "true", "description", "[DEPRECATED] Query the Companies participating in an Act! CRM Activity.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    // From this row on, some entries keep their text under "desc" rather than "description" and
    // add an "xmlns:other" pair, so a lookup for one spelling misses rows that use the other.
    schemas.add(new String[]{"VIEW", "title", "AnalyticsHistory", "desc", "Gets historical e-marketing information for a given date range.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "CampaignLeads", "desc", "Gets contacts leads.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "CampaignLeadsinfo", "desc", "Gets opportunities within a campaign within a specified date range.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "CampaignResults", "desc", "Gets campaign result information.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "CampaignSent", "desc", "Gets campaign sent within a specified date range.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    // The "other:selectRequired" pair carries a column name as its value ("status" here,
    // "ProductId" or "UserId" in later rows) instead of "true" or "false".
    schemas.add(new String[]{"VIEW", "title", "CloseReason", "desc", "Generates opportunity data to summerizes how many times a reason has been closed.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:selectRequired", "status", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "CloseReasonDetails", "desc", "Generates opportunity data to summerizes how many times a reason has been closed.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"TABLE", "title", "CompaniesInternal", "other:isinternal", "true", "description", "Create, update, delete and query the Companies created in your Act! CRM database.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
    // Flags can be mixed within a row: this one is deletable but neither insertable nor
    // updateable.
    schemas.add(new String[]{"TABLE", "title", "CompanyContactsInternal", "other:isinternal", "true", "description", "Query, delete the Contacts belonging to a Company.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
    schemas.add(new String[]{"VIEW", "title", "CompanyNotes", "description", "Query the Notes for a given Act! CRM Company.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "ContactGroupsInternal", "other:isinternal", "true", "description", "Query the Act! CRM Groups the Contact belongs to.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "ContactHistories", "desc", "Get all the history related to a contact.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"TABLE", "title", "ContactNotes", "description", "Query and delete the Notes for a given Act! CRM Contact.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
    schemas.add(new String[]{"TABLE", "title", "ContactsInternal", "other:isinternal", "true", "description", "Create, update, delete and query the Contacts in your Act! CRM database.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
    // The "other:supportsPagination" pair appears only on some rows; where it is absent a key
    // search finds nothing, so code reading it needs a default.
    schemas.add(new String[]{"VIEW", "title", "ForecastByProduct", "desc", "Generates forecasted opportunity data by given products.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "ForecastByProductDetails", "desc", "Generates forecasted opportunity data by a given product..", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:selectRequired", "ProductId", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "ForecastByRep", "desc", "Generates forecasted opportunity data by given users.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "ForecastByRepDetails", "desc", "Generates forecasted opportunity data by a given user.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:selectRequired", "UserId", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"TABLE", "title", "GroupContactsInternal", "other:isinternal", "true", "description", "Query and delete the Contacts belonging to a Group.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
    schemas.add(new String[]{"VIEW", "title", "GroupNotes", "description", "Query the Notes for a given Act! CRM Group.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"TABLE", "title", "GroupsInternal", "other:isinternal", "true", "description", "Create, update, delete and query the Groups participating in your Act! CRM database.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
    // A "TABLE" row that uses the "desc" key, so the key spelling does not follow from the kind in
    // element 0.
    schemas.add(new String[]{"TABLE", "title", "Histories", "desc", "Get, Create, Update or Delete all history items.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
    schemas.add(new String[]{"TABLE", "title", "Notes", "description", "Create, update, delete and query the Notes in your Act! CRM database.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
    schemas.add(new String[]{"TABLE", "title", "OpportunitiesInternal", "other:isinternal", "true", "description", "Create, update, delete and query the Opportunities in your Act! CRM database.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
    schemas.add(new String[]{"TABLE", "title", "OpportunityCompaniesInternal", "other:isinternal", "true", "description", "Query and delete the Companies related to an Act! CRM opportunity.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
    schemas.add(new String[]{"TABLE", "title", "OpportunityContacts", "description", "Query and delete the Contacts associated with an Opportunity.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
    schemas.add(new String[]{"VIEW", "title", "OpportunityCount", "desc", "Generates a summary of the total number of opportunities within a stage.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"TABLE", "title", "OpportunityGroupsInternal", "other:isinternal", "true", "description", "Query and delete the Act! CRM Groups associated with an Opportunity.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
    schemas.add(new String[]{"VIEW", "title", "OpportunityNotes", "description", "Query the Notes for a given Act! CRM Opportunity.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    // The only row that is updateable but not insertable; every other row with
    // "other:isInsertable" set to "false" also has "other:isUpdateable" set to "false".
    schemas.add(new String[]{"TABLE", "title", "OpportunityProductsInternal", "other:isinternal", "true", "description", "Update, delete and query the Products associated with an Opportunity.", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "true"});
    schemas.add(new String[]{"VIEW", "title", "Pipeline", "desc", "Gets all opportunity matching the custom filter that are currently being worked.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"TABLE", "title", "ProductsInternal", "other:isinternal", "true", "description", "Create, update, delete and query the Products in your A ct! CRM database.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
    schemas.add(new String[]{"VIEW", "title", "RevenueActualVsPredicted", "desc", "Generates actual vs predicted opportunity revenue.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "RevenueCost", "desc", "Generates opportunity periodic revenue versus cost data for given products.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "RevenueWonVsLost", "desc", "Generates opportunty win versus loss data.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "SalesByProduct", "desc", "Generates opportunity sales by product data for given products.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "SalesByProductDetails", "desc", "Generates opportunity sales by product detail data for a given product.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:selectRequired", "ProductId", "other:isDateFilterRequired", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "SalesByRep", "desc", "Generates opportunity sales by user data for given users.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "SalesByRepDetails", "desc", "Generates opportunity sales by user data for a given user.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:selectRequired", "UserId", "other:isDateFilterRequired", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    schemas.add(new String[]{"VIEW", "title", "StageTime", "desc", "Generates opportunity data for the average time in a stage.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    // Here "other:isDateFilterRequired" comes before "other:isAnalyticsTable", the reverse of the
    // neighbouring rows, which again shows that pair order carries no meaning.
    schemas.add(new String[]{"VIEW", "title", "UserActivities", "desc", "Generates activity sales by user data for given users.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isDateFilterRequired", "true", "other:isAnalyticsTable", "true", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    // Last of the 44 rows; the ArrayList keeps insertion order, so getRows returns them in the
    // order they are added here.
    schemas.add(new String[]{"VIEW", "title", "UserActivityDetails", "desc", "Generated schema file.", "xmlns:other", "http://apiscript.com/ns?v1", "other:isAnalyticsTable", "true", "other:isDateFilterRequired", "true", "other:selectRequired", "UserId", "other:supportsPagination", "false", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
  }
}
