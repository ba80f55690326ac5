/*
 * A serializable pairing of a service id with the handle of the node running it. Equality needs
 * both parts to match, and hashing uses only the node handle.
 */
package codes.data;

import java.io.Serializable;

/**
 * CoDeS specific.
 * 
 * It maps a service id to the node handle of the node running the service.
 */
public class ServiceHandle implements Serializable{

	private static final long serialVersionUID = 7368500772034117470L;
	
	protected CoDeSNodeHandle nodeHandle;
	protected CoDeSId serviceId;
	
	public CoDeSNodeHandle getNodeHandle() {
		return nodeHandle;
	}
	public void setNodeHandle(CoDeSNodeHandle nodeHandle) {
		this.nodeHandle = nodeHandle;
	}
	public CoDeSId getServiceId() {
		return serviceId;
	}
	public void setServiceId(CoDeSId serviceId) {
		this.serviceId = serviceId;
	}
	
	@Override
	public boolean equals(Object obj){
		if (obj instanceof ServiceHandle){
			ServiceHandle h=(ServiceHandle)obj;
			// nodeHandle must be non-null on this object, or the call throws NullPointerException.
			if (!nodeHandle.equals(h.getNodeHandle()))
				return false;
			// Null ids match only each other. On the same node, ids null and X are unequal, even
			// though hashCode gives both the same value.
			if (serviceId==null)
				if (h.getServiceId()==null)
					return true;
				else
					return false;
			else
				return serviceId.equals(h.getServiceId());
		}else{
			return false;
		}
	}
	
	@Override
	public int hashCode(){
		// Uses only the node handle, which stays consistent with equals, because equal handles
		// always share an equal node handle.
		return nodeHandle.hashCode();
	}
	
}
