package DorveNor;

/**
 * Tells whether an item matches: 0 if it does, -1 if not.
 */
public interface Matcher<T> {

    int match(T item);
}
