/*
 * Exposes the CoDeS API over Java RMI as a remote object that holds a PlanetLab node list but
 * answers no request with it. Every operation is empty or returns null, including both
 * getLocationsSync overloads, and the Continuation-based methods never call their continuation.
 * Building an instance reads nodes.txt through PlanetLab's constructor; if that read fails,
 * PlanetLab prints the stack trace and construction still succeeds. The constructor is protected,
 * so instances come from this package or a subclass.
 */
package garteDor.planetLab;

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
 * UnicastRemoteObject exports each instance when its constructor runs, making the methods below
 * callable remotely.
 */
public class PlanetLabCoDeS extends UnicastRemoteObject implements CoDeSAPI {

	/**
	 * Created with the object and not consulted by any method in this class.
	 */
	private PlanetLab nodes;

	/**
	 * Fixed serialization version, needed because UnicastRemoteObject is Serializable; changing it
	 * breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = -4911990259350481654L;

	/**
	 * @throws RemoteException
	 */

	protected PlanetLabCoDeS() throws RemoteException {
		// Exports on an anonymous port first; a RemoteException here stops construction before
		// nodes.txt is read.
		super();
		// PlanetLab reads nodes.txt from the working directory, one host per line; read errors are
		// printed there and leave its list null.
		this.nodes = new PlanetLab();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#deployService(codes.data.CoDeSId)
	 */
	@Override
	public void deployService(CoDeSId arg0) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#deployService(java.lang.String)
	 */
	@Override
	public void deployService(String arg0) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#get(java.lang.String)
	 */
	@Override
	public java.io.Serializable get(String arg0) throws RemoteException {
		// No key-value storage is backed here: any String key yields null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#get(codes.data.CoDeSId)
	 */
	@Override
	public java.io.Serializable get(CoDeSId arg0) throws RemoteException {
		// Same as the String overload; the CoDeSId key is ignored.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#get(java.lang.String, rice.Continuation)
	 */
	@Override
	public void get(String arg0,
			rice.Continuation<Serializable, java.lang.Exception> arg1)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#get(codes.data.CoDeSId, rice.Continuation)
	 */
	@Override
	public void get(CoDeSId arg0,
			rice.Continuation<Serializable, java.lang.Exception> arg1)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getFile(java.lang.String, java.lang.String)
	 */
	@Override
	public void getFile(String arg0, String arg1) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getFile(codes.data.CoDeSId, java.lang.String)
	 */
	@Override
	public void getFile(CoDeSId arg0, String arg1) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getId(java.lang.String)
	 */
	@Override
	public CoDeSId getId(String arg0) throws RemoteException {
		// Identifiers are not derived from names; null is returned for every input.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getLocalHandle()
	 */
	@Override
	public CoDeSNodeHandle getLocalHandle() throws RemoteException {
		// No local node handle is available, so callers get null.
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
			CoDeSId arg0,
			rice.Continuation<java.util.List<ServiceHandle>, java.lang.Exception> arg1)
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
			String arg0,
			rice.Continuation<java.util.List<ServiceHandle>, java.lang.Exception> arg1)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getLocationsSync(codes.data.CoDeSId)
	 */
	@Override
	public java.util.List<ServiceHandle> getLocationsSync(CoDeSId arg0)
			throws RemoteException {
		// Returns null rather than the PlanetLab nodes, so callers receive no location list for
		// any id.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getLocationsSync(java.lang.String)
	 */
	@Override
	public java.util.List<ServiceHandle> getLocationsSync(String arg0)
			throws RemoteException {
		// Same as the CoDeSId overload; the String id plays no part.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#getTimer()
	 */
	@Override
	public TimeControl getTimer() throws RemoteException {
		// No time control is offered; callers get null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#put(java.lang.String, java.io.Serializable)
	 */
	@Override
	public void put(String arg0, java.io.Serializable arg1)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#put(codes.data.CoDeSId, java.io.Serializable)
	 */
	@Override
	public void put(CoDeSId arg0, java.io.Serializable arg1)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#putFile(java.lang.String, java.lang.String)
	 */
	@Override
	public void putFile(String arg0, String arg1) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#putFile(codes.data.CoDeSId, java.lang.String)
	 */
	@Override
	public void putFile(CoDeSId arg0, String arg1) throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * codes.api.CoDeSAPI#registerService(codes.data.CoDeSId,
	 * codes.data.ServiceSpecification)
	 */
	@Override
	public void registerService(CoDeSId arg0, ServiceSpecification arg1)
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
	public CoDeSId registerService(String arg0, ServiceSpecification arg1)
			throws RemoteException {
		// Registration records nothing and returns no identifier.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#scheduleMessage(codes.message.CoDeSMessage, int)
	 */
	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage arg0, int arg1)
			throws RemoteException {
		// Nothing is scheduled, so there is no task to cancel later.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#scheduleMessage(codes.message.CoDeSMessage, int,
	 * int)
	 */
	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage arg0, int arg1,
			int arg2) throws RemoteException {
		// The periodic form behaves the same; delay and period are ignored.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#sendMessage(codes.data.CoDeSNodeHandle,
	 * codes.message.CoDeSMessage)
	 */
	@Override
	public void sendMessage(CoDeSNodeHandle arg0, CoDeSMessage arg1)
			throws RemoteException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see codes.api.CoDeSAPI#sendServiceMessage(codes.message.
	 * CoDeSServiceMessage, codes.data.ServiceHandle)
	 */
	@Override
	public void sendServiceMessage(CoDeSServiceMessage arg0,
			ServiceHandle arg1) throws RemoteException {

	}

}
