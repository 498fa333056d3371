/*
 * A coded error whose code and message both go to the base.
 */
package DorveNor;

public class MimeException extends ErrorCodeException {

    public MimeException(int code, String message) {
        super(code, message);
    }
}
