// Stand-in for the in-house socket library's listener API: accepts serialized objects on a
// TCP port and hands them to a Buffer.InterfaceConnector.
package ConnectorListener;

import Buffer.InterfaceConnector;

public interface ConnectorListener_2 {

	public void setPort(int port);

	public void setInterfaceConnector(InterfaceConnector inter);

	// Returns once listening; messages are served on the listener's own threads.
	public void Connect();

	// Writes the answer back to the sender waiting on session id.
	public void answerSession(String id, Object answer);
}
