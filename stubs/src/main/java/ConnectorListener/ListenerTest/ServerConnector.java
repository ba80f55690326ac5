// Stand-in for the in-house socket library's ServerConnector: the socket implementation of
// ConnectorListener_2 (wire format as in ConnectorSender.SenderTest.ClientConnector).
// One thread accepts, and each connection is read on its own thread.
package ConnectorListener.ListenerTest;

import Buffer.InterfaceConnector;

import ConnectorListener.ConnectorListener_2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerConnector implements ConnectorListener_2 {

	private int port;
	private InterfaceConnector inter;
	private AtomicInteger nextSession = new AtomicInteger();
	// Sockets of the senders waiting for an answer, by session id
	private Map<String, Socket> sessions = new ConcurrentHashMap<String, Socket>();

	public ServerConnector(){
	}

	public void setPort(int port){
		this.port = port;
	}

	public void setInterfaceConnector(InterfaceConnector inter){
		this.inter = inter;
	}

	public void Connect(){
		final ServerSocket server;
		try{
			server = new ServerSocket(port);
		}catch(IOException e){
			e.printStackTrace();
			return;
		}
		Thread acceptor = new Thread(){
			public void run(){
				while (true){
					try{
						final Socket socket = server.accept();
						new Thread(){
							public void run(){
								serve(socket);
							}
						}.start();
					}catch(IOException e){
						e.printStackTrace();
						return;
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void serve(Socket socket){
		try{
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			boolean ack = in.readBoolean();
			Object mes = in.readObject();
			if (ack){
				String id = String.valueOf(nextSession.incrementAndGet());
				sessions.put(id, socket);
				inter.messageRecived(mes, id);
			}else{
				socket.close();
				inter.messageRecived(mes);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void answerSession(String id, Object answer){
		Socket socket = sessions.remove(id);
		if (socket == null)
			return;
		try{
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(answer);
			out.flush();
			socket.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
