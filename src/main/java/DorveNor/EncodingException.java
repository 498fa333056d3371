package DorveNor;

public class EncodingException extends ErrorCodeException {

    public EncodingException(int code, String message) {
        super(code, message);
    }
}
