package DorveNor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes values as the text an in-memory table keeps.
 */
public class ValueUtil {

    /** The most megabytes of a stream value read into a table: the connection's MaxStreamSize, else the default. */
    public static int getLimit(DbConnection connection, int defaultMegabytes) {
        return connection.getIntProperty("MaxStreamSize", defaultMegabytes);
    }

    /** The value as text: a stream is read as UTF-8 text, up to the limit (megabytes); a longer one is an error. */
    public static String toText(Object value, int limitMegabytes) throws Exception {
        if (value instanceof InputStream) {
            long limit = limitMegabytes * 1024L * 1024L;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            InputStream in = (InputStream) value;
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                if (out.size() > limit) {
                    throw ErrorUtil.create(ErrorCategory.STMT, "A stream value is longer than {0} MB.", new Object[] { limitMegabytes });
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        return DbValue.format(value, null, null, Locale.getDefault());
    }
}
