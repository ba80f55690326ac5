// Stand-in for the in-house socket library's ClientConnector: the socket implementation of
// ConnectorSender_2. On the wire: a boolean "answer awaited" flag, then the serialized packet;
// when awaited, the listener writes back one serialized object.
package ConnectorSender.SenderTest;

import ConnectorSender.ConnectorSender_2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class ClientConnector implements ConnectorSender_2 {

	private String host;
	private int port;
	private Object packet;

	public ClientConnector(){
	}

	public void setConnectionParams(String host, int port){
		this.host = host;
		this.port = port;
	}

	public void setPacket(Object packet){
		this.packet = packet;
	}

	public void ConnectServer(){
		try{
			Socket socket = send(false);
			socket.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	public Object ConnectServerAck() throws Exception {
		Socket socket = send(true);
		try{
			return new ObjectInputStream(socket.getInputStream()).readObject();
		}finally{
			socket.close();
		}
	}

	private Socket send(boolean ack) throws IOException {
		Socket socket = new Socket(host, port);
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.writeBoolean(ack);
		out.writeObject(packet);
		out.flush();
		return socket;
	}
}
