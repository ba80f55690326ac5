// Stand-in for the in-house socket library's InterfaceConnector: the callback a listener
// hands received messages to.
package Buffer;

public interface InterfaceConnector {

	// A one-way message.
	public void messageRecived(Object mes);

	// A message whose sender waits; reply with the listener's answerSession(sessionId, answer).
	public void messageRecived(Object mes, String sessionId);
}
