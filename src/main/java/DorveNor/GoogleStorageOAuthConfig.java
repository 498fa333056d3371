/*
 * Configures a Google Storage provider from the instance metadata server. populate builds a
 * MetadataTokenFetcher and calls fetch; fetch fills the project id and token fields, which the
 * getters then read. The authorization string and project id are added to the settings as
 * properties, so fetch has to finish before either getter is called.
 */
package DorveNor;

class GoogleStorageOAuthConfig extends ProviderConfig {

    public GoogleStorageOAuthConfig(SessionHandle source, String label) throws Exception {
        super(source, label, ProviderConfig.Kind.SERVICE);
    }

    @Override
    protected void populate() throws Exception {
        settings.setProvider("GOOGLE_STORAGE");

        MetadataTokenFetcher fetcher = new MetadataTokenFetcher(session);
        fetcher.fetch();

        settings.addProperty("OAuthAuthorization=" + fetcher.getAuthorization());
        settings.addProperty("GoogleProjectId=" + fetcher.getProjectId());
    }

    /**
     * Makes three GET calls through one shared request and transport: project id, service-account
     * list, then that account's token.
     */
    class MetadataTokenFetcher {
        private final SessionHandle context;
        private String tokenType;
        private int expiresIn;
        private String accessToken;
        private String projectId;
        private String serviceAccount;

        public MetadataTokenFetcher(SessionHandle source) {
            this.context = source;
        }

        public String getAuthorization() {
            // Joins type and token with a space, e.g. "Bearer abc".
            return tokenType + " " + accessToken;
        }

        public String getProjectId() {
            return projectId;
        }

        public void fetch() throws Exception {
            HttpRequest request = ConfigParser.createRequest((Session) context);
            // The metadata server needs this header on every call, and later calls keep it because
            // they reuse the same request.
            request.setHeader("Metadata-Flavor", "Google");

            HttpTransport client = new HttpTransport(request);
            request.setUrl("http://metadata.google.internal/computeMetadata/v1/project/project-id");
            projectId = new HttpExecutor().execute(client, "GET");

            request.setUrl("http://metadata.google.internal/computeMetadata/v1/instance/service-accounts/");
            String accounts = new HttpExecutor().execute(client, "GET");
            String[] lines = ConfigUtil.split(accounts, '\n');
            if (lines.length > 0) {
                // The last line of the listing names the account. For "default/\nsa/" the account
                // is "sa/", and its trailing slash becomes the path separator before "token".
                serviceAccount = lines[lines.length - 1];
            } else {
                // With no lines, the URL falls back to ".../service-accounts/default/token".
                serviceAccount = "default/";
            }

            request.setAccept("application/json");
            request.setContentType("application/json");
            request.setUrl(ConfigUtil.format("http://metadata.google.internal/computeMetadata/v1/instance/service-accounts/{0}token", new String[]{serviceAccount}));

            JsonReader parser = new JsonReader();
            parser.configure("StringProcessingOptions=1");
            parser.setInput(new HttpExecutor().execute(client, "GET"));
            parser.parse();

            parser.setPath("/json/token_type");
            tokenType = parser.getValue();

            parser.setPath("/json/expires_in");
            // An expires_in value that is missing or does not parse is stored as 0.
            expiresIn = ConfigUtil.parseInt(parser.getValue(), 0);

            parser.setPath("/json/access_token");
            accessToken = parser.getValue();
        }
    }
}
