/*
 * Holds bookkeeping for one replica: its spec, service handle, manager, manager replica number,
 * the remote node that asked for it, and a ttl countdown.
 */
package codes.decentralized.modules.resource;

import codes.data.CoDeSNodeHandle;
import codes.data.ServiceHandle;
import codes.decentralized.modules.collective.servicedeployment.ServiceManager;

/**
 * the following class gathers all information associated with a
 * running service
 *
 */
public class ExecutionData {

	protected ServiceManager manager;
	protected String spec;
	protected ServiceHandle handle;
	/**
	 * Reset on each alive message and lowered once per periodical round by RemoteExecutionModule;
	 * at 0 or below the replica counts as stopped.
	 */
	protected int ttl;
	protected CoDeSNodeHandle remote;
	protected int managerReplica;
	
	public ExecutionData() {
		// do nothing here
	}

	public ServiceManager getManager() {
		return this.manager;
	}

	public void setManager(ServiceManager manager) {
		this.manager = manager;
	}

	public String getSpec() {
		return this.spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public ServiceHandle getHandle() {
		return this.handle;
	}

	public void setHandle(ServiceHandle handle) {
		this.handle = handle;
	}

	public int getTtl() {
		return this.ttl;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}

	/**
	 * Synchronized so that concurrent decrements each take effect; returns the new value, so 3
	 * gives 2.
	 */
	public synchronized int decreaseTtl() {
		ttl -= 1;
		return this.ttl;
	}

	public CoDeSNodeHandle getRemote() {
		return this.remote;
	}

	public void setRemote(CoDeSNodeHandle remote) {
		this.remote = remote;
	}

	public int getManagerReplica() {
		return managerReplica;
	}

	public void setManagerReplica(int managerReplica) {
		this.managerReplica = managerReplica;
	}
	
	
}
