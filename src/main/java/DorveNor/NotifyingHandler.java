package DorveNor;

/**
 * A part handler that is told about each decoded part before its body is written.
 */
public class NotifyingHandler extends PartHandler {

    // Hook for subclasses; throwing MimeException aborts the part (its file is removed).
    public void onPartInfo(String decodedName, String contentType, boolean fileNameSpecified,
            boolean fileNameChanged, boolean fileNameDuplicated) {
    }
}
