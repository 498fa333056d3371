/*
 * Adds pagination checks to a base request filter. setSession stores the session context, and
 * initialize reads its properties along with the request parameters to parse table metadata, which
 * is also handed to the page tracker; setSession must therefore run before initialize.
 * isPageRangeValid uses that metadata and the PageSize parameter to reject bad page numbers before
 * deferring to the base check. resolveFilterValue returns a fixed Ultimate pagination result for a
 * listed set of table and column pairs, and null for all others.
 */
package DorveNor;

public class PaginatingRequestFilter extends BaseRequestFilter {

	/**
	 * Read by initialize without a null check, so initialize throws a NullPointerException if
	 * setSession has not run yet.
	 */
	private SessionContext sessionContext;
	/**
	 * Stays null when parsing fails; isPageRangeValid then fails on getProperty, catches it, and
	 * rejects every page range.
	 */
	private TableMetadata metaInfo;

	@Override
	public void initialize() throws QueryException {
		// basic initialization of request filter. 
		this.pageTracker = new PageTracker();
		try {
			this.metaInfo = ConfigParser.parse(this.requestParams, this.sessionContext.getProperties(), true);
			// Reached only if parse succeeds, so the tracker never receives partial metadata.
			this.pageTracker.setMetaInfo(this.metaInfo);
		} catch (QueryException e) {
			// without metadata, pagination is treated as unsupported
		}
	}

	@Override
	protected FilterResult setSession(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
		// The context is stored before delegating, so it is in place even if the base call reaches
		// code that needs it.
		return super.setSession(sessionContext);
	}

	@Override
	protected boolean isPageRangeValid(AbstractValueNode rangeValue) {
		try {
			// A property that is missing is handled by the fallback of true passed to toBoolean;
			// only an explicit false turns pagination off.
			if (!ConfigUtil.toBoolean(this.metaInfo.getProperty("other:supportsPagination"), true)) return false;
			int pageNumber = rangeValue.getSnapshot().valueAt(0);
			// The upper bound is PageSize, with 1000 as the fallback. For example, with PageSize
			// 50, page 0 and page 51 return false, while page 10 goes on to the base check.
			if (pageNumber < 1 || pageNumber > ConfigUtil.toInt(this.requestParams.get("PageSize"), 1000)) return false;
		} catch (Exception exp) {
			// Any failure returns false instead of propagating, including missing metadata, an
			// empty snapshot or an unparsable PageSize.
			return false;
		}
		// The base class still gets the final say once these local checks pass.
		return super.isPageRangeValid(rangeValue);
	}

	@Override
	protected Object resolveFilterValue(CaseExpr caseExpr, TableName refTable, String refColumn) throws QueryException {
		String refTableName = refTable.getName();
		// Names are compared with ConfigUtil.isSameName. For closereasondetails, any of the three
		// column names passes through containsName.
		if ((ConfigUtil.isSameName(refTableName, "activities") && ConfigUtil.isSameName(refColumn, "Id")) ||
			(ConfigUtil.isSameName(refTableName, "activitycompanies") && ConfigUtil.isSameName(refColumn, "ActivityId")) ||
			(ConfigUtil.isSameName(refTableName, "companycontacts") && ConfigUtil.isSameName(refColumn, "CompanyId")) ||
			(ConfigUtil.isSameName(refTableName, "companynotes") && ConfigUtil.isSameName(refColumn, "CompanyId")) ||
			(ConfigUtil.isSameName(refTableName, "contactgroups") && ConfigUtil.isSameName(refColumn, "ContactId")) ||
			(ConfigUtil.isSameName(refTableName, "contactnotes") && ConfigUtil.isSameName(refColumn, "ContactId")) ||
			(ConfigUtil.isSameName(refTableName, "contacts") && ConfigUtil.isSameName(refColumn, "Id")) ||
			(ConfigUtil.isSameName(refTableName, "groupcontacts") && ConfigUtil.isSameName(refColumn, "GroupId")) ||
			(ConfigUtil.isSameName(refTableName, "groupnotes") && ConfigUtil.isSameName(refColumn, "GroupId")) ||
			(ConfigUtil.isSameName(refTableName, "groups") && ConfigUtil.isSameName(refColumn, "Id")) ||
			(ConfigUtil.isSameName(refTableName, "notes") && ConfigUtil.isSameName(refColumn, "Id")) ||
			(ConfigUtil.isSameName(refTableName, "opportunities") && ConfigUtil.isSameName(refColumn, "Id")) ||
			(ConfigUtil.isSameName(refTableName, "opportunitycompanies") && ConfigUtil.isSameName(refColumn, "OpportunityId")) ||
			(ConfigUtil.isSameName(refTableName, "opportunitygroups") && ConfigUtil.isSameName(refColumn, "OpportunityId")) ||
			(ConfigUtil.isSameName(refTableName, "opportunitynotes") && ConfigUtil.isSameName(refColumn, "OpportunityId")) ||
			(ConfigUtil.isSameName(refTableName, "opportunityproducts") && ConfigUtil.isSameName(refColumn, "OpportunityId")) ||
			 (ConfigUtil.isSameName(refTableName, "opportunitycontacts") && ConfigUtil.isSameName(refColumn, "OpportunityId")) ||
			(ConfigUtil.isSameName(refTableName, "products") && ConfigUtil.isSameName(refColumn, "Id")) ||
			(ConfigUtil.isSameName(refTableName, "companies") && ConfigUtil.isSameName(refColumn, "Id")) ||
			(ConfigUtil.isSameName(refTableName, "Groups") && ConfigUtil.isSameName(refColumn, "Id")) ||
			(ConfigUtil.isSameName(refTableName, "Opportunities") && ConfigUtil.isSameName(refColumn, "Id")) ||
			(ConfigUtil.isSameName(refTableName, "ContactHistories") && ConfigUtil.isSameName(refColumn, "ContactId")) ||
			(ConfigUtil.isSameName(refTableName, "useractivitydetails") && ConfigUtil.isSameName(refColumn, "userid")) ||
			(ConfigUtil.isSameName(refTableName, "forecastbyrepdetails") && ConfigUtil.isSameName(refColumn, "UserId")) ||
			(ConfigUtil.isSameName(refTableName, "forecastbyproductdetails") && ConfigUtil.isSameName(refColumn, "ProductId")) ||
			(ConfigUtil.isSameName(refTableName, "salesbyproductdetails") && ConfigUtil.isSameName(refColumn, "ProductId")) ||
			(ConfigUtil.isSameName(refTableName, "salesbyrepdetails") && ConfigUtil.isSameName(refColumn, "UserId")) ||
			(ConfigUtil.isSameName(refTableName, "closereasondetails") && ConfigUtil.containsName(new String[] { "status", "closereason", "statustype" }, refColumn, true)) ||
			(ConfigUtil.isSameName(refTableName, "forecastbyrepdetails") && ConfigUtil.isSameName(refColumn, "ProductId")) ||
			(ConfigUtil.isSameName(refTableName, "salesbyproductdetails") && ConfigUtil.isSameName(refColumn, "ProductId")) ||
			(ConfigUtil.isSameName(refTableName, "useractivitydetails") && ConfigUtil.isSameName(refColumn, "UserId")) ||
			(ConfigUtil.isSameName(refTableName, "closereason") && ConfigUtil.isSameName(refColumn, "Status"))) {
			
			// Each matched pair gets the same result: Position.Ultimate with -1.
			return new PaginationResult(PaginationResult.Position.Ultimate, -1);
			
		}
		// Any other pair gets null, including a listed table paired with a column not listed for
		// it.
		return null;
	}
}
