package dispatcher.application;

/**
 * Main interface between the dispatcher (its status) and its applications.
 * The interface is a simple client server implement.
 * 
 * Is the methods to send an object to other applications, asked for a answer, kill itself, or even call to start anew application
 * 
 */
public interface DispatcherAPI {
	
    /**
     * This message sends a message to another application.
     * @param Id application to be called
     * @param mes object to be send. If this object is not serializable the sending won't be done 
     * @param connect If its necessary or not an answer to this message
     * @param host where is it. IP
     * @param port Port where it is running
     * @return A answer can be passed or not. It depends of the message send, whether or not is necessary a answer
     */
	public Object sendMessage(String Id, Object mes, boolean connect, String host, int port);
	
	/**
	 * This message answer to an incoming message.
	 * @param session ID where to answer
	 * @param mes answer
	 */
	public void answerMessage(String session, Object mes);
	
	/**
	 * Set up an identifier for this class
	 * @param ID identifier
	 */
	public void setApplicationID(String ID);
	
	/**
	 * Start an specific application. The object sends is at will of the developer
	 * @param ID specific application identifier
	 */
	public void startApplication(String ID);

	/**
	 * Start this application.
	 */
	public void startApplication();
	
	/**
	 * Tells the dispatcher is going to die
	 * @param ID For which application
	 */
	public void finishApplication(String ID);
	
	/**
	 * Tells the dispatcher this application is going to die
	 */
	public void finishApplication();
	
}
