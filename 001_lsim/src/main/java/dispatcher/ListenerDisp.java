package dispatcher;

import dispatcher.utils.SyncBuffer;

import edu.garvenex.connectorLayer.listener.Listener;

import java.util.Hashtable;

/**
 * Represents the connection of the dispatcher with the listener
 **/
public class ListenerDisp extends Thread {
    
    private Listener list;
    private ConnectorHandler hand = new ConnectorHandler();
    
    private int port;
    
    public ListenerDisp(){
        // The handler needs this back-reference before any callback can answer or close a session.
        list = new Listener(hand);
        hand.setListener(this);
        list.setSessionTimeout(5);
    }
    
    public void run(){
        
        // The port is read once, when the thread starts, so setPort has to be called before
        // start().
        list.setPort(port);
        list.bindConnection();
    }
    
    /**
     * Close the session
     * @param session
     */
    public void closeSession(String session){
        // Session ids travel as strings but the listener uses longs; a non-numeric id throws
        // NumberFormatException.
        list.closeSession(Long.valueOf(session).longValue());
    }
    
    /**
     * Sends a message to a application responce
     * @param session
     * @param mes
     */
    public void answerSession(String session, Object mes){
        // Same id conversion as closeSession.
        list.answerSession(Long.valueOf(session).longValue(), mes);
    }
    
    /**
     * Gets the port the listener it is using
     * @return
     */
    public int getPort(){
        return port;
    }
    
    /**
     * Sets the port to the listener
     * @param port
     */
    public void setPort(int port){
        this.port = port;
    }

    /**
     * Assign the buffer
     * @param buffer
     */
    public void setBuffer(SyncBuffer buffer) {
        // The Dispatcher constructor wires all three shared queues through these setters before
        // the listener thread starts.
        hand.setBuffer(buffer);
    }

    /**
     * Assign the messages buffer
     * @param messages
     */
    public void setMessages(SyncBuffer messages) {
        hand.setMessages(messages);
    }

    /**
     * Assign the message ack buffer
     * @param messagesAck
     */
    public void setMessagesAck(Hashtable<String, Object> messagesAck) {
        hand.setMessageAck(messagesAck);
    }
    
    /**
     * Assign the dispatcher
     * @param disp
     */
    public void setDispatcher(Dispatcher disp){
        hand.setDispatcher(disp);         
    }
    
    
}
