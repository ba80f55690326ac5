/*
 * Describes one known matchmaker: its node handle, a countdown TTL and the id of the manager that
 * listed it. Equality and hash use only the handle, so contains and remove on a list find the
 * entry for the same node whatever its TTL.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;

import java.io.Serializable;

public class MatchmakerInfo implements Serializable {

	protected CoDeSNodeHandle handle;
	protected int ttl;
	protected CoDeSId manager;
	
	public CoDeSNodeHandle getHandle() {
		return handle;
	}
	public void setHandle(CoDeSNodeHandle handle) {
		this.handle = handle;
	}
	public int getTtl() {
		return ttl;
	}
	public void setTtl(int ttl) {
		this.ttl = ttl;
	}
	public CoDeSId getManager() {
		return manager;
	}
	public void setManager(CoDeSId manager) {
		this.manager = manager;
	}
	public MatchmakerInfo(CoDeSNodeHandle handle, int ttl) {
		this.handle = handle;
		this.ttl = ttl;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other instanceof MatchmakerInfo) {
			MatchmakerInfo otherh = (MatchmakerInfo)other;
			return handle.equals(otherh.getHandle());
		} 
		return false;
	}
	
	@Override
	public int hashCode() {
		return handle.hashCode();
	}
	
	/**
	 * Returns true only when the count reaches exactly 0: ttl 2 gives false, then true.
	 */
	public boolean reduceTtl() {
		ttl--;
		if (ttl == 0) {
			return true;
		}
		return false;
	}
}
