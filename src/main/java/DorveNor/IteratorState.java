package DorveNor;

/**
 * The cursor a paged query reads from, kept between the calls that read its pages.
 */
public class IteratorState {
    public final JsonCursor cursor;

    public IteratorState(JsonCursor cursor) {
        this.cursor = cursor;
    }
}
