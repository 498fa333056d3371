/*
 * Tests for messaging helpers: MimePartOutputStream, which stores a MIME part body under a root
 * directory, decodes transfer encodings, picks a file name and reports each stored part to a
 * NotifyingHandler; AttachmentPart, which moves its stored bytes into a target directory;
 * CompressingInputStream, whose CMS output is checked with Bouncy Castle; DER encoding of
 * extensions; and small record, state, list and stream classes. The recorder handler appends one
 * line per reported part to infos, which each test then compares as a whole.
 */
package DorveNor;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessagingJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fresh list per test, since JUnit creates a new instance for every test method.
     */
    private final List<String> infos = new ArrayList<String>();

    private final NotifyingHandler recorder = new NotifyingHandler() {
        @Override
        public void onPartInfo(String name, String type, boolean specified, boolean changed, boolean duplicated) {
            // The type argument is not recorded; only the name and the three flags.
            infos.add(name + " " + specified + " " + changed + " " + duplicated);
        }
    };

    // Writes the body in two pieces, flushed apart, so that the codec gets it in two buffers.
    private static void writeSplit(MimePartOutputStream out, String body, int split) throws IOException {
        // ISO-8859-1 gives one byte per character, so split is both a character and a byte offset.
        byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, split);
        out.flush();
        out.write(b, split, b.length - split);
        out.close();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void mimePartDecodedToNamedFileThenDuplicate() throws IOException {
        String root = tmp.getRoot().getPath();
        // The transfer-encoding header is uppercase, so the encoding name is expected to match
        // ignoring case.
        String body = Base64.getMimeEncoder().encodeToString("ISA*00*héllo~".getBytes(StandardCharsets.UTF_8));
        // The folded filename "in\dir/sub/ord:er.x12" is expected to be stored as order.x12: path
        // parts before either kind of slash are dropped and the colon removed.
        String headers = "Content-Type: application/edi-x12\r\nContent-Transfer-Encoding: BASE64\r\n"
                + "Content-Disposition: attachment;\r\n\tfilename=\"in\\dir/sub/ord:er.x12\"\r\n\r\n";
        // The same part is stored twice; the second copy gets "-duplicate-1" before the extension.
        for (int i = 0; i < 2; i++) {
            writeSplit(new MimePartOutputStream(root, headers, false, null, null, recorder, "", 0), body, 5);
        }
        assertEquals("ISA*00*héllo~", read(new File(root, "order.x12")));
        assertEquals("ISA*00*héllo~", read(new File(root, "order-duplicate-1.x12")));
        // Both parts are reported as specified and changed; only the second is marked duplicated.
        assertEquals("[order.x12 true true false, order.x12 true true true]", infos.toString());
    }

    @Test
    public void mimeQuotedPrintableAndFileNameFallbacks() throws IOException {
        String root = tmp.getRoot().getPath();
        // escape split across the two buffers; soft line break; a bad escape is kept
        String qp = "caf=C3=A9 =\r\nx=ZZ";
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // The copy stream receives the raw bytes before decoding, and the name comes from the
        // Content-Type name parameter.
        writeSplit(new MimePartOutputStream(root, "Content-Transfer-Encoding: quoted-printable\r\n"
                + "Content-Type: text/plain; name=\"ct.txt\"\r\n", true, copy, null, null, "", 2), qp, 5);
        assertEquals("café x=ZZ", read(new File(root, "ct.txt")));
        assertEquals(qp, copy.toString("ISO-8859-1"));
        // name from the outer headers; quoted-printable left as it is without decodeQp
        writeSplit(new MimePartOutputStream(root, "Content-Transfer-Encoding: quoted-printable\r\n", false, null, null,
                null, "Content-Disposition: attachment; filename=outer.edi", 1), qp, 5);
        assertEquals(qp, read(new File(root, "outer.edi")));
        // without a name: named by the time, extension by the content type
        ByteArrayOutputStream given = new ByteArrayOutputStream();
        // With no name anywhere the file is named from the clock and gets .xml from the content
        // type; the handler sees an empty name and three false flags.
        writeSplit(new MimePartOutputStream(root, "Content-Type: application/xml\r\n", true, null, null, recorder,
                "", 0), "<a/>", 2);
        // When a destination stream is passed, the body goes there and no file is created, so only
        // one time-named file exists.
        writeSplit(new MimePartOutputStream(root, "Content-Type: application/xml\r\n", true, null, given, null,
                "", 0), "<b/>", 2);
        assertEquals("<b/>", given.toString());
        File[] timed = tmp.getRoot().listFiles((d, n) -> n.matches("\\d{4}(-\\d\\d){5}-\\d{3}\\.xml"));
        assertEquals(1, timed.length);
        assertEquals("<a/>", read(timed[0]));
        assertEquals("[ false false false]", infos.toString());
    }

    @Test
    public void mimeCertExchangeNotStoredNorReportedAndAbortRemovesFile() throws IOException {
        File root = tmp.newFolder("in");
        // The cert-exchange type, written in mixed case, is neither reported to the handler nor
        // left in the folder.
        writeSplit(new MimePartOutputStream(root.getPath(), "Content-Type: application/EDIINT-cert-exchange+xml\r\n"
                + "Content-Disposition: attachment; filename=cert.xml\r\n", true, null, null, recorder, "", 0),
                "<cert/>", 3);
        assertTrue(infos.isEmpty());
        try {
            // An exception thrown by the handler propagates out of the constructor, and the file
            // already opened for x.edi is removed, leaving the folder empty.
            new MimePartOutputStream(root.getPath(), "Content-Disposition: attachment; filename=x.edi\r\n", true,
                    null, null, new NotifyingHandler() {
                        @Override
                        public void onPartInfo(String n, String t, boolean s, boolean c, boolean d) {
                            throw new MimeException(1, "refused");
                        }
                    }, "", 0);
            fail();
        } catch (MimeException ex) {
            assertEquals("refused", ex.getMessage());
        }
        assertEquals(0, root.list().length);
    }

    @Test
    public void mimeNameOfOnlyAnExtensionStaysInRootAndCloseReportsFailedFlush() throws IOException {
        File root = tmp.newFolder("in");
        // A name made only of an extension is kept as ".edi" inside root, with nothing written to
        // the parent folder.
        writeSplit(new MimePartOutputStream(root.getPath(), "Content-Disposition: attachment; filename=.edi\r\n",
                true, null, null, null, "", 0), "data", 2);
        assertEquals("data", read(new File(root, ".edi")));
        assertArrayEquals(new String[] { "in" }, tmp.getRoot().list());
        // With a failing destination stream, write does not fail, but close flushes and rethrows
        // the IOException.
        MimePartOutputStream out = new MimePartOutputStream(root.getPath(), "", true, null, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        }, null, "", 0);
        out.write('x');
        try {
            out.close();
            fail();
        } catch (IOException ex) {
            assertEquals("disk full", ex.getMessage());
        }
    }

    @Test
    public void attachmentMovedIntoTargetDirectory() throws IOException {
        File target = tmp.newFolder("target");
        AttachmentPart part = new AttachmentPart("attached".getBytes(), "a1", "binary", "text/plain", "report.txt");
        part.setTargetDirectory(target.getPath());
        assertEquals("attached", read(new File(part.getFilePath())));
        String path = part.resolveFile();
        assertEquals(new File(target, "report.txt").getAbsolutePath(), path);
        assertEquals("attached", read(new File(path)));
        assertEquals(path, part.resolveFile());
        assertEquals(1, target.list().length);
    }

    private static byte[] uncompress(byte[] cms) throws Exception {
        return new CMSCompressedData(cms).getContent(new ZlibExpanderProvider());
    }

    @Test
    public void compressedDataReadBytewiseFromSmallChunks() throws Exception {
        byte[] data = new byte[100000];
        // Eight letters cycling, shifted by one after every 5000 bytes, give data that compresses
        // well but not to a single repeat.
        for (int i = 0; i < data.length; i++) data[i] = (byte) ("abcdefgh".charAt(i % 8) + i / 5000);
        // a source giving 100 bytes a read: most chunks compress to nothing
        InputStream source = new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 100));
            }
        };
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The log is expected to contain "Compression complete" once the stream is drained.
        CompressingInputStream in = new CompressingInputStream(source, "", new LogSink(new PrintStream(log), 1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reading byte by byte until -1, with a further read still returning -1, checks that end
        // of stream is stable.
        for (int c; (c = in.read()) >= 0; ) out.write(c);
        assertEquals(-1, in.read());
        assertArrayEquals(data, uncompress(out.toByteArray()));
        assertTrue(log.toString().contains("Compression complete"));
    }

    /**
     * The timeout catches a read loop that never reaches end of stream.
     */
    @Test(timeout = 10000)
    public void compressedDataWithPrefixReadInBlocks() throws Exception {
        // With an empty source the compressed content holds only the prefix text, read through a
        // 7-byte buffer.
        CompressingInputStream in = new CompressingInputStream(new ByteArrayInputStream(new byte[0]),
                "Content-Type: text/plain\r\n\r\n", null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[7];
        for (int n; (n = in.read(buf, 0, buf.length)) >= 0; ) out.write(buf, 0, n);
        assertEquals(-1, in.read(buf, 0, buf.length));
        assertEquals("Content-Type: text/plain\r\n\r\n", new String(uncompress(out.toByteArray()), "UTF-8"));
    }

    @Test
    public void extensionsDerEncodingAndTypeCheck() {
        Extension basic = new Extension();
        basic.extnID.id = "2.5.29.19";
        basic.critical = true;
        basic.extnValue = new byte[] { 0x30, 0x03, 0x01, 0x01, (byte) 0xff };
        Extension big = new Extension();
        // A 300-byte value needs a long-form DER length, since 300 is over 127.
        big.extnID.id = "1.3.6.1.4.1.311.21.7";
        big.extnValue = new byte[300];
        ExtensionsElement exts = new ExtensionsElement();
        exts.items.add(basic);
        exts.items.add(big);
        EncodeBuffer der = new EncodeBuffer();
        exts.encode(der);
        Extensions parsed = Extensions.getInstance(der.toByteArray());
        assertTrue(parsed.getExtension(new ASN1ObjectIdentifier("2.5.29.19")).isCritical());
        assertEquals(300, parsed.getExtension(new ASN1ObjectIdentifier(big.extnID.id))
                .getExtnValue().getOctets().length);
        // An ObjectId is not an Extension, and encoding the list then fails with error code 0xde.
        exts.items.add(new ObjectId());
        try {
            exts.encode(new EncodeBuffer());
            fail();
        } catch (EncodingException ex) {
            assertEquals(0xde, ex.getErrorCode());
        }
        AlgorithmIdentifier alg = new AlgorithmIdentifier();
        alg.algorithm.id = "1.2.840.113549.1.9.16.3.8";
        der = new EncodeBuffer();
        alg.encode(der);
        // With no parameters set, the encoding omits the parameters field, so Bouncy Castle
        // reports null.
        assertNull(org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(der.toByteArray()).getParameters());
    }

    @Test
    public void hexBytesRecordDump() {
        HexBytesRecord record = new HexBytesRecord();
        record.getBytes()[0] = 1;
        record.getBytes()[1] = (byte) 0xab;
        record.getBytes()[3] = 0x7f;
        // The text starts with a fixed "0x16" and lists the first four bytes in uppercase hex;
        // calling toString twice checks the result is stable.
        assertEquals("0x16, 01, AB, 00, 7F", record.toString());
        assertEquals("0x16, 01, AB, 00, 7F", record.toString());
    }

    @Test
    public void codecStateSnapshotResetAndClone() throws Exception {
        CodecCore core = new CodecCore();
        core.coreData = new byte[] { 1, 2 };
        core.state = CodecCore.PROCESSING;
        CodecState state = new CodecState();
        // Merging without reset copies the core bytes and leaves the core unchanged; getCoreBytes
        // returns a copy, so writing into it changes nothing.
        state.mergeFrom(core, false);
        assertArrayEquals(new byte[] { 1, 2 }, core.coreData);
        state.getCoreBytes()[0] = 9;
        assertArrayEquals(new byte[] { 1, 2 }, state.getCoreBytes());
        // The clone is independent: resetting it leaves the original's state and bytes intact.
        CodecState copy = (CodecState) state.clone();
        assertEquals(CodecCore.PROCESSING, copy.getState());
        copy.reset();
        assertEquals(CodecCore.PROCESSING, state.getState());
        assertArrayEquals(new byte[] { 1, 2 }, state.getCoreBytes());
        // Merging with reset empties the core's bytes and puts it back to READY.
        state.mergeFrom(core, true);
        assertEquals(0, core.coreData.length);
        assertEquals(CodecCore.READY, core.state);
        state.reset();
        assertEquals(0, state.getCoreBytes().length);
    }

    @Test
    public void roleListReadAheadStreamAndSyncedErrors() throws IOException {
        RoleList roles = new RoleList(true);
        roles.add("v1", "n1");
        // Out-of-range indexes 1 and -1 return empty strings, which gives the two trailing spaces.
        assertEquals("v1 n1  ", roles.getFirstValue() + " " + roles.getFirstName() + " " + roles.getValue(1) + " "
                + roles.getName(-1));
        roles.clear();
        assertEquals(0, roles.size());

        byte[] data = new byte[70000];
        // The 65535-byte read stops just short of 65536, so the single-byte reads return
        // data[65535] = 0 and then 42.
        data[65536] = 42;
        ReadAheadStream in = new ReadAheadStream(new ByteArrayInputStream(data));
        byte[] to = new byte[65535];
        assertEquals(65535, in.read(to));
        assertEquals(0, in.read());
        assertEquals(42, in.read());
        // The remainder is 70000 - 65537 = 4463 bytes, after which nothing is buffered and reads
        // return -1.
        assertEquals(70000 - 65537, in.read(to));
        assertFalse(in.hasBuffered());
        assertEquals(-1, in.read(to));
        assertEquals(-1, in.read());

        SyncedErrorState errors = new SyncedErrorState(new Object());
        errors.pendingReadError = new ErrorCodeException(2, "read");
        errors.pendingWriteError = new ErrorCodeException(1, "write");
        // The write error is thrown before the read error, each only once, so the last call
        // returns normally.
        for (String expected : new String[] { "write", "read" }) {
            try {
                errors.throwPendingErrors();
                fail();
            } catch (ErrorCodeException ex) {
                assertEquals(expected, ex.getMessage());
            }
        }
        errors.throwPendingErrors();
    }
}
