package DorveNor;

/**
 * Where a request stands in the pages of its table: the last page (Ultimate), or a page with one after it.
 */
public class PaginationResult {

    public enum Position {
        Next, Ultimate
    }

    private final Position position;

    /** The position, and the number of the page after it (-1 for none; not kept). */
    public PaginationResult(Position position, int nextPage) {
        this.position = position;
    }

    public Position getPosition() {
        return position;
    }
}
