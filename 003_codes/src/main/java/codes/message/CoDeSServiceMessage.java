/*
 * Service message whose constructor routes it to the LEM component with type 501 and records the
 * identifier of the service it concerns.
 */
package codes.message;

import codes.data.CoDeSId;
import codes.decentralized.CoDeSComponent;

public class CoDeSServiceMessage extends CoDeSMessage {
	private static final long serialVersionUID = -3476306415929105673L;

	protected CoDeSId serviceId;
	
	public CoDeSServiceMessage(CoDeSId sId) {
		this.component = CoDeSComponent.LEM;
		this.type = 501;
		// Only the service is set here, so source and destiny stay null until their setters run.
		this.serviceId = sId;
	}
	
	public CoDeSId getServiceId() {
		return serviceId;
	}
	
	public void setServiceId(CoDeSId serviceId) {
		this.serviceId = serviceId;
	}

	
}
