/*
 * Implements the CoDeS API with empty bodies: each method either does nothing or returns null. Any
 * object this class hands back is null, and no data, file or message passes through it.
 */
package edu.garvenex.lsim.codes;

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
import java.util.List;

import rice.Continuation;

public class CodesApiImpl implements CoDeSAPI {

	/**
	 * Both deploy overloads return at once without deploying anything.
	 */
	@Override
	public void deployService(CoDeSId serviceId) throws RemoteException {
		
	}

	@Override
	public void deployService(String serviceFriendlyName) throws RemoteException {
		
	}

	/**
	 * Both synchronous get overloads return null for any key or id, so callers must handle null.
	 */
	@Override
	public Serializable get(String key) throws RemoteException {
		return null;
	}

	@Override
	public Serializable get(CoDeSId dataId) throws RemoteException {
		return null;
	}

	/**
	 * The continuation is never invoked, so code waiting on its receiveResult or receiveException
	 * callback never resumes.
	 */
	@Override
	public void get(String key, Continuation<Serializable, Exception> command)
			throws RemoteException {
		
	}

	@Override
	public void get(CoDeSId dataId, Continuation<Serializable, Exception> command)
			throws RemoteException {
		
	}

	/**
	 * No file is written at destPath.
	 */
	@Override
	public void getFile(String key, String destPath) throws RemoteException {
		
	}

	@Override
	public void getFile(CoDeSId dataId, String destPath) throws RemoteException {
		
	}

	/**
	 * Returns null, so no CoDeSId is available to pass to the id-based overloads.
	 */
	@Override
	public CoDeSId getId(String key) throws RemoteException {
		return null;
	}

	/**
	 * A null local handle means callers cannot use it in sendMessage or as an identity without a
	 * null check.
	 */
	@Override
	public CoDeSNodeHandle getLocalHandle() throws RemoteException {
		return null;
	}

	/**
	 * As with get, neither getLocations overload calls the continuation with any result.
	 */
	@Override
	public void getLocations(CoDeSId id,
			Continuation<List<ServiceHandle>, Exception> command) throws RemoteException {
		
	}

	@Override
	public void getLocations(String key,
			Continuation<List<ServiceHandle>, Exception> command) throws RemoteException {
		
	}

	/**
	 * Both synchronous location lookups return null rather than an empty list, so iterating the
	 * result directly throws NullPointerException.
	 */
	@Override
	public List<ServiceHandle> getLocationsSync(CoDeSId id)
			throws RemoteException {
		return null;
	}

	@Override
	public List<ServiceHandle> getLocationsSync(String key)
			throws RemoteException {
		return null;
	}

	/**
	 * No timer exists; callers receive null.
	 */
	@Override
	public TimeControl getTimer() throws RemoteException {
		return null;
	}

	/**
	 * Stored values are discarded, so a later get still yields null.
	 */
	@Override
	public void put(String key, Serializable value) throws RemoteException {
		
	}

	@Override
	public void put(CoDeSId dataId, Serializable value) throws RemoteException {
		
	}

	/**
	 * Both putFile overloads ignore the path and read nothing.
	 */
	@Override
	public void putFile(String serviceName, String path)
			throws RemoteException {
		
	}

	@Override
	public void putFile(CoDeSId serviceId, String path) throws RemoteException {
		
	}

	/**
	 * The specification is not kept.
	 */
	@Override
	public void registerService(CoDeSId id, ServiceSpecification spec)
			throws RemoteException {
		
	}

	/**
	 * Returns null instead of a newly assigned id.
	 */
	@Override
	public CoDeSId registerService(String name, ServiceSpecification spec)
			throws RemoteException {
		return null;
	}

	/**
	 * Both scheduleMessage overloads return null, so there is no task to cancel, and the message
	 * is never delivered after the delay or period.
	 */
	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay)
			throws RemoteException {
		return null;
	}

	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay,
			int period) throws RemoteException {
		return null;
	}

	/**
	 * The message is dropped.
	 */
	@Override
	public void sendMessage(CoDeSNodeHandle handle, CoDeSMessage message)
			throws RemoteException {
		
	}

	/**
	 * The service message is dropped in the same way.
	 */
	@Override
	public void sendServiceMessage(CoDeSServiceMessage message,
			ServiceHandle handle) throws RemoteException {
		
	}


}
