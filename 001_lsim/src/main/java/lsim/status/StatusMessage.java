/*
 * Serializable message with fields for an integer status code, a text, and a host and port;
 * sendStatus has an empty body.
 */
package lsim.status;

import java.io.Serializable;

public class StatusMessage implements Serializable{
   

    /**
     * The version serial id
     */
    private static final long serialVersionUID = -8095517496667856387L;
    
    private int status;
    private String message;
    
    private String host;
    private int port; 
    
    public void sendStatus(){
        
    }
}
