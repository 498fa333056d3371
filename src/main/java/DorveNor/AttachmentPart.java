/*
 * A message part that holds one file attachment: the bytes become the part's content, and the part
 * is marked as an attachment with a stored file name, content type and encoding. The first call to
 * resolveFile writes the content to a file, then moves it into the target directory if one is set,
 * and hands back the base class's result.
 */
package DorveNor;

import java.io.File;

public class AttachmentPart extends MessagePart {
    private String contentType = "";
    private String encoding = "";
    private String targetDirectory = "";

    public AttachmentPart(boolean from, PartContainer parent) {
        super(from, parent);
    }

    public AttachmentPart() {
        // Delegates with empty content and blank strings, so every field set by the full
        // constructor is filled even when nothing is supplied.
        this(EMPTY_CONTENT, "", "", "", "");
    }

    public AttachmentPart(byte[] bytes, String id, String encoding, String contentType, String fileName) {
        setData(bytes);
        setId(id);
        setFileName(fileName);
        setContentType(contentType);
        setEncoding(encoding);
        setPartType(2);
        setDisposition("attachment");
        setId(id);
    }

    public void setData(byte[] bytes) { setContent(bytes); }

    public void setContentType(String type) {
        this.contentType = type;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // The title always follows the id, so an attachment built with id "a1" also carries the
        // title "a1".
        setTitle(id);
    }

    public String getFilePath() { return super.resolveFile(); }

    @Override
    public String resolveFile() {
        // Runs only while the part is unresolved; after that, the base class's stored path is
        // reused.
        if (!resolved) {
            String filePath = writeContentToFile();

            // A path set beforehand wins; otherwise the freshly written file's path becomes the
            // path.
            if (path.length() == 0) path = filePath;
            if (targetDirectory.length() > 0) {
                File sourceFile = new File(filePath);
                // The target keeps the file name of the current path, so a path ".../x.pdf" and a
                // target "out" give "out/x.pdf".
                File targetFile = new File(PathUtil.combine(targetDirectory, (new File(path)).getName()));
                FileUtil.moveFile(sourceFile, targetFile);
                path = targetFile.getAbsolutePath();
            }
        }

        return super.resolveFile();
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFileName(String fileName) { setStoredName(fileName); }

    public void setTargetDirectory(String dir) {
        this.targetDirectory = dir;
    }
}
