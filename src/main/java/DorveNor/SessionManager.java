/*
 * Logs in with HTTP Basic authentication built from the User and Password settings. It sends a GET
 * to the Url setting plus /authorize and gives back the trimmed response body as the ticket.
 */
package DorveNor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Gets session tickets from the service.
 */
public class SessionManager {

    /** Logs in at {Url}/authorize with the User and Password settings and gives the ticket the service issues. */
    public static String login(QueryContext context, CredentialHolder credentials) throws QueryException {
        // Missing credentials fail before any request goes out, with the same error that a 401
        // answer raises.
        if (!credentials.hasCredentials()) {
            throw CodedError.create(ErrorType.HTTP, 262147, "Please check your credentials again.", new Object[0]);
        }
        String user = context.getProperty("User") + ":" + context.getProperty("Password");
        HttpRequest request = new HttpRequest();
        request.setUrl(context.getProperty("Url") + "/authorize");
        request.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
        try {
            return new HttpExecutor().execute(new HttpTransport(request), "GET").trim();
        } catch (QueryException e) {
            // A 401 status is reported as a credentials error; other query errors pass through
            // unchanged, and any other exception is wrapped.
            if ("401".equals(e.getCode())) {
                throw CodedError.create(ErrorType.HTTP, 262147, "Please check your credentials again.", new Object[0]);
            }
            throw e;
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }
}
