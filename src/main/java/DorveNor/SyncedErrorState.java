/*
 * Holds a pending write error and a pending read error, guarded by a lock object supplied at
 * construction. throwPendingErrors rethrows and clears one stored error per call. The static
 * arrays give shared CR, LF, CRLF and double-CRLF byte sequences.
 */
package DorveNor;

class SyncedErrorState {

	/**
	 * These arrays are public and mutable, so any caller can change the shared bytes.
	 */
	public static final byte[] CR = new byte[1];
	public static final byte[] LF = new byte[1];
	public static final byte[] CRLF = new byte[2];
	public static final byte[] CRLF_DOUBLE = new byte[4];

	static {
		CR[0] = (byte) '\r';
		LF[0] = (byte) '\n';
		CRLF[0] = (byte) '\r';
		CRLF[1] = (byte) '\n';
		CRLF_DOUBLE[0] = (byte) '\r';
		CRLF_DOUBLE[1] = (byte) '\n';
		CRLF_DOUBLE[2] = (byte) '\r';
		CRLF_DOUBLE[3] = (byte) '\n';
	}

    protected ErrorCodeException pendingWriteError = null;
    protected ErrorCodeException pendingReadError = null;

    // used to synchronize state above
    protected Object syncLock = null;


    /**
     * Throws at most one error per call, and the write error goes first. If both are set, the read
     * error stays stored until the next call.
     */
    protected void throwPendingErrors() throws ErrorCodeException
    {
        synchronized (syncLock) {
                // rethrow a stored error once, clearing it
                if (pendingWriteError != null) {
                    try {
                        // The finally block clears the field before the exception leaves the
                        // method, so the same error is not thrown twice.
                        throw pendingWriteError;
                    } finally {
                        pendingWriteError = null;
                    }

                } else if (pendingReadError != null) {
                    try {
                        throw pendingReadError;
                    } finally {
                        pendingReadError = null;
                    }
                }
        }
    }

    public void onEvent(int eventType, String message) {
        // does nothing here
    }


    protected SyncedErrorState(Object syncLock) {
        // Routes through setSyncLock so a null lock is rejected at construction.
        setSyncLock(syncLock);
    }


    public void setSyncLock(Object syncLock) {
        // A null lock would make synchronized throw NullPointerException, so it is rejected here
        // with error code 202.
        if(syncLock == null) {
            throw new ErrorCodeException(202, "Synchronization object cannot be null.");
        }
        this.syncLock = syncLock;
    }
}
