/*
 * Hosted service contract: start supplies the environment and the service's own identifier, and
 * messages arrive through deliverMessage.
 */
package codes.services;

import codes.data.CoDeSId;
import codes.message.CoDeSServiceMessage;

public interface Service {
	
	public void deliverMessage(CoDeSServiceMessage msg);

	public void start(EnvironmentInterface env, CoDeSId serviceId);
	
	public void stop();
	
	
}
