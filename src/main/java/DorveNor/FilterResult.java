package DorveNor;

import java.util.Hashtable;

/**
 * What a request filter makes of a query: the column values the service filters on, and where its request
 * stands in the pages.
 */
public class FilterResult {
    private final Hashtable<String, String> filters = new Hashtable<String, String>();
    private PaginationResult paging;

    void addFilter(String column, String value) {
        filters.put(column, value);
    }

    void setPaging(PaginationResult paging) {
        this.paging = paging;
    }

    /** The values the service filters on, by column. */
    public Hashtable<String, String> getFilters() {
        return filters;
    }

    public PaginationResult getPaging() {
        return paging;
    }
}
