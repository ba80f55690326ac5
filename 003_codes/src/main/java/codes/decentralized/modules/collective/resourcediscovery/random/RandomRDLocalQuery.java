/*
 * Origin-side record of a query this node started. It adds the continuation that receives the
 * final result and a count of branches that reported finishing at the hop limit.
 */
package codes.decentralized.modules.collective.resourcediscovery.random;

import codes.data.CoDeSNodeHandle;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;

import rice.Continuation;

public class RandomRDLocalQuery extends RDQuery {

	private static final long serialVersionUID = -7791884061675705978L;

	/**
	 * Called with this record once the query completes or times out. getCont returns it as a raw
	 * Continuation.
	 */
	protected Continuation<RDQuery, Exception> cont;

	/**
	 * Counts responses flagged as finished by hop limit, compared with parallel^(ttl+1) to detect
	 * completion.
	 */
	protected int responses;

	public Continuation getCont() {
		return cont;
	}

	public RandomRDLocalQuery(String id, String spec, int num,
			CoDeSNodeHandle handle) {
		super(id, spec, num, handle);
	}


	public int getResponses() {
		return responses;
	}


	public void setResponses(int responses) {
		this.responses = responses;
	}


	public void setCont(Continuation<RDQuery, Exception> cont) {
		this.cont = cont;
	}

}
