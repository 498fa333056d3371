package DorveNor;

/**
 * A formatter function of the script: evaluate(value, args) gives the formatted value.
 */
public interface Function
{
    String evaluate(String originalValue, String[] args) throws QueryException;
}
