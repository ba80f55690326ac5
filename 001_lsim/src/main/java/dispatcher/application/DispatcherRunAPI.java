package dispatcher.application;

import dispatcher.application.net.AppListener;

import java.net.InetSocketAddress;

/**
 * Defines the functions to send an object to other task, asked for a answer, kill yourself, or even call to start a new application
 * 
 * Implements the physical layer of the run environment
 * 
 */
public class DispatcherRunAPI implements DispatcherAPI{
    
    private AppListener list;
    private InetSocketAddress dispatcher;
    private String ID;

    /**
     * This message sends a message to another application.
     *  
     * the parameters are the link on how to communicate between application and dispatcher:
     * @see DispatcherAPI#sendMessage(String, Object, boolean, String, int)
     */
	@Override
	public Object sendMessage(String Id, Object mes, boolean connect, String host, int port) {
		//interface to send messages between application. This makes easier the communication
		MessageManager m = new MessageManager();
		return m.sendMessage(Id, mes, connect, host, port);

	}

	/**
	 * Answers go back through this application's own listener, which setListener must have
	 * supplied.
	 */
	@Override
	public void answerMessage(String session, Object mes) {
		//answer
		list.answerSession(session, mes);
	}

	@Override
	public void finishApplication(String ID) {
		//Joins a message to the same queue that the one send by user, tells the dispatcher the application dies
		MessageManager m = new MessageManager();
		// One-way "finish" message to the dispatcher; setDispatcherAddress must be called first or
		// this throws.
		m.sendMessage(ID, "finish", false, dispatcher.getHostName(), dispatcher.getPort());	
	}

    /**
     * Link for this application. Allow the application sends itself messages
     * @return Returns the correct listener
     */
	public AppListener getListener() {
		return list;
	}

    /**
     * 
     * @param list Configure the application laying open to the world
     */
	public void setListener(AppListener list) {
		this.list = list;
	}

    /**
     * How the application can contact with the dispatcher
     * @return Address
     */
	public InetSocketAddress getDispatcherAddress() {
		return dispatcher;
	}

    /**
     * How the application can contact with the dispatcher
     * @param dispatcher Address of the dispatcher
     */
	public void setDispatcherAddress(InetSocketAddress dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void startApplication(String ID) {
		//Joins a message to the same queue that the one send by user
		MessageManager m = new MessageManager();
		// The request goes to the dispatcher, not to the target application; ID says which
		// application to start.
		m.sendMessage(ID, "start", false, dispatcher.getHostName(), dispatcher.getPort());
		
	}

	@Override
	public void startApplication() {
		//Joins a message to the same queue that the one send by user
		MessageManager m = new MessageManager();
		// Same as above but for this application, using the ID from setApplicationID.
		m.sendMessage(ID, "start", false, dispatcher.getHostName(), dispatcher.getPort());
		
	}

	@Override
	public void finishApplication() {
		MessageManager m = new MessageManager();
		// Tells the dispatcher this application ends; nothing waits for a reply.
		m.sendMessage(ID, "finish", false, dispatcher.getHostName(), dispatcher.getPort());
		
	}

	@Override
	public void setApplicationID(String ID) {
		this.ID = ID;		
	}

}
