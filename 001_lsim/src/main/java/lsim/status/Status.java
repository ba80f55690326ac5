package lsim.status;

/**
 * 
 * Define the protocol messages
 *
 */
public class Status {

    
    /**
     * Status initialization
     */
    public final static int INIT=1;
    /**
     * Status start service
     */
    public final static int START=2;
    /**
     * Executing service
     */
    public final static int EXECUTE=3;
    /**
     * send result
     */
    public final static int RESULT=4;
    /**
     * set error in the service initialization
     */
    public final static int INIT_ERROR=5; 
    /**
     * Communication problem, timeout
     */
    public final static int TIME_OUT_ERROR=6;
    /**
     * Send error
     */
    public final static int RESULT_ERROR=7;
    /** 
     * Status inform
     */
    public final static int INFORM=8;
    /**
     * send a request
     */
    public final static int REQUEST_STATUS=9; 
    /**
     * coordinator
     */
    public final static int COORDINATOR=10;
    /**
     * worker
     */
    public final static int WORKER=11;
    /**
     * evaluator
     */
    public final static int EVALUATOR=12;

}
