package lsim.utils;

import edu.garvenex.connectorLayer.application.ApplicationHandler;

/**
 * The Class ListHandler.
 */
public class ListHandler implements ApplicationHandler{
	
	/** The buffer. */
	private SyncBuffer buffer;
	
	/**
	 * Instantiates a new list handler.
	 */
	public ListHandler(){
		// This buffer is private to the handler and has no getter, so its messages can't be read
		// from outside.
		buffer = new SyncBuffer();
	}
	/**
	 * Instantiates a new list handler.
	 *
	 * @param buffer the buffer
	 */
	public ListHandler(SyncBuffer buffer){
		this.buffer=buffer;
	}
	@Override
	public void messageReceived(Object mes) {
		
		// Only this single-argument callback fills the buffer. The id-based callbacks, error and
		// session-closed events do nothing with their data.
		buffer.addObject(mes);
		
	}
	public void messageReceived(long id, Object data) {
	}
	@Override
	public void messageReceived(String id, Object data) {
		
	}
	@Override
	public void error(long id, Exception cause) {
		
	}
	public void sessionClosed(long id) {		
	}
	@Override
	public void sessionClosed(String id) {
		
	}
}
