/*
 * Receives results through execute and returns them through getResult, with an optional timeout.
 */
package lsim.evaluator;

import lsim.result.Result;

public interface EvaluatorResultHandler {

    public void execute(Result result);
    
    public Object getResult() throws GetResultTimeoutException;
    
    public void setGetResultTimeout(long timeout);

}
