package dispatcher.application;

import dispatcher.Dispatcher;
import dispatcher.message.GeneralMessage;

/**
 * Defines the functions to send an object to other task, asked for a answer, kill yourself, or even call to start a new application
 * 
 * Implements the physic layer
 * 
 */
public class DispatcherLocalAPI implements DispatcherAPI{
	
	private Dispatcher disp;
	private String ID;
	
	/**
	 * Links this class with its dispatcher
	 * @param disp dispatcher who is calling
	 */
	public DispatcherLocalAPI(Dispatcher disp){
		this.disp = disp;
	}

	@Override
	public Object sendMessage(String Id, Object mes, boolean connect, String host, int port) {
		// Messages to other applications go straight over the network, not through the dispatcher.
		MessageManager m = new MessageManager();
		//interface to send messages between application. This makes easier the communication
		return m.sendMessage(Id, mes, connect, host, port);
	}

	@Override
	public void answerMessage(String session, Object mes) {
		//answer
		disp.answerSession(session, mes);
	}

	@Override
	public void finishApplication(String ID) {
		//finish
		disp.FinishApplication(ID);
	}

	@Override
	public void startApplication(String ID) {
		//Joins a message to the same queue that the one send by user
		GeneralMessage mes = new GeneralMessage(ID, "start");
		// The start request joins the dispatcher queue as a plain message whose payload is
		// "start".
		disp.addMessage(mes);
		
	}
	@Override
	public void startApplication() {
		//Joins a message to the same queue that the one send by user
		GeneralMessage mes = new GeneralMessage(ID, "start");
		disp.addMessage(mes);
	}

	@Override
	public void finishApplication() {
		disp.FinishApplication(ID);
		
	}

	@Override
	public void setApplicationID(String ID) {
		this.ID = ID;
	}
}
