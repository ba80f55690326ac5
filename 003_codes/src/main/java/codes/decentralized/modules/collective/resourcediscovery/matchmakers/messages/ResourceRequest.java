/*
 * Service message holding a resource discovery query for a CoDeSId. The query starts null until
 * setQuery fills it.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages;

import codes.data.CoDeSId;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.message.CoDeSServiceMessage;

public class ResourceRequest extends CoDeSServiceMessage{


	private static final long serialVersionUID = 5236303267942163747L;

	protected RDQuery query;

	public ResourceRequest(CoDeSId id){
		super(id);
	}


	public RDQuery getQuery() {
		return query;
	}


	/**
	 * Stores the result of copyQuery rather than the caller's object. A null argument throws
	 * NullPointerException here.
	 */
	public void setQuery(RDQuery spec) {
		query = spec.copyQuery();
	}


}
