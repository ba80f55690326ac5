/*
 * Queues results pushed by execute and hands them out in arrival order through getResult, which
 * blocks until one is queued. The results list is both the queue and the monitor it shares with a
 * Timer thread. setGetResultTimeout schedules a task that sets the timeout flag and wakes all
 * waiters. A getResult that wakes after the timeout and finds the queue still empty throws
 * GetResultTimeoutException.
 */
package lsim.evaluator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lsim.result.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultResultHandler implements EvaluatorResultHandler {

    private Logger logger = LoggerFactory.getLogger(DefaultResultHandler.class);

    private List<Result> results ;
    private Timer timer;
    /**
     * Set by the timer task and stays true until setGetResultTimeout is called again.
     */
    private boolean timeoutOccurred;
    
    public DefaultResultHandler() {
    	results = new ArrayList<Result>(); 
        timer   = null;
        timeoutOccurred = false;
    }
    
    @Override
    public void execute(Result res) {
    	logger.info("DefaultEvaluatorResultHandler execute:");
    	synchronized ( results ) {
            results.add(res);
            // notify wakes a single waiter, which is enough because each added result can satisfy
            // one getResult call.
            results.notify();
        }
    }

    public Object getResult() throws GetResultTimeoutException {
        try {
            synchronized (results) {
            	boolean wait = results.isEmpty();
                    while( wait )
                    {
                        // The emptiness check is repeated after each wake-up, so a wake-up with no
                        // result and no timeout just waits again.
                        results.wait();
                        // Check if it was a timeout, with no result queued meanwhile
                        if( timeoutOccurred == true && results.isEmpty() )
                            throw new GetResultTimeoutException("GetResultTimeoutException");
                        wait = results.isEmpty();
                    }
                    return results.remove( 0 );
            }
        } catch (InterruptedException e) {
            logger.error(e.getMessage());
            // An interrupt while waiting yields null instead of a result.
            return null;
        }
    }

    public void setGetResultTimeout(long timeout) {
        // timeout = 0 is processed as no timeout
        if( timeout < 0 )
        {
            logger.error(new IllegalArgumentException("DefaultResultHandler.setGetResultTimeout: timeout < 0").getMessage());
            throw new IllegalArgumentException("timeout < 0");
        }
        // Abort any running timer
        if( timer != null ) {
            // Cancelling drops any pending timeout task, so only the newest timeout can fire.
            timer.cancel();
        }
        
        if(timeout == 0)
        {
        	timeoutOccurred = false;
            return;
        }
        
        //Prepare and start new timer with the correct timeout
        timer = new Timer();
        timeoutOccurred = false;
        
        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                timeoutOccurred = true;
                synchronized (results) {
                    results.notifyAll();
                }
            }
        }, timeout );
        
    }

}
