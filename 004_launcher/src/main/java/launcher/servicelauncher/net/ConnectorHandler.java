/*
 * Queues each message received over a connection into a SyncBuffer and logs each arrival to
 * standard output; errors and closed sessions are ignored.
 */
package launcher.servicelauncher.net;

import edu.garvenex.connectorLayer.application.ApplicationHandler;

import lsim.utils.SyncBuffer;

public class ConnectorHandler implements ApplicationHandler {

	private SyncBuffer buffer;
	
	public ConnectorHandler(SyncBuffer buffer) {
		// A null buffer gets a private one, which is what Net passes for its senders.
		if (buffer != null) this.buffer = buffer;
		else this.buffer = new SyncBuffer();
	}
	
	public void messageReceived(Object mes) {
		System.out.println("Message received");
		buffer.addObject(mes);
	}

	@Override
	public void messageReceived(String id, Object mes) {
		System.out.println("Message received");
		buffer.addObject(mes);
	}

	@Override
	public void error(long id, Exception exception) { }

	@Override
	public void sessionClosed(String id) { }

}
