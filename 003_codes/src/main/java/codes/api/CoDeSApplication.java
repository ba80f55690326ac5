/*
 * Callback contract for an application: it receives application messages and is closed.
 */
package codes.api;

import codes.message.CoDeSApplicationMessage;

public interface CoDeSApplication {
	
	public void deliver(CoDeSApplicationMessage message);
	public void close();

}
