package dispatcher.application;

import dispatcher.application.net.ConnectionHandler;
import dispatcher.message.GeneralMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to send messages from an application to another
 * 
 * Encapsulates everything needed
 *
 */
public class MessageManager {

	//logger
	private Logger logger = LoggerFactory.getLogger(MessageManager.class);
	
    /**
     * 
     * @param id Identifier of the message, or the application who sends
     * @param mes Object to be send. If this object is not serializable the sending won't be done
     * @param connect If the connection is kept open to wait for an answer
     * @param host Where is the application
     * @param port Where is listening
     * @return An answer for the message send
     */
	public Object sendMessage(String id, Object mes, boolean connect, String host, int port) {
		
		//Make a message with everything needed. Complete the message
	    GeneralMessage general = new GeneralMessage();
	    // The id, payload and connect flag travel together, so the receiver knows whether a reply
	    // is expected.
	    general.setId(id);
	    general.setMes(mes);
	    general.setConnect(connect);
	    //connection, connection should be complete
	    ConnectionHandler hand = new ConnectionHandler();
	    edu.garvenex.connectorLayer.sender.Sender c = new edu.garvenex.connectorLayer.sender.Sender(hand);
	    hand.setSender(c);
	    // connect true keeps the connection open and returns the handler's answer; false closes
	    // after sending and always returns null.
	    if(connect) {
	    	logger.debug("send message to [" + host + ":" + port + "]");
	    	//if is connect, important a important session between dispatcher and application
	    	c.sendMessage(general, edu.garvenex.connectorLayer.sender.Sender.Mode.MAINTAIN, host, port);
	    	// The answer is whatever the handler holds once sendMessage returns.
	    	return hand.getAnswer();
	    }
	    //not important session
	    c.sendMessage(general, edu.garvenex.connectorLayer.sender.Sender.Mode.CLOSE_AFTER, host, port);
        return null;
	}
	
    /**
     * Send a message statically
     * 
     * @param id see {@link #sendMessage(String, Object, boolean, String, int)}
     * @param mes see {@link #sendMessage(String, Object, boolean, String, int)}
     * @param host see {@link #sendMessage(String, Object, boolean, String, int)}
     * @param port see {@link #sendMessage(String, Object, boolean, String, int)}
     * @param connect see {@link #sendMessage(String, Object, boolean, String, int)}
     * @return see {@link #sendMessage(String, Object, boolean, String, int)}
     */
	public static Object sendMessageS(String id, Object mes, boolean connect, String host, int port) {
		
		//Make a message with everything needed. Complete the message
		GeneralMessage general = new GeneralMessage();
		general.setId(id);
	    general.setMes(mes);
	    general.setConnect(connect);
	    //connection, connection should be complete
	    ConnectionHandler hand = new ConnectionHandler();
	    edu.garvenex.connectorLayer.sender.Sender c = new edu.garvenex.connectorLayer.sender.Sender(hand);
	    hand.setSender(c);
	    // Request always passes connect true, so its calls take this branch and return an answer.
	    if(connect) {
	    	//if is connect, important a important session between dispatcher and application
			c.sendMessage(general, edu.garvenex.connectorLayer.sender.Sender.Mode.MAINTAIN, host, port);
			return hand.getAnswer();
	    }
	    //not important session
		c.sendMessage(general, edu.garvenex.connectorLayer.sender.Sender.Mode.CLOSE_AFTER, host, port);
		return null;
	}
}
