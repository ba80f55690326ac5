package lsim.evaluator;

import lsim.LSimException;

/**
 * Exception for any incidence
 * in the classes that implements
 * EvaluatorResultHandler.
 *
 */
public class ResultHandlerException extends LSimException {

    /**
     * Kept fixed so serialized instances stay compatible when the class changes.
     */
    private static final long serialVersionUID = 4532001968343892948L;

    public ResultHandlerException() { 
        super();
    }

    public ResultHandlerException(String message) {
        super(message);
    }
}
