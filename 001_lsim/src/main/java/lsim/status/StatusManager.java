/*
 * A Thread subclass that keeps an LSim reference and a role string and overrides no thread
 * behaviour.
 */
package lsim.status;

import lsim.LSim;

public class StatusManager extends Thread{
    
    private LSim lsim; 
    private String type; // Coordinator, Worker o Evaluator. 
    
    public StatusManager(LSim lsim,String type) {
      
        
    }
   

}
