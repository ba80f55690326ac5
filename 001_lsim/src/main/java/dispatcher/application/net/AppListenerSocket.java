package dispatcher.application.net;

import dispatcher.utils.ApplicationHandlerMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Reads one serialized object per accepted connection and passes it to the application handler;
 * nothing is written back to the client.
 */
public class AppListenerSocket extends Thread {
	/**
	 * The classes the project's messages are made of: the JDK's values, collections and exceptions and the
	 * project's own message types. An application that sends types of its own names them in the
	 * JVM-wide filter (-Djdk.serialFilter=its.package.**), which is merged in; anything else is
	 * refused.
	 */
	static final String ALLOWED = "java.lang.*;java.util.**;java.io.*;java.math.*;java.time.*;java.net.*;"
			+ "dispatcher.**;lsim.**;runenvironment.**;edu.garvenex.**;launcher.**;codes.**";
	private int port;
	private volatile ServerSocket ss;
	private ApplicationHandlerMessages app;
	boolean connect = true;
	
	@Override
	public void run() {
		// Storing the socket in the volatile field lets unbindConnection close it from another
		// thread.
		try (ServerSocket ss = this.ss = new ServerSocket(this.port)) {
			boolean aux;
			synchronized (this) {
				aux = this.connect;
			}
			while(aux){
				// one client's failure is its own: the listener goes on with the next
				try (Socket s = ss.accept()) {
					InputStream is = s.getInputStream();
					ObjectInputStream ois = new ObjectInputStream(is);
					// The filter is set before readObject, so every class in the stream is checked
					// while it is read.
					ois.setObjectInputFilter(filter());
					Object to = ois.readObject();
					
					// The handler must be set before the first connection is accepted.
					app.messageReceived(to);
				} catch (Exception e) {
					// a socket closed by unbindConnection ends the loop through connect
					if (!ss.isClosed()) e.printStackTrace();
				}
				synchronized (this) {
					aux = this.connect;
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

	public void answerSession(String id, Object mes) {
		
	}

	public void unbindConnection() {
		synchronized (this) {
			connect = false;
		}
		this.interrupt();
		// accept ignores the interrupt; closing the socket ends it
		try {
			if (ss != null) ss.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static ObjectInputFilter filter() {
		ObjectInputFilter own = ObjectInputFilter.Config.createFilter(ALLOWED);
		ObjectInputFilter jvm = ObjectInputFilter.Config.getSerialFilter();
		// merge refuses a class if either filter rejects it; rejectUndecidedClass also refuses any
		// class that neither filter allows.
		return ObjectInputFilter.rejectUndecidedClass(jvm == null ? own : ObjectInputFilter.merge(own, jvm));
	}
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	public void setAppHandler(ApplicationHandlerMessages app) {
		this.app = app;
	}
	
	public ApplicationHandlerMessages getAppHandler() {
		return app;
	}
}
