package codes.api;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.message.CoDeSMessage;
import codes.message.CoDeSServiceMessage;
import codes.time.TimeControl;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import rice.Continuation;

/**
 * Remote interface used through RMI. Every method declares RemoteException, and arguments and
 * results passed across must be serializable or themselves remote. Each operation has a
 * String-keyed and a CoDeSId-keyed form. Asynchronous forms report through a Continuation rather
 * than a return value.
 */
public interface CoDeSAPI extends Remote{

	/**
	 * Get the CoDeSId associated with the human-readable name provided.
	 * @param id A human-readable service name.
	 * @return The coDeSId associated with that name.
	 * @throws RemoteException
	 */	
	public CoDeSId getId(String id) throws RemoteException;
	
	/**
	 * Retrieves the locations where the service is deployed. 
	 * @param id CoDeSId associated with the service. 
	 * @return List containing all ServiceHandle associated with the service.
	 * @throws RemoteException
	 */	
	public List<ServiceHandle> getLocationsSync(CoDeSId id) throws RemoteException;
	
	/**
	 * Retrieves the locations where the service is deployed. 
	 * @param id Name to identify the service. 
	 * @return List containing all ServiceHandle associated with the service.
	 * @throws RemoteException
	 */	
	public List<ServiceHandle> getLocationsSync(String id) throws RemoteException;
	
	/**
	 * Retrieves the locations where the service is deployed. 
	 * @param id CoDeSId associated with the service. 
	 * @param cont Continuation to be completed with the List<ServiceHandle>.
	 * @throws RemoteException
	 */	
	public void getLocations(CoDeSId id, Continuation<List<ServiceHandle>, Exception> cont) throws RemoteException;
	
	/**
	 * Retrieves the locations where the service is deployed. 
	 * @param id Name to identify the service. 
	 * @param cont Continuation to be completed with the List<ServiceHandle>.
	 * @throws RemoteException
	 */	
	public void getLocations(String id, Continuation<List<ServiceHandle>, Exception> cont) throws RemoteException;
	
	/**
	 * Registers a new service in the community. The service is not deployed by this call. 
	 * To activate the service {@link #deployService(CoDeSId)}. 
	 * @param id Global identifier for the service.
	 * @param spec The ServiceSpecification associated with this service.
	 * @throws RemoteException
	 */	
	public void registerService(CoDeSId id, ServiceSpecification spec) throws RemoteException;
	
	
	/**
	 * Registers a new service in the community. The service is not deployed by this call. 
	 * To activate the service {@link #deployService(String)}. 
	 * @param id Global identifier for the service.
	 * @param spec The ServiceSpecification associated with this service.
	 * @return The id of the service.
	 * @throws RemoteException
	 */	
	public CoDeSId registerService(String id, ServiceSpecification spec) throws RemoteException;
	
	/**
	 * Activates a service previously registered with registerService under the same id.
	 */
	public void deployService(CoDeSId id) throws RemoteException;
	
	/**
	 * Name-based form of deployService(CoDeSId).
	 */
	public void deployService(String id) throws RemoteException;
	
	/**
	 * Sends a service-level message to the deployment identified by the handle, as obtained from
	 * getLocations.
	 */
	public void sendServiceMessage(CoDeSServiceMessage msg, ServiceHandle handle) throws RemoteException;
	
	/**
	 * Sends a message to a single node.
	 */
	public void sendMessage(CoDeSNodeHandle nh, CoDeSMessage msg) throws RemoteException;
	
	/**
	 * Schedules a message for later delivery.
	 * @param msg The message to be delivered.
	 * @param delay the delay until the message is to be delivered.
	 * @param period the period between deliveries.
	 * @return CoDeSCancellableTask Represents the task associated with the delivery of the message.
	 * @throws RemoteException
	 */	
	public CoDeSCancellableTask scheduleMessage(final CoDeSMessage msg, int delay, int period) throws RemoteException;
	
	/**
	 * Form of scheduleMessage without a period argument; delay has the same meaning as in the
	 * three-argument form.
	 */
	public CoDeSCancellableTask scheduleMessage(final CoDeSMessage msg, int delay) throws RemoteException;
	
	/**
	 * Handle of the node serving this API instance.
	 */
	public CoDeSNodeHandle getLocalHandle() throws RemoteException;
	
	public TimeControl getTimer() throws RemoteException;
	
	/**
	 * Retrieves a stored non-file object.
	 * @param key the object identifier
	 * @return the stored object
	 * @throws RemoteException
	 */
	public Serializable get(final String key) throws RemoteException;
	
	/**
	 * Retrieves a stored non-file object.
	 * @param key the object identifier
	 * @return the stored object
	 * @throws RemoteException
	 */
	public Serializable get(final CoDeSId key) throws RemoteException;
	
	/**
	 * Retrieves a stored non-file object.
	 * @param key the object identifier
	 * @param cont Continuation to be completed with the stored object
	 * @throws RemoteException
	 */
	public void get(final String key, Continuation<Serializable, Exception> cont) throws RemoteException;
	
	/**
	 * Retrieves a stored non-file object.
	 * @param key the object identifier
	 * @param cont Continuation to be completed with the stored object
	 * @throws RemoteException
	 */
	public void get(final CoDeSId key, Continuation<Serializable, Exception> cont) throws RemoteException;

	/**
	 * Stores a non-file object.
	 * @param key the object identifier
	 * @param sobj the object to store
	 * @throws RemoteException
	 */
	public void put(final String key, final Serializable sobj) throws RemoteException;
	
	/**
	 * Stores a non-file object.
	 * @param key the object identifier
	 * @param sobj the object to store
	 * @throws RemoteException
	 */
	public void put(final CoDeSId key, final Serializable sobj) throws RemoteException;
	
	/**
	 * Retrieves a stored file into a local path.
	 * @param key the file key
	 * @param path the local file path
	 * @throws RemoteException
	 */
	public void getFile(final String key, final String path) throws RemoteException;
	
	/**
	 * Retrieves a stored file into a local path.
	 * @param key the file key
	 * @param path the local file path
	 * @throws RemoteException
	 */
	public void getFile(final CoDeSId key, final String path) throws RemoteException;

	/**
	 * Stores a file.
	 * @param key the key to store
	 * @param path the file path
	 * @throws RemoteException
	 */
	public void putFile(final String key, final String path) throws RemoteException;
	
	/**
	 * Stores a file.
	 * @param key the key to store
	 * @param path the file path
	 * @throws RemoteException
	 */
	public void putFile(final CoDeSId key, final String path) throws RemoteException;

}
