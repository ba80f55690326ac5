/*
 * Wraps a plain string as a CoDeSId, and idToString returns it unchanged.
 */
package codes.centralized.data;

import codes.data.CoDeSId;

public class CoDeSIdCentral implements CoDeSId {
	
	private String id;
	
	public CoDeSIdCentral(String id){
		this.id=id;
	}

	public String idToString() {
		return id;
	}
}
