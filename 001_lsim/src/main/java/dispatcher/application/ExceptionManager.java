package dispatcher.application;

import edu.garvenex.dpcs.lsim.exceptions.LSimExceptionMessage;

/**
 * Interface to define how the dispatcher will manage the possible exeptions in any application.
 *  
 */
public interface ExceptionManager {

    /**
     * Implementations are created by reflection in ApplicationMain, so they need a public
     * no-argument constructor.
     */
    public void sendException (String id, LSimExceptionMessage exceptionMsg);
    
}
