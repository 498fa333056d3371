package DorveNor;

/**
 * The results of queries a connection keeps to answer them again; the provider keeps none.
 */
public class QueryCache {
}
