/*
 * Wraps a FreePastry Id as a CoDeSId. It exposes the full string form and bases equality and
 * hashing on that form.
 */
package codes.decentralized.modules.connectivity.freepastry;

import codes.data.CoDeSId;

import rice.p2p.commonapi.Id;

public class PastryId implements CoDeSId {

	private static final long serialVersionUID = 9173207113428039857L;

	Id id;

	public PastryId(Id id) {
		this.id = id;
	}

	@Override
	public String idToString() {
		return id.toStringFull();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PastryId) {
			// Compares full string forms rather than Id objects, so two wrappers around distinct
			// but textually equal ids are equal.
			if (this.id.toStringFull().compareTo(((PastryId) obj).idToString()) == 0)
				return true;
			else
				return false;
		} else
			return false;

	}
	
	public int hashCode() {
		// Hashes the same string that equals compares, which keeps equal ids in the same hash
		// bucket.
		return this.idToString().hashCode();
	}

	public Id getId() {
		return id;
	}

	public void setId(Id id) {
		this.id = id;
	}

}
