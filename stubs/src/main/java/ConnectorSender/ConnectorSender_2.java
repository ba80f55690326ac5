// Stand-in for the in-house socket library's sender API: sends one serialized object over a
// plain TCP connection, one-way or waiting for the reply.
package ConnectorSender;

public interface ConnectorSender_2 {

	public void setConnectionParams(String host, int port);

	public void setPacket(Object packet);

	// One-way send; failures are printed, not thrown.
	public void ConnectServer();

	// Sends and waits for the listener's answer; throws when the peer is unreachable.
	public Object ConnectServerAck() throws Exception;
}
