package DorveNor;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CloudJobsTest {
    HttpServer metadata;

    @Before
    public void startMetadataServer() throws Exception {
        // Port 0 lets the system pick a free port.
        metadata = MetadataServerStub.start(0, "demo-proj-42", "runner@demo-proj-42.iam.gserviceaccount.com", "ya29.tok");
        // Plain HTTP requests go through the stub as their proxy. Both properties are cleared
        // after each test so other tests do not go through it.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(metadata.getAddress().getPort()));
    }

    @After
    public void stopMetadataServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        metadata.stop(0);
    }

    @Test
    public void googleStorageOAuth() throws Exception {
        GoogleStorageOAuthConfig config = new GoogleStorageOAuthConfig(new Session(), "gcs");
        assertEquals("GOOGLE_STORAGE", config.settings.getProperty("Provider"));
        assertEquals("Bearer ya29.tok", config.settings.getProperty("OAuthAuthorization"));
        assertEquals("demo-proj-42", config.settings.getProperty("GoogleProjectId"));
    }
}
