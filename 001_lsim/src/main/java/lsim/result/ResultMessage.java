package lsim.result;

import java.io.Serializable;

/**
 * 
 * It is a message thrown by an application
 *
 */
public class ResultMessage implements Serializable {

    /**
     * serial version id
     */
    private static final long serialVersionUID = 54315857468L;
    /**
     * message identifier
     */
    private String id;
    /**
     * worker type id
     */
    private String typeNode;
    /**
     * application of message
     */
    private String typeMessage; 
    /**
     * message
     */
    private Object res;
    /**
     * worker identifier
     */
    private String workerId; 
    
    /**
     * default constructor
     */
    public ResultMessage() {
    }
    
    /**
     * 
     * @param id message identifier
     * @param workerId worker identifier
     * @param typeNode worker type id
     * @param typeMessage application tag
     * @param res result message
     */
    public ResultMessage(String id,String workerId,String typeNode,String typeMessage,Object res) {
        // Arguments come as id, workerId, typeNode, typeMessage, res, which is not the field
        // order; swapping two strings compiles but mislabels the message.
        this.id=id;
        this.typeNode=typeNode;
        this.typeMessage=typeMessage; 
        // Serializing this message also serializes res, so res must be Serializable or null.
        this.res=res; 
        this.workerId=workerId; 
        
    }
   
    /**
     * @return the id
     */
    public String getId() {
        return id;
    }
    

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
    

    /**
     * @return the typeNode
     */
    public String getTypeNode() {
        return typeNode;
    }
    

    /**
     * @param typeNode the typeNode to set
     */
    public void setTypeNode(String typeNode) {
        this.typeNode = typeNode;
    }
    

    /**
     * @return the typeMessage
     */
    public String getTypeMessage() {
        return typeMessage;
    }
    

    /**
     * @param typeMessage the typeMessage to set
     */
    public void setTypeMessage(String typeMessage) {
        this.typeMessage = typeMessage;
    }
    

    /**
     * @return the res
     */
    public Object getRes() {
        return res;
    }
    

    /**
     * @param res the res to set
     */
    public void setRes(Object res) {
        // The same serialization rule as the constructor applies to any value set here.
        this.res = res;
    }

    /**
     * get the worker identifier
     * @return the worker identifier
     */
    public String getWorkerId() {
        return workerId;
    }
    /**
     * Replaces the worker identifier; the default constructor leaves it null, like every other
     * field.
     */
    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }
    

}
