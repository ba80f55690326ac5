/*
 * Reports an application's exception by printing its id and message to standard output, then
 * printing the wrapped exception's stack trace to standard error.
 */
package dispatcher.application;

import edu.garvenex.dpcs.lsim.exceptions.LSimExceptionMessage;

public class DummyExceptionManager implements ExceptionManager {

    @Override
    public void sendException(String id, LSimExceptionMessage exceptionMsg) {
        System.out.println("id: " + id + " message: "
                + (exceptionMsg != null ? exceptionMsg.getMessage() : null));
        // A null message prints as "null" and skips the stack trace.
        if (exceptionMsg != null) {
            Throwable t = exceptionMsg.getException();
            t.printStackTrace();
        }
    }
}
