/*
 * A serializable pair of a node handle and a spec string, with no logic beyond getters and
 * setters.
 */
package codes.data;

import java.io.Serializable;

public class ResourceHandle implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable after recompiling, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -5751946168884227467L;
	protected CoDeSNodeHandle nodeHandle;
	protected String spec;
	
	public CoDeSNodeHandle getNodeHandle() {
		return nodeHandle;
	}
	public void setNodeHandle(CoDeSNodeHandle nodeHandle) {
		this.nodeHandle = nodeHandle;
	}
	
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	
	
}
