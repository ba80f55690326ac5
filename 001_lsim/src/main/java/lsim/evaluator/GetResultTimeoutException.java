package lsim.evaluator;

/**
 * Exception to notify that the getResult operation
 * supervised by the EvaluatorResultHandler ends
 * in timeout.
 * <p> Subclass of ResultHandlerException
 *
 */
public class GetResultTimeoutException extends ResultHandlerException {

    /**
     * Kept fixed so serialized instances stay compatible when the class changes.
     */
    private static final long serialVersionUID = -6367103784161405369L;

    public GetResultTimeoutException() {
        super();
    }
    
    public GetResultTimeoutException(String message) {
        super(message);
    }
}
