package codes.decentralized;

import codes.api.CoDeSAPI;
import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.decentralized.test.local.TestExecutionControl;
import codes.message.CoDeSMessage;
import codes.message.CoDeSServiceMessage;
import codes.time.TimeControl;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import rice.Continuation;

/**
 * RMI remote object that forwards every CoDeSAPI call to one CoDeS node. When built with a
 * TestExecutionControl instead of a node, each call falls back to the first node of
 * TestExecutionControl.getNodes().
 */
public class CoDeSAPIImpl extends UnicastRemoteObject implements CoDeSAPI {

	// Generated serialVersionUID
	private static final long serialVersionUID = 5505564577151510954L;

	// The node that this CoDeS implementation uses for implementing its methods
	protected CoDeS node = null;
	
	// For testing, in order to decouple this class from the Test driver.
	protected TestExecutionControl controller = null;
	
	/**
	 * Production constructor. The controller stays null, so every call uses this node.
	 */
	public CoDeSAPIImpl(CoDeS codes) throws RemoteException {
		this.node = codes;
	}
	
	/**
	 * Test constructor. The node stays null, so every call resolves its target through the static
	 * TestExecutionControl.getNodes() list rather than this instance, and the control argument is
	 * only kept.
	 */
	public CoDeSAPIImpl(TestExecutionControl control) throws RemoteException{
		this.controller = control;
	}
	
	/**
	 * Maps a string name to an overlay id through the chosen node's overlay. Every String overload
	 * here goes through this first, so test and production callers can get different ids only if
	 * their overlays differ.
	 */
	public CoDeSId getId(String id) throws RemoteException {
		CoDeS codes = null;
		
		// Each method repeats this node selection, and a change to the fallback rule must be made
		// in every copy. If the test node list is empty, get(0) throws IndexOutOfBoundsException.
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		return codes.getOverlay().getId(id);
	}

	public void getLocations(String id, Continuation<List<ServiceHandle>,Exception> cont) throws RemoteException {
		this.getLocations(this.getId(id), cont);
	}
	
	public List<ServiceHandle> getLocationsSync(String id) throws RemoteException {
		return this.getLocationsSync(this.getId(id));
	}
	
	/**
	 * Returns the id it registered under, so the caller does not need a second getId call to find
	 * the service later.
	 */
	public CoDeSId registerService(String id, ServiceSpecification ss) throws RemoteException {
		CoDeSId cid = this.getId(id);
		this.registerService(cid, ss);
		return cid;
	}
	
	/**
	 * Unlike the String overload, this declares no RemoteException, and the call is passed
	 * straight to the node without converting the id.
	 */
	public void deployService(CoDeSId id) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.deployService(id);
	}
	
	public void deployService(String id) throws RemoteException {
		this.deployService(this.getId(id));
	}

	public void get(CoDeSId key, Continuation<Serializable, Exception> cont) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.getPsm().get(key, cont);
	}
	
	public Serializable get(CoDeSId key) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		return codes.getPsm().get(key);
	}

	/**
	 * The String key is passed to the storage module as is, not first turned into a CoDeSId
	 * through getId.
	 */
	public void get(String key, Continuation<Serializable, Exception> cont) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.getPsm().get(key, cont);
	}
	
	public Serializable get(String key) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		return codes.getPsm().get(key);
	}
	
	public void getFile(CoDeSId key, String path) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.getPsm().getFile(key, path);		
	}

	public void getFile(String key, String path) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.getPsm().getFile(key, path);		
	}
	
	public CoDeSNodeHandle getLocalHandle() {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		return codes.getLocalHandle();
	}

	public void getLocations(CoDeSId id,
			Continuation<List<ServiceHandle>, Exception> cont) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.getLocations(id, cont);
	}

	public List<ServiceHandle> getLocationsSync(CoDeSId id) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		return codes.getLocationsSync(id);
	}

	public TimeControl getTimer() {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		return codes.getTimer();
	}

	public void put(CoDeSId key, Serializable value) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.getPsm().put(key, value);		
	}

	public void put(String key, Serializable value) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.getPsm().put(key, value);		
	}

	public void putFile(CoDeSId key, String path) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.getPsm().putFile(key, path);		
	}

	public void putFile(String key, String path) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.getPsm().putFile(key, path);		
	}

	public void registerService(CoDeSId id, ServiceSpecification spec) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.registerService(id, spec);
	}

	/**
	 * Both delay and period are handed unchanged to CoDeS.scheduleMessage. Their units and the
	 * meaning of zero are decided there.
	 */
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay,
			int period) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		return codes.scheduleMessage(msg, delay, period);
	}

	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		return codes.scheduleMessage(msg, delay);
	}

	public void sendMessage(CoDeSNodeHandle nodeHandle, CoDeSMessage msg) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.sendMessage(nodeHandle, msg);		
	}

	public void sendServiceMessage(CoDeSServiceMessage msg, ServiceHandle handle) {
		CoDeS codes = null;
		
		if (node != null) {
			codes = node;
		} else {
			// Get the first node, since this is a test interface
			codes = TestExecutionControl.getNodes().get(0);
		}
		
		codes.sendServiceMessage(msg, handle);		
	}

}
