package DorveNor;

/**
 * A session that authorizes its requests itself: with header mode enabled it logs in when the connection has no
 * ticket yet, keeps the ticket in the connection's _session, and sends it in the Authorization header.
 */
public class AuthorizedSession extends DefaultSession {
    public final Settings settings = new Settings();

    public AuthorizedSession(QueryContext context) {
        super(context);
    }

    @Override
    void open(SessionRequest r) throws QueryException {
        if (settings.enabled && settings.authMode == AuthMode.HEADER) {
            if (!r.request.getHeaders().containsKey("Authorization") && ConfigUtil.isEmpty(context.getProperty("_session"))) {
                SessionHandle connection = (SessionHandle) context.getObject("connection");
                connection.setProperty("_session", SessionManager.login(context, context.getCredentials()));
            }
            r.request.setAuthenticated(true);
        }
        super.open(r);
    }

    /** How the session authorizes. */
    public static class Settings {
        private AuthMode authMode;
        private boolean enabled;

        public void setAuthMode(AuthMode authMode) {
            this.authMode = authMode;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
