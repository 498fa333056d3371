package DorveNor;

/**
 * Receives error reports.
 */
public interface ErrorReporter
{
    /**
     * Reports an error.
     *
     * @param errorType the error type.
     * @param mesg      the error message.
     */
    void reportError(int errorType, String mesg);
}
