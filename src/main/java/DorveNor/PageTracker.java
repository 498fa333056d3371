package DorveNor;

/**
 * Follows the pages of a table's requests: a table that pages has a page after the first, one that does not
 * answers in one.
 */
public class PageTracker {
    private TableMetadata metaInfo;

    public void setMetaInfo(TableMetadata metaInfo) {
        this.metaInfo = metaInfo;
    }

    /** The position of the first page of a request. */
    public PaginationResult first() {
        boolean paged = metaInfo != null && ConfigUtil.parseBoolean(metaInfo.getProperty("other:supportsPagination"), true);
        return paged ? new PaginationResult(PaginationResult.Position.Next, 2) : new PaginationResult(PaginationResult.Position.Ultimate, -1);
    }
}
