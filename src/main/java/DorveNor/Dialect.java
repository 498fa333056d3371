package DorveNor;

/**
 * The SQL dialect a function belongs to; the engine's functions need nothing of it.
 */
public class Dialect {
}
