/*
 * Logs each incoming message and passes it, with or without a sender id, to the wrapped
 * ApplicationHandler; stop requests are passed through unchanged.
 */
package dispatcher.utils;

import dispatcher.application.ApplicationHandler;

public class ApplicationHandlerMessages {
	
	private ApplicationHandler app;
	
	public ApplicationHandlerMessages (ApplicationHandler app) {
		this.app = app;
	}
	
	public void messageReceived (Object mes) {
		System.out.println("[" + this.getClass().getName() + "] Receive a message");
		app.messageRecived(mes);
	}
	
	public void messageReceived (String id, Object mes) {
		System.out.println("[" + this.getClass().getName() + "] Receive a message");
		app.messageRecived(id, mes);
	}
	
	public void stopApp(){
		app.stopApp();
	}
}
