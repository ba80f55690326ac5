package dispatcher.application;

import java.net.InetSocketAddress;

/**
 * How to make a request to an distributed run environment. Ask the location of applications, the exist of the same application
 * in the application or even request to know where the dispatcher listening
 * 
 * Uses the instance MessageManager to send the applications
 * 
 *
 */
public class Request {
	
	//Constans request names
	/**
	 * Request if the application is running
	 */
	public static final int ALIVE = 1;
	/**
	 * Request to know where the dispatcher is listening
	 */
	public static final int ON_DISPATCHER = 2;
	/**
	 * Test request
	 */
	public static final int TEST = 3;
	/**
	 * Know where the application is running on
	 */
	public final static int SELF_CONNECT = 4;
	
	/**
	 * Build the message
	 * @param request Request to be sent {@link #ALIVE}, {@link #ON_DISPATCHER}, {@link #TEST}, {@link #SELF_CONNECT}
	 * @param ID Identifier
	 * @param host Where to be sent
	 * @param port Where to be sent
	 * @return Answer of the request
	 */
	public static Object request(int request, String ID, String host, int port){
		//from MessageManager you can send messages to an specific application
		return MessageManager.sendMessageS(ID, "request::" + String.valueOf(request), true, host, port);
	}
	
	/**
	 * Build the message
     * 
     * @param request Request to be sent {@link #ALIVE}, {@link #ON_DISPATCHER}, {@link #TEST}, {@link #SELF_CONNECT}
	 * @param ID Identifier
	 * @param add Where to be sent
	 * @return Answer of the request
	 */
	public static Object request (int request, String ID, InetSocketAddress add){
		//from MessageManager you can send messages to an specific application
		return MessageManager.sendMessageS(ID, "request::" + String.valueOf(request), true, add.getHostName(), add.getPort());
	}
}
