package dispatcher.application;

import edu.garvenex.dpcs.lsim.logger.LoggerManager;

/**
 * This interface defines the operations of a dispatcher handler
 *
 */
public interface ApplicationHandler {
	
    /**
     * This message is received when the dispatcher sends an object to this application
     * @param mes Message received
     */
	public void messageRecived(Object mes);
	
	/**
	 * This message is received when some application sends this application an object
	 * @param from Name of the applications that send this message
	 * @param mes Object to be received
	 */
	public void messageRecived(String from, Object mes);
	
	/**
	 * The dispatcher sends the application an instance of an interface to interact with it
	 * @param dispatcher Interface defined by DispatcherAPI
	 */
	public void setDispatcher(DispatcherAPI dispatcher);
	
	/**
	 * Indicate if the application is running or not
	 * @return If the application is running or not
	 */
	public boolean alive();
	
	/** 
	 * Starts the application.
	 * The application should start only active tasks (i.e. active classes, threads, sockects ...).
	 * @param user object, previously received by the dispatcher
     * @throws Exception if the application fails to start
	 */
	public void start(Object user) throws Exception;
	
	/** Force the stop the application
     * The application should stop only active tasks (i.e. active classes, threads, sockects ...).
     * When this method is finished, the application won't be running anymore
	 */
	public void stopApp();
	

    /**
     * Used to set the exception manager to be used in the applications.
     * @param manager exception manager
     */
	public void setExceptionManager(ExceptionManager manager);
	
    /**
     * Used to set the logger manager to be used in the applications.
     * @param manager logger manager
     */
	public void setLoggerManager(LoggerManager manager);

}
