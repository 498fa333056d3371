package DorveNor;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * One part of a message; its content is written to a file when the file is asked for.
 */
public class MessagePart {
    public static final byte[] EMPTY_CONTENT = new byte[0];

    protected boolean from = false;
    protected PartContainer parent = null;
    protected byte[] content = EMPTY_CONTENT;
    protected String id = "";
    protected String title = "";
    protected String storedName = "";
    protected String disposition = "";
    protected int partType = 0;
    // the part's file, once it has been written
    protected String path = "";
    protected boolean resolved = false;

    public MessagePart() {
    }

    public MessagePart(boolean from, PartContainer parent) {
        this.from = from;
        this.parent = parent;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStoredName(String name) {
        this.storedName = name;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    // The part's file once it is in place (the part is then resolved); before that, a file written with its content.
    public String resolveFile() {
        if (path.length() == 0) {
            return writeContentToFile();
        }
        resolved = true;
        return path;
    }

    // Writes the content to a new file under the temporary directory, named by the stored name.
    protected String writeContentToFile() {
        try {
            File dir = Files.createTempDirectory("part").toFile();
            File file = new File(dir, storedName.length() > 0 ? new File(storedName).getName() : "part.dat");
            Files.write(file.toPath(), content);
            return file.getAbsolutePath();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
