/*
 * Keeps a Listener bound on a fixed port in its own thread. bindConnection starts the thread,
 * which binds and then sleeps in one-second steps until unbindConnection clears the flag, and then
 * it unbinds. The unbind can therefore lag the request by up to a second.
 */
package launcher.servicelauncher.net;

import edu.garvenex.connectorLayer.listener.Listener;

import lsim.utils.SyncBuffer;

public class ListenerLaunch extends Thread {

	private Listener listener;
	private ConnectorHandler handler;
	private boolean running;
	private int port;
	
	public ListenerLaunch(SyncBuffer buffer, int port) {
		handler = new ConnectorHandler(buffer);
		this.port = port;
		listener = new Listener(handler,port);
		running = true;
	}
	
	public void bindConnection() {
		// A second call throws, since a Thread can be started only once.
		this.start();
	}
	
	public void run() {
		listener.setPort(port);
		System.out.println("POOORT " + port);
		listener.bindConnection();
		while(running) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) { 
				e.printStackTrace();
			}
		}
		listener.unbindConnection();
	}
	
	public synchronized void unbindConnection() {
		running = false;
	}
}
