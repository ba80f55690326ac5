/*
 * Protocol message that returns a query's results, identified by a string query id. The
 * constructor tags it with the resource discovery message type, the matchmaker protocol and the
 * RESPONSE subtype.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages;

import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.MatchmakersRDProtocol;

public class ResourceRequestResponse extends RDProtocolMessage{


	private static final long serialVersionUID = -7952063163621594063L;


	protected String id;

	protected RDQuery results;

	/**
	 * The implicit no-argument super() runs before this body, so these tag assignments take
	 * precedence over any defaults it set.
	 */
	public ResourceRequestResponse(String id, RDQuery results) {
		this.results = results;
		this.id = id;
		super.setType(ResourceDiscoveryModule.RD_PROTOCOL_MSG);
		protocol = RDProtocolMessage.MATCHMAKER_PROTOCOL;
		super.setSubtype(MatchmakersRDProtocol.RESPONSE);
	}

	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public RDQuery getResults() {
		return results;
	}


	public void setResults(RDQuery results) {
		this.results = results;
	}

}
