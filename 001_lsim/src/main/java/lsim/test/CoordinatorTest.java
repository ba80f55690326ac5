/*
 * Runs an LSimCoordinator on its own thread, so a test driver can keep sending messages while init
 * blocks. The coordinator is bound to the dispatcher handler passed in, then initialised with an
 * InitHandler.
 */
package lsim.test;

import lsim.LSimDispatcherHandler;
import lsim.application.handler.InitHandler;
import lsim.coordinator.LSimCoordinator;

/**
 * 
 * Runs a coordinator in its own thread for testing
 *
 */
public class CoordinatorTest extends Thread {

    /**
     * LSim dispatcher
     */
    private LSimDispatcherHandler disp;
    /**
     * configuration done
     */
    private Boolean b;

    public CoordinatorTest(LSimDispatcherHandler disp) {
        this.disp = disp;
        this.b = new Boolean(false);
    }

    @Override
    public void run() {
        
        LSimCoordinator lsim = new LSimCoordinator();
        lsim.setDispatcher(this.disp);
        int init=10;
        InitHandler hand=new InitHandler(lsim,init);
        
        lsim.init(hand);
        
        // Printed only after init returns, so it marks the end of the coordinator's run.
        System.out.println("Coordinator done");
 
    }

}
