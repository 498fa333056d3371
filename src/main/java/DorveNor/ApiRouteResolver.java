/*
 * Maps a view name to the relative REST path templates used for each SQL operation on that view.
 * resolveEndpoints first normalises the name to a ResourceType through findResourceType. It then
 * builds a fresh Hashtable whose keys are SELECT, INSERT, UPDATE or DELETE and whose values are
 * paths with brace placeholders such as {id}. A name that matches no resource still yields an
 * EndpointMap, holding an empty table, so callers test for a supported operation by key lookup
 * alone.
 */
package DorveNor;

import java.util.Hashtable;

public class ApiRouteResolver {

	/**
	 * There is one constant per supported view. The constant names need not match the view names,
	 * since findResourceType pairs them explicitly; for example, ACTUAL_PREDICTED comes from
	 * REVENUEACTUALVSPREDICTED.
	 */
	enum ResourceType {
		ACTIVITIES,
		ACTIVITY_COMPANIES,
		COMPANIES,
		COMPANY_CONTACTS,
		COMPANY_NOTES,
		CONTACT_GROUPS,
		CONTACT_NOTES,
		CONTACTS,
		GROUP_CONTACTS,
		GROUP_NOTES,
		GROUPS,
		NOTES,
		OPPORTUNITIES,
		OPPORTUNITY_COMPANIES,
		OPPORTUNITY_CONTACTS,
		OPPORTUNITY_GROUPS,
		OPPORTUNITY_NOTES,
		OPPORTUNITY_PRODUCTS,
		PRODUCTS,
		HISTORIES,
		CONTACT_HISTORIES,
		USER_ACTIVITY_DETAILS,
		CAMPAIGN_LEADS,
		CAMPAIGN_LEADS_INFO,
		CAMPAIGN_SENT,
		CAMPAIGN_RESULTS,
		ANALYTICS_HISTORY,
		ACTUAL_PREDICTED,
		FORECAST_BY_PRODUCT,
		FORECAST_BY_REP,
		FORECAST_BY_REP_DETAILS,
		PIPELINE,
		STAGE_TIME,
		CLOSE_REASON,
		CLOSE_REASON_DETAILS,
		OPPORTUNITY_COUNT,
		REVENUE_COST,
		SALES_BY_PRODUCT,
		SALES_BY_PRODUCT_DETAILS,
		SALES_BY_REP,
		SALES_BY_REP_DETAILS,
		WON_LOST,
		FORECAST_BY_PRODUCT_DETAILS,
		USER_ACTIVITIES
	}
	
	/**
	 * Upper-cases the view name, so matching ignores case, and compares it with view names written
	 * without underscores. For example, "userActivityDetails" becomes USERACTIVITYDETAILS and maps
	 * to USER_ACTIVITY_DETAILS. Returns null when no branch matches, and a null viewName fails at
	 * toUpperCase.
	 */
	private static ResourceType findResourceType(String viewName) {
		ResourceType resourceType = null;
		// toUpperCase() with no argument uses the JVM's default locale.
		String resourceName = viewName.toUpperCase();
		if(resourceName.equals("ACTIVITIES")) {
			resourceType = ResourceType.ACTIVITIES;
		}
		else if(resourceName.equals("ACTIVITYCOMPANIES")) {
			resourceType = ResourceType.ACTIVITY_COMPANIES;
		}
		else if(resourceName.equals("COMPANIES")) {
			resourceType = ResourceType.COMPANIES;
		}
		else if(resourceName.equals("COMPANYCONTACTS")) {
			resourceType = ResourceType.COMPANY_CONTACTS;
		}
		else if(resourceName.equals("COMPANYNOTES")) {
			resourceType = ResourceType.COMPANY_NOTES;
		}
		else if(resourceName.equals("CONTACTGROUPS")) {
			resourceType = ResourceType.CONTACT_GROUPS;
		}
		else if(resourceName.equals("CONTACTNOTES")) {
			resourceType = ResourceType.CONTACT_NOTES;
		}
		else if(resourceName.equals("CONTACTS")) {
			resourceType = ResourceType.CONTACTS;
		}
		else if(resourceName.equals("GROUPCONTACTS")) {
			resourceType = ResourceType.GROUP_CONTACTS;
		}
		else if(resourceName.equals("GROUPNOTES")) {
			resourceType = ResourceType.GROUP_NOTES;
		}
		else if(resourceName.equals("GROUPS")) {
			resourceType = ResourceType.GROUPS;
		}
		else if(resourceName.equals("NOTES")) {
			resourceType = ResourceType.NOTES;
		}
		else if(resourceName.equals("OPPORTUNITIES")) {
			resourceType = ResourceType.OPPORTUNITIES;
		}
		else if(resourceName.equals("OPPORTUNITYCOMPANIES")) {
			resourceType = ResourceType.OPPORTUNITY_COMPANIES;
		}
		else if(resourceName.equals("OPPORTUNITYCONTACTS")) {
			resourceType = ResourceType.OPPORTUNITY_CONTACTS;
		}
		else if(resourceName.equals("OPPORTUNITYGROUPS")) {
			resourceType = ResourceType.OPPORTUNITY_GROUPS;
		}
		else if(resourceName.equals("OPPORTUNITYNOTES")) {
			resourceType = ResourceType.OPPORTUNITY_NOTES;
		}
		else if(resourceName.equals("OPPORTUNITYPRODUCTS")) {
			resourceType = ResourceType.OPPORTUNITY_PRODUCTS;
		}
		else if(resourceName.equals("PRODUCTS")) {
			resourceType = ResourceType.PRODUCTS;
		}
		else if(resourceName.equals("HISTORIES")) {
			resourceType = ResourceType.HISTORIES;
		}
		else if(resourceName.equals("CONTACTHISTORIES")) {
			resourceType = ResourceType.CONTACT_HISTORIES;
		}
		else if(resourceName.equals("USERACTIVITIES")) {
			// USERACTIVITIES is tested before USERACTIVITYDETAILS. Because equals needs a full
			// match, neither name can capture the other, so the order of these branches does not
			// change the result.
			resourceType = ResourceType.USER_ACTIVITIES;
		}
		else if(resourceName.equals("USERACTIVITYDETAILS")) {
			resourceType = ResourceType.USER_ACTIVITY_DETAILS;
		}
		else if(resourceName.equals("CAMPAIGNLEADS")) {
			resourceType = ResourceType.CAMPAIGN_LEADS;
		}
		else if(resourceName.equals("CAMPAIGNLEADSINFO")) {
			resourceType = ResourceType.CAMPAIGN_LEADS_INFO;
		}
		else if(resourceName.equals("CAMPAIGNSENT")) {
			resourceType = ResourceType.CAMPAIGN_SENT;
		}
		else if(resourceName.equals("CAMPAIGNRESULTS")) {
			resourceType = ResourceType.CAMPAIGN_RESULTS;
		}
		else if(resourceName.equals("ANALYTICSHISTORY")) {
			resourceType = ResourceType.ANALYTICS_HISTORY;
		}
		else if(resourceName.equals("REVENUEACTUALVSPREDICTED")) {
			// Some analytics names do not follow the enum spelling. REVENUEACTUALVSPREDICTED maps
			// to ACTUAL_PREDICTED, and further down REVENUEWONVSLOST maps to WON_LOST.
			resourceType = ResourceType.ACTUAL_PREDICTED;
		}
		else if(resourceName.equals("FORECASTBYPRODUCT")) {
			resourceType = ResourceType.FORECAST_BY_PRODUCT;
		}
		else if(resourceName.equals("FORECASTBYPRODUCTDETAILS")) {
			resourceType = ResourceType.FORECAST_BY_PRODUCT_DETAILS;
		}
		else if(resourceName.equals("FORECASTBYREP")) {
			resourceType = ResourceType.FORECAST_BY_REP;
		}
		else if(resourceName.equals("FORECASTBYREPDETAILS")) {
			resourceType = ResourceType.FORECAST_BY_REP_DETAILS;
		}
		else if(resourceName.equals("PIPELINE")) {
			resourceType = ResourceType.PIPELINE;
		}
		else if(resourceName.equals("STAGETIME")) {
			resourceType = ResourceType.STAGE_TIME;
		}
		else if(resourceName.equals("CLOSEREASON")) {
			resourceType = ResourceType.CLOSE_REASON;
		}
		else if(resourceName.equals("CLOSEREASONDETAILS")) {
			resourceType = ResourceType.CLOSE_REASON_DETAILS;
		}
		else if(resourceName.equals("OPPORTUNITYCOUNT")) {
			resourceType = ResourceType.OPPORTUNITY_COUNT;
		}
		else if(resourceName.equals("REVENUECOST")) {
			resourceType = ResourceType.REVENUE_COST;
		}
		else if(resourceName.equals("SALESBYPRODUCT")) {
			resourceType = ResourceType.SALES_BY_PRODUCT;
		}
		else if(resourceName.equals("SALESBYPRODUCTDETAILS")) {
			resourceType = ResourceType.SALES_BY_PRODUCT_DETAILS;
		}
		else if(resourceName.equals("SALESBYREP")) {
			resourceType = ResourceType.SALES_BY_REP;
		}
		else if(resourceName.equals("SALESBYREPDETAILS")) {
			resourceType = ResourceType.SALES_BY_REP_DETAILS;
		}
		else if(resourceName.equals("REVENUEWONVSLOST")) {
			resourceType = ResourceType.WON_LOST;
		}
		
		// Still null here when the name matched none of the branches above.
		return resourceType;
	}
	
	public static EndpointMap resolveEndpoints(String viewName) {
		
		ResourceType resourceType = findResourceType(viewName);
		// Unknown views get an empty operation table instead of null, so every caller receives an
		// EndpointMap whose get returns null for every operation.
		if (resourceType == null) {
			return new EndpointMap(new Hashtable<String, String>());
		}
		
		EndpointMap em;
		Hashtable<String, String> map;
		
		// Each case builds its own new Hashtable. An EndpointMap returned by one call therefore
		// never shares its table with the map returned by another call, even for the same view.
		switch(resourceType) {
			case ACTIVITIES:
				map = new Hashtable<String, String>();
				// SELECT may hold two templates separated by ';'. Here they are "activities" for
				// the whole collection and "activities/{id}" for one record. Each of the other
				// three operations holds a single template. The top-level entities (activities,
				// companies, contacts, groups, notes, opportunities, products and history) all
				// have this four-operation shape.
				map.put("SELECT", "activities;activities/{id}");
				map.put("INSERT", "activities");
				map.put("UPDATE", "activities/{id}");
				map.put("DELETE", "activities/{id}");
				em = new EndpointMap(map);
				break;
			case ACTIVITY_COMPANIES:
				map = new Hashtable<String, String>();
				// Child views are addressed under their parent, with the parent key as a named
				// placeholder such as {activityid}. This view maps only SELECT, so a lookup of
				// INSERT, UPDATE or DELETE finds no key.
				map.put("SELECT", "activities/{activityid}/associated-companies");
				em = new EndpointMap(map);
				break;
			case COMPANIES:
				map = new Hashtable<String, String>();
				map.put("SELECT", "companies;companies/{id}");
				map.put("INSERT", "companies");
				map.put("UPDATE", "companies/{id}");
				map.put("DELETE", "companies/{id}");
				em = new EndpointMap(map);
				break;
			case COMPANY_CONTACTS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "companies/{companyid}/associated-contacts");
				// Association views that map DELETE put the child {id} after the parent
				// placeholder, so this template needs both {companyid} and {id} filled.
				map.put("DELETE", "companies/{companyid}/associated-contacts/{id}");
				em = new EndpointMap(map);
				break;
			case COMPANY_NOTES:
				map = new Hashtable<String, String>();
				// Notes views for companies, groups and opportunities map only SELECT, while
				// CONTACT_NOTES also maps DELETE on one note.
				map.put("SELECT", "companies/{companyid}/notes");
				em = new EndpointMap(map);
				break;
			case CONTACT_GROUPS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "contacts/{contactid}/associated-groups");
				em = new EndpointMap(map);
				break;
			case CONTACT_NOTES:
				map = new Hashtable<String, String>();
				map.put("SELECT", "contacts/{contactid}/notes");
				map.put("DELETE", "contacts/{contactid}/notes/{id}");
				em = new EndpointMap(map);
				break;
			case CONTACTS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "contacts;contacts/{id}");
				map.put("INSERT", "contacts");
				map.put("UPDATE", "contacts/{id}");
				map.put("DELETE", "contacts/{id}");
				em = new EndpointMap(map);
				break;
			case GROUP_CONTACTS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "groups/{groupid}/associated-contacts");
				map.put("DELETE", "groups/{groupid}/associated-contacts/{id}");
				em = new EndpointMap(map);
				break;
			case GROUP_NOTES:
				map = new Hashtable<String, String>();
				map.put("SELECT", "groups/{groupid}/notes");
				em = new EndpointMap(map);
				break;
			case GROUPS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "groups;groups/{id}");
				map.put("INSERT", "groups");
				map.put("UPDATE", "groups/{id}");
				map.put("DELETE", "groups/{id}");
				em = new EndpointMap(map);
				break;
			case NOTES:
				map = new Hashtable<String, String>();
				map.put("SELECT", "notes;notes/{id}");
				map.put("INSERT", "notes");
				map.put("UPDATE", "notes/{id}");
				map.put("DELETE", "notes/{id}");
				em = new EndpointMap(map);
				break;
			case OPPORTUNITIES:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunities;opportunities/{id}");
				map.put("INSERT", "opportunities");
				map.put("UPDATE", "opportunities/{id}");
				map.put("DELETE", "opportunities/{id}");
				em = new EndpointMap(map);
				break;
			case OPPORTUNITY_COMPANIES:
				map = new Hashtable<String, String>();
				// The opportunity association views (companies, contacts and groups) share one
				// pattern: SELECT on the association list and DELETE on one linked {id}. None of
				// them maps INSERT or UPDATE.
				map.put("SELECT", "opportunities/{opportunityid}/associated-companies");
				map.put("DELETE", "opportunities/{opportunityid}/associated-companies/{id}");
				em = new EndpointMap(map);
				break;
			case OPPORTUNITY_CONTACTS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunities/{opportunityid}/associated-contacts");
				map.put("DELETE", "opportunities/{opportunityid}/associated-contacts/{id}");
				em = new EndpointMap(map);
				break;
			case OPPORTUNITY_GROUPS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunities/{opportunityid}/associated-groups");
				map.put("DELETE", "opportunities/{opportunityid}/associated-groups/{id}");
				em = new EndpointMap(map);
				break;
			case OPPORTUNITY_NOTES:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunities/{opportunityid}/notes");
				em = new EndpointMap(map);
				break;
			case OPPORTUNITY_PRODUCTS:
				map = new Hashtable<String, String>();
				// Opportunity products is the only child view here with an UPDATE template. It
				// still has no INSERT entry.
				map.put("SELECT", "opportunities/{opportunityid}/products");
				map.put("UPDATE", "opportunities/{opportunityid}/products/{id}");
				map.put("DELETE", "opportunities/{opportunityid}/products/{id}");
				em = new EndpointMap(map);
				break;
			case PRODUCTS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "products;products/{id}");
				map.put("INSERT", "products");
				map.put("UPDATE", "products/{id}");
				map.put("DELETE", "products/{id}");
				em = new EndpointMap(map);
				break;
			case HISTORIES:
				map = new Hashtable<String, String>();
				// The history entity uses the singular path "history" for every operation, unlike
				// the plural paths of the other top-level entities.
				map.put("SELECT", "history;history/{id};");
				map.put("INSERT", "history");		
				map.put("UPDATE", "history/{id}");
				map.put("DELETE", "history/{id}");
				em = new EndpointMap(map);
				break;
			case CONTACT_HISTORIES:
				map = new Hashtable<String, String>();
				// Contact histories are read only through their contact, keyed by {contactid}, and
				// map no write operation.
				map.put("SELECT", "contacts/{contactid}/history");
				em = new EndpointMap(map);
				break;
			case USER_ACTIVITIES:
				map = new Hashtable<String, String>();
				// From here to the end, every view maps only SELECT to one fixed path with no
				// placeholder.
				map.put("SELECT", "activities/analytics/activity-by-user");
				em = new EndpointMap(map);
				break;
			case USER_ACTIVITY_DETAILS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "activities/analytics/activity-by-user-details");
				em = new EndpointMap(map);
				break;
			case CAMPAIGN_LEADS:
				map = new Hashtable<String, String>();
				// The campaign analytics views all sit under the emarketing/analytics prefix.
				map.put("SELECT", "emarketing/analytics/campaign-leads");
				em = new EndpointMap(map);
				break;
			case CAMPAIGN_LEADS_INFO:
				map = new Hashtable<String, String>();
				map.put("SELECT", "emarketing/analytics/campaign-lead-info");
				em = new EndpointMap(map);
				break;
			case CAMPAIGN_SENT:
				map = new Hashtable<String, String>();
				map.put("SELECT", "emarketing/analytics/campaign-sent");
				em = new EndpointMap(map);
				break;
			case CAMPAIGN_RESULTS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "emarketing/analytics/campaign-results");
				em = new EndpointMap(map);
				break;
			case ANALYTICS_HISTORY:
				map = new Hashtable<String, String>();
				map.put("SELECT", "emarketing/analytics/history");
				em = new EndpointMap(map);
				break;
			case ACTUAL_PREDICTED:
				map = new Hashtable<String, String>();
				// Revenue analytics use the singular prefix "opportunity/analytics/revenue".
				// PIPELINE uses "opportunities/analytics" and OPPORTUNITY_COUNT uses
				// "stages/analytics", so each string must be kept exactly as written.
				map.put("SELECT", "opportunity/analytics/revenue/actual-predicted");
				em = new EndpointMap(map);
				break;
			case FORECAST_BY_PRODUCT:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/forecast-by-product");
				em = new EndpointMap(map);
				break;
			case FORECAST_BY_REP:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/forecast-by-rep");
				em = new EndpointMap(map);
				break;
			case FORECAST_BY_REP_DETAILS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/forecast-by-rep-details");
				em = new EndpointMap(map);
				break;
			case PIPELINE:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunities/analytics/pipeline");
				em = new EndpointMap(map);
				break;
			case STAGE_TIME:
				map = new Hashtable<String, String>();
				// STAGE_TIME sits under opportunity/analytics without the revenue segment that its
				// neighbours carry.
				map.put("SELECT", "opportunity/analytics/stage-time");
				em = new EndpointMap(map);
				break;
			case CLOSE_REASON:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/close-reason");
				em = new EndpointMap(map);
				break;
			case CLOSE_REASON_DETAILS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/close-reason-details");
				em = new EndpointMap(map);
				break;
			case OPPORTUNITY_COUNT:
				map = new Hashtable<String, String>();
				map.put("SELECT", "stages/analytics/opportunity-count");
				em = new EndpointMap(map);
				break;
			case REVENUE_COST:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/cost");
				em = new EndpointMap(map);
				break;
			case SALES_BY_PRODUCT:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/sales-by-product");
				em = new EndpointMap(map);
				break;
			case SALES_BY_PRODUCT_DETAILS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/sales-by-product-details");
				em = new EndpointMap(map);
				break;
			case SALES_BY_REP:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/sales-by-rep");
				em = new EndpointMap(map);
				break;
			case SALES_BY_REP_DETAILS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/sales-by-rep-details");
				em = new EndpointMap(map);
				break;
			case WON_LOST:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/won-lost");
				em = new EndpointMap(map);
				break;
			// This case comes last although its constant is declared earlier in the enum; case
			// order in a switch has no effect on which case runs.
			case FORECAST_BY_PRODUCT_DETAILS:
				map = new Hashtable<String, String>();
				map.put("SELECT", "opportunity/analytics/revenue/forecast-by-product-details");
				em = new EndpointMap(map);
				break;			
			// Every enum constant has its own case, so this branch runs only if a constant is
			// added without one. It also lets the compiler see that em is definitely assigned
			// before the return.
			default:
				map = new Hashtable<String, String>();
				em = new EndpointMap(map);
		}
		
		return em;
	}
	
	/**
	 * Holds the operation table in a public, mutable field that callers read directly.
	 * Hashtable.get returns null for an operation the view lacks, and throws NullPointerException
	 * for a null key.
	 */
	public static class EndpointMap {
		public Hashtable<String,String> operations;
		public EndpointMap(Hashtable<String,String> operations) {
			this.operations = operations;
		}
	}
	
}
