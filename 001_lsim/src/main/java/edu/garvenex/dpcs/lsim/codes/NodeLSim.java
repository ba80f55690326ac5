/*
 * Value object pairing a service handle with an integer reliability and a self-connection flag. It
 * has no setters, and equality and hashing cover all three fields, so instances can serve as keys
 * in hash-based collections.
 */
package edu.garvenex.dpcs.lsim.codes;

import codes.data.ServiceHandle;

public class NodeLSim {
	
	private ServiceHandle serviceHandle;
	private int reliability;
	private boolean selfConnection;
	
	public NodeLSim(ServiceHandle serviceHandle, int reliability, boolean selfConnection) {
		super();
		this.serviceHandle = serviceHandle;
		this.reliability = reliability;
		this.selfConnection = selfConnection;
	}

	public ServiceHandle getServiceHandle() {
		return serviceHandle;
	}

	public int getReliability() {
		return reliability;
	}

	public boolean isSelfConnection() {
		return selfConnection;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + reliability;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (selfConnection ? 1231 : 1237);
		// A null handle adds 0, matching equals, which treats two null handles as equal.
		result = prime * result
				+ ((serviceHandle == null) ? 0 : serviceHandle.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals a NodeLSim, even
		// with identical fields.
		if (getClass() != obj.getClass())
			return false;
		NodeLSim other = (NodeLSim) obj;
		if (reliability != other.reliability)
			return false;
		if (selfConnection != other.selfConnection)
			return false;
		if (serviceHandle == null) {
			if (other.serviceHandle != null)
				return false;
		} else if (!serviceHandle.equals(other.serviceHandle))
			return false;
		return true;
	}
	
}
