/*
 * Callback contract for messages with or without a sender id, errors tagged with a numeric id, and
 * closed sessions.
 */
package edu.garvenex.connectorLayer.application;

public interface ApplicationHandler {

	public void messageReceived (Object mes);
	public void messageReceived (String id, Object mes);
	public void error (long id, Exception ex);
	public void sessionClosed (String id);
	
}
