/*
 * Connector-layer application handler whose four callbacks all ignore their arguments;
 * LSimCoordinator passes it to the Sender that returns status replies.
 */
package lsim.coordinator;

import edu.garvenex.connectorLayer.application.ApplicationHandler;

public class FBStatusHandler implements ApplicationHandler{

	@Override
	public void messageReceived(Object mes) {}

	@Override
	public void messageReceived(String id, Object mes) {}

	@Override
	public void error(long id, Exception exception) {}

	@Override
	public void sessionClosed(String id) {}

}
