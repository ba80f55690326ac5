/*
 * RMI implementation of CoDeSAPI that forwards service operations to one shared Centralized
 * instance. The CoDeSId overloads convert the id with idToString, so both overloads reach the same
 * map keys in Centralized. File transfers go to the Download and Upload socket clients, using the
 * central host and its download or upload port. Because the constructor exports the object through
 * UnicastRemoteObject, it must be built before publishAPI binds it in the registry.
 */
package codes.centralized;

import codes.api.CoDeSAPI;
import codes.centralized.data.CoDeSIdCentral;
import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.message.CoDeSMessage;
import codes.message.CoDeSServiceMessage;
import codes.time.TimeControl;

import edu.garvenex.dpcs.socket.client.Download;
import edu.garvenex.dpcs.socket.client.Upload;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import rice.Continuation;

/**
 * 
 *	Implements the API methods to use the centralized platform.
 *
 */
public class CoDeSAPIImpl extends UnicastRemoteObject implements CoDeSAPI{

	private static final long serialVersionUID = -2714994530000351961L;
	
	private Centralized central;
	
	/**
	 * The implicit UnicastRemoteObject constructor exports this object on an anonymous port, which
	 * is why this constructor declares RemoteException.
	 */
	public CoDeSAPIImpl(Centralized central) throws RemoteException {
		this.central = central;
	}

	/**
	 * The boolean from Centralized is discarded, so the caller cannot tell that an unregistered id
	 * was ignored. The id string must match the one used when the service was registered.
	 */
	public void deployService(CoDeSId id) throws RemoteException {
		central.deployService(id.idToString());
	}

	public void deployService(String id) throws RemoteException {
		central.deployService(id);
	}

	/**
	 * Not declared in CoDeSAPI, so clients holding the CoDeSAPI stub returned by getInterface
	 * cannot call it. Unlike the void overloads, it returns the deploy result.
	 */
	public boolean deployServiceSynchronously(String id) throws RemoteException {
		return central.deployService(id);
	}

	public Serializable get(String key) throws RemoteException {
		return null;
	}

	public Serializable get(CoDeSId key) throws RemoteException {
		return null;
	}

	public void get(final String key, Continuation<Serializable, Exception> cont) throws RemoteException {	
	}


	public void get(CoDeSId key, Continuation<Serializable, Exception> cont) throws RemoteException {
	}

	/**
	 * Downloads the file stored under key from the central host at its download port into the
	 * local path.
	 */
	public void getFile(final String key, String path) throws RemoteException {
		Download.download(key, path, central.getHost(),central.getPortGet());
	}

	public void getFile(CoDeSId key, String path) throws RemoteException {
		Download.download(key.idToString(), path, central.getHost(),central.getPortGet());
	}

	/**
	 * Wraps the name in a CoDeSIdCentral without checking that it has been registered.
	 */
	public CoDeSId getId(String id) throws RemoteException {
		return new CoDeSIdCentral(id);
	}

	public CoDeSNodeHandle getLocalHandle() throws RemoteException {
		return null;
	}

	/**
	 * The continuation is completed on the calling thread before this method returns. An
	 * unregistered id passes null to receiveResult rather than calling receiveException.
	 */
	public void getLocations(CoDeSId id, Continuation<List<ServiceHandle>, Exception> cont) throws RemoteException {
		cont.receiveResult(central.getLocationsSync(id.idToString()));
	}

	public void getLocations(String id, Continuation<List<ServiceHandle>, Exception> cont) throws RemoteException {
		cont.receiveResult(central.getLocationsSync(id));
	}

	public List<ServiceHandle> getLocationsSync(CoDeSId id) throws RemoteException {
		return central.getLocationsSync(id.idToString());
	}

	public List<ServiceHandle> getLocationsSync(String id) throws RemoteException {
		return central.getLocationsSync(id);
	}


	public TimeControl getTimer() throws RemoteException {
		return null;
	}

	public void put(String key, Serializable value) throws RemoteException {	
	}

	public void put(CoDeSId key, Serializable value) throws RemoteException {	
	}


	/**
	 * Logs the transfer parameters, then uploads the file at path to the central host's upload
	 * port under key.
	 */
	public void putFile(final String key, final String path) throws RemoteException {
		System.out.println("Key: " + key + " path: " + path + " hosr: " + central.getHost() + " port: " + central.getPortPut());
		Upload.upload(key, path, central.getHost(),central.getPortPut());
	}

	public void putFile(CoDeSId key, String path) throws RemoteException {
		Upload.upload(key.idToString(), path, central.getHost(),central.getPortPut());
	}

	public void registerService(CoDeSId id, ServiceSpecification ss) throws RemoteException {
		central.registerService(id.idToString(), ss);
	}

	/**
	 * Returns the id even when the name was already registered and the new specification was
	 * ignored.
	 */
	public CoDeSId registerService(String id, ServiceSpecification ss) throws RemoteException {
		central.registerService(id, ss);
		return new CoDeSIdCentral(id);
	}


	public CoDeSCancellableTask scheduleMessage(final CoDeSMessage msg,
			int amount, int multiplier) throws RemoteException {
		return null;
	}

	public CoDeSCancellableTask scheduleMessage(final CoDeSMessage msg,
			int amount) throws RemoteException {
		return null;
	}
	public void sendMessage(CoDeSNodeHandle nh, CoDeSMessage msg) throws RemoteException {	
	}
	public void sendServiceMessage(CoDeSServiceMessage msg, ServiceHandle handle) throws RemoteException {	
	}
}
