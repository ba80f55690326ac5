/*
 * Serves the CoDeS API over Java RMI with a single working query: both getLocationsSync overloads
 * ignore the requested id and return Local's list of ten handles built from config.properties.
 * Every other operation is empty or returns null, so storage, files, registration, messaging and
 * scheduling have no effect through this object, and the Continuation-based methods never call
 * their continuation. The Local instance is supplied at construction and kept for the object's
 * lifetime; LocalCodesTest builds one and hands the server to CoDeSAPIPublishing.
 */
package garteDor;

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

/**
 * Extending UnicastRemoteObject exports each instance for remote calls as soon as super() runs, so
 * callers reach these methods through RMI.
 */
public class LocalCodes extends UnicastRemoteObject implements CoDeSAPI {

	/**
	 * Source of every location list returned; it is set once in the constructor and read by both
	 * getLocationsSync overloads.
	 */
	private Local local;

	/**
	 * Fixed serialization version, needed because UnicastRemoteObject is Serializable; changing it
	 * breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = -2714994525200351961L;

	/**
	 * @param local
	 * @throws RemoteException
	 */

	public LocalCodes(Local local) throws RemoteException {
		// Exports the object on an anonymous port; if export fails, RemoteException is thrown
		// before local is assigned.
		super();
		// The reference is stored as given; getLocationsSync dereferences it on every call.
		this.local = local;
		// Printed once per construction, after export has succeeded.
		System.out.println("Hem publico");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#deployService(codes.data.CoDeSId)
	 */
	@Override
	public void deployService(CoDeSId id) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#deployService(java.lang.String)
	 */
	@Override
	public void deployService(String id) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#get(java.lang.String)
	 */
	@Override
	public java.io.Serializable get(String key) throws RemoteException {
		// Storage lookups are not backed here: the synchronous get returns null for any key.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#get(codes.data.CoDeSId)
	 */
	@Override
	public java.io.Serializable get(CoDeSId key) throws RemoteException {
		// Same as the String overload; the CoDeSId key is ignored.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getFile(java.lang.String, java.lang.String)
	 */
	@Override
	public void getFile(String key, String path) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getFile(codes.data.CoDeSId, java.lang.String)
	 */
	@Override
	public void getFile(CoDeSId key, String path) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getId(java.lang.String)
	 */
	@Override
	public CoDeSId getId(String id) throws RemoteException {
		// No identifiers are created; callers receive null for any name.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getLocalHandle()
	 */
	@Override
	public CoDeSNodeHandle getLocalHandle() throws RemoteException {
		// There is no local node handle, so null is returned.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getLocations(codes.data.CoDeSId,
	 * rice.Continuation)
	 */
	@Override
	public void getLocations(
			CoDeSId id,
			rice.Continuation<java.util.List<ServiceHandle>, java.lang.Exception> cont)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getLocations(java.lang.String,
	 * rice.Continuation)
	 */
	@Override
	public void getLocations(
			String id,
			rice.Continuation<java.util.List<ServiceHandle>, java.lang.Exception> cont)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getLocationsSync(codes.data.CoDeSId)
	 */
	@Override
	public java.util.List<ServiceHandle> getLocationsSync(CoDeSId id)
			throws RemoteException {
		// The id is ignored: every query gets a fresh list from Local, which rereads
		// config.properties each call, giving ten handles to the configured address, or to
		// localhost:9001 if the file or dport cannot be read.
		return local.getLocalities();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getLocationsSync(java.lang.String)
	 */
	@Override
	public java.util.List<ServiceHandle> getLocationsSync(String id)
			throws RemoteException {
		// Same result as the CoDeSId overload; the String id plays no part.
		return local.getLocalities();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getTimer()
	 */
	@Override
	public TimeControl getTimer() throws RemoteException {
		// No timer is provided, so callers get null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#put(java.lang.String, java.io.Serializable)
	 */
	@Override
	public void put(String key, java.io.Serializable value)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#put(codes.data.CoDeSId, java.io.Serializable)
	 */
	@Override
	public void put(CoDeSId key, java.io.Serializable value)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#putFile(java.lang.String, java.lang.String)
	 */
	@Override
	public void putFile(String key, String path) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#putFile(codes.data.CoDeSId, java.lang.String)
	 */
	@Override
	public void putFile(CoDeSId key, String path) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * codes.api.CoDeSAPI#registerService(codes.data.CoDeSId,
	 * codes.data.ServiceSpecification)
	 */
	@Override
	public void registerService(CoDeSId id, ServiceSpecification ss)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * codes.api.CoDeSAPI#registerService(java.lang.String,
	 * codes.data.ServiceSpecification)
	 */
	@Override
	public CoDeSId registerService(String id, ServiceSpecification ss)
			throws RemoteException {
		// Registration stores nothing and yields a null identifier.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#scheduleMessage(codes.message.CoDeSMessage, int,
	 * int)
	 */
	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay,
			int period) throws RemoteException {
		// Nothing is scheduled; the returned null means there is no task to cancel.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#scheduleMessage(codes.message.CoDeSMessage, int)
	 */
	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay)
			throws RemoteException {
		// Same as the periodic overload; the delay is ignored.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#sendMessage(codes.data.CoDeSNodeHandle,
	 * codes.message.CoDeSMessage)
	 */
	@Override
	public void sendMessage(CoDeSNodeHandle nh, CoDeSMessage msg)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#sendServiceMessage(codes.message.
	 * CoDeSServiceMessage, codes.data.ServiceHandle)
	 */
	@Override
	public void sendServiceMessage(CoDeSServiceMessage msg, ServiceHandle handle)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#get(java.lang.String, rice.Continuation)
	 */
	@Override
	public void get(String key,
			rice.Continuation<Serializable, java.lang.Exception> cont)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#get(codes.data.CoDeSId, rice.Continuation)
	 */
	@Override
	public void get(CoDeSId key,
			rice.Continuation<Serializable, java.lang.Exception> cont)
			throws RemoteException {

	}

}
