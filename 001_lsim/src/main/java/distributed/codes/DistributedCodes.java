/*
 * Serves CoDeSAPI calls as an RMI remote object backed by a DistributedNodes registry. Only
 * getLocationsSync(String) does any work: it splits its spec string and asks the registry for
 * online nodes. Every other method does nothing or returns null, so storage, service, messaging
 * and timer calls have no effect.
 */
package distributed.codes;

import codes.api.CoDeSAPI;
import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.message.CoDeSMessage;
import codes.message.CoDeSServiceMessage;
import codes.time.TimeControl;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import rice.Continuation;

public class DistributedCodes extends UnicastRemoteObject implements CoDeSAPI { 
	
	/**
	 * Registry supplied by the creator and queried on each location request; its getOnlineNodes is
	 * synchronized, so concurrent RMI calls that reach it here run one at a time.
	 */
	private DistributedNodes distributedNodes;

	private static final long serialVersionUID = -2979419900968948669L;
	

	/**
	 * The implicit UnicastRemoteObject super constructor exports this object as it is built, which
	 * is why it can throw RemoteException; protected access lets code in this package, such as
	 * DistributedNodesRun, create it.
	 */
	protected DistributedCodes(DistributedNodes distributedNodes) throws RemoteException {
		this.distributedNodes = distributedNodes;
	}

	@Override
	public void deployService(CoDeSId id) throws RemoteException {
		
	}

	@Override
	public void deployService(String name) throws RemoteException {
		
	}

	@Override
	public Serializable get(String name) throws RemoteException {

	
		return null;
	}

	@Override
	public Serializable get(CoDeSId id) throws RemoteException {
		return null;
	}

	@Override
	public void get(String name,
			Continuation<Serializable, Exception> continuation)
			throws RemoteException {
		
	}

	@Override
	public void get(CoDeSId id,
			Continuation<Serializable, Exception> continuation)
			throws RemoteException {
		
	}

	@Override
	public void getFile(String name, String path) throws RemoteException {
		
	}

	@Override
	public void getFile(CoDeSId id, String path) throws RemoteException {
		
	}

	@Override
	public CoDeSId getId(String name) throws RemoteException {
		return null;
	}

	@Override
	public CoDeSNodeHandle getLocalHandle() throws RemoteException {
		return null;
	}

	@Override
	public void getLocations(CoDeSId id,
			Continuation<List<ServiceHandle>, Exception> continuation)
			throws RemoteException {
		
	}

	@Override
	public void getLocations(String name,
			Continuation<List<ServiceHandle>, Exception> continuation)
			throws RemoteException {
		
	}

	@Override
	public List<ServiceHandle> getLocationsSync(CoDeSId id) throws RemoteException {
		// Not accessed with CoDeS Ids
		return null;
	}

	// spec has the form "id:numNodes:minReliability"
	@Override
	public List<ServiceHandle> getLocationsSync(String spec)
			throws RemoteException {
		
		// A spec of "exp1:3:80" gives id "exp1", 3 nodes and reliability 80. Fewer than three
		// fields throws ArrayIndexOutOfBoundsException and a non-numeric count throws
		// NumberFormatException, and both reach the RMI caller; an id that contains a colon is cut
		// at that colon.
		String[] params = spec.split(":");
		
		String id = params[0];
		int numNodes = Integer.parseInt(params[1]);
		int minReliability = Integer.parseInt(params[2]);
		
		// The list may hold fewer than numNodes handles, or none, when not enough eligible nodes
		// remain for this id.
		return distributedNodes.getOnlineNodes(id, numNodes, minReliability);
	}

	/**
	 * No time control is offered; callers receive null.
	 */
	@Override
	public TimeControl getTimer() throws RemoteException {
		return null;
	}

	@Override
	public void put(String name, Serializable value) throws RemoteException {
		
	}

	@Override
	public void put(CoDeSId id, Serializable value) throws RemoteException {
		
	}

	@Override
	public void putFile(String name, String path) throws RemoteException {
		
	}

	@Override
	public void putFile(CoDeSId id, String path) throws RemoteException {
		
	}

	@Override
	public void registerService(CoDeSId id, ServiceSpecification specification)
			throws RemoteException {
		
	}

	@Override
	public CoDeSId registerService(String name, ServiceSpecification specification) throws RemoteException {
		return null;
	}

	/**
	 * Both scheduling variants return null instead of a cancellable task.
	 */
	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage message, int delay)
			throws RemoteException {
		return null;
	}

	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage message,
			int delay, int interval) throws RemoteException {
		return null;
	}

	/**
	 * Messages passed here and to sendServiceMessage are dropped without error.
	 */
	@Override
	public void sendMessage(CoDeSNodeHandle handle, CoDeSMessage message)
			throws RemoteException {
		
	}

	@Override
	public void sendServiceMessage(CoDeSServiceMessage message,
			ServiceHandle handle) throws RemoteException {
		
	}

}
