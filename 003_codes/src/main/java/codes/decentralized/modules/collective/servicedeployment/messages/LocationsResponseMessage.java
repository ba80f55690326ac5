/*
 * Reply message tagged with the SDM component and LOCATIONS_RESPONSE_MSG type. It pairs a service
 * id with a list of service handles and an optional query id.
 */
package codes.decentralized.modules.collective.servicedeployment.messages;

import codes.data.CoDeSId;
import codes.data.ServiceHandle;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.message.CoDeSMessage;

import java.util.List;

public class LocationsResponseMessage extends CoDeSMessage {
	private static final long serialVersionUID = -1771723898016141203L;
	
	protected CoDeSId serviceId;
	/**
	 * Stays null until setQueryId is called, so a sender that wants the reply matched to a request
	 * must set it explicitly.
	 */
	protected String queryId=null;
	protected List<ServiceHandle> locations;
	
	public LocationsResponseMessage(CoDeSId id, List<ServiceHandle> l) {
		this.component = CoDeSComponent.SDM;
		this.type = ServiceDeploymentModule.LOCATIONS_RESPONSE_MSG;
		serviceId = id;
		// The list is kept by reference, not copied, and getLocations returns that same object.
		locations = l;
	}

	public CoDeSId getServiceId() {
		return serviceId;
	}

	public List<ServiceHandle> getLocations() {
		return locations;
	}

	public void setLocations(List<ServiceHandle> locations) {
		this.locations = locations;
	}

	public void setServiceId(CoDeSId serviceId) {
		this.serviceId = serviceId;
	}
	
	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	
	
}
