/*
 * Request message tagged with the SDM component and GET_LOCATIONS_MSG type, naming the service
 * whose locations are wanted.
 */
package codes.decentralized.modules.collective.servicedeployment.messages;

import codes.data.CoDeSId;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.message.CoDeSMessage;

public class GetLocationsMessage extends CoDeSMessage {
	private static final long serialVersionUID = 7261860216441279088L;
	
	CoDeSId serviceId;
	/**
	 * Stays null unless setQueryId is called, because the constructor only takes the service id.
	 */
	String queryId=null;
	
	public GetLocationsMessage(CoDeSId id) {
		this.component = CoDeSComponent.SDM;
		this.type = ServiceDeploymentModule.GET_LOCATIONS_MSG;
		serviceId = id;
	}

	public CoDeSId getServiceId() {
		return serviceId;
	}
	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	
	
}
