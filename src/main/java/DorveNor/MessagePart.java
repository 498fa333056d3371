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

    protected byte[] content = EMPTY_CONTENT;
    protected String storedName = "";
    // the part's file, once it has been written
    protected String path = "";
    protected boolean resolved = false;

    public MessagePart() {
    }

    public MessagePart(boolean from, PartContainer parent) {
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    // the id, title, disposition and part type of a part are not kept: nothing reads them
    public void setId(String id) {
    }

    public void setTitle(String title) {
    }

    public void setStoredName(String name) {
        this.storedName = name;
    }

    public void setDisposition(String disposition) {
    }

    public void setPartType(int partType) {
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
