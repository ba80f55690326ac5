package dispatcher.application.net;

import dispatcher.utils.ApplicationHandlerMessages;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class AppListenerSocket extends Thread {
	private int port;
	private ApplicationHandlerMessages app;
	boolean connect = true;
	
	@Override
	public void run() {
		try {
			ServerSocket ss = new ServerSocket(this.port);
			boolean aux;
			synchronized (this) {
				aux = this.connect;
			}
			while(aux){
				Socket s = ss.accept();
				InputStream is = s.getInputStream();
				ObjectInputStream ois = new ObjectInputStream(is);
				Object to = ois.readObject();
				
				app.messageReceived(to);
				
				is.close();
				s.close();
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
