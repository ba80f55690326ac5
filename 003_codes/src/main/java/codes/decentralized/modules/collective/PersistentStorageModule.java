package codes.decentralized.modules.collective;

import codes.data.CoDeSId;
import codes.decentralized.CoDeS;
import codes.decentralized.CoDeSComponent;

import java.io.Serializable;

import rice.Continuation;

/**
 * A decentralized data storage module that can be used in a {@link CoDeS} instance.
 */
public interface PersistentStorageModule extends CoDeSComponent {
	/**
	 * Sets the neighbor components for this {@link PersistentStorageModule}.
	 * 
	 * @param codes parent {@link CoDeS} object that hosts this {@link PersistentStorageModule}.
	 */
	public void setComponents(CoDeS codes);

	/**
	 * Boot operations for {@link PersistentStorageModule}.
	 */
	public void initialize();

	/**
	 * Post-boot operations for {@link PersistentStorageModule}.
	 */
	public void postboot();

	/**
	 * Accesses the data stored in the decentralized storage.
	 * 
	 * @param key id of the resource to be retrieved.
	 * @return {@link Serializable} Java object stored under the provided key.
	 */
	public Serializable get(String key);

	/**
	 * Accesses the data stored in the decentralized storage.
	 * 
	 * @param key id of the resource to be retrieved.
	 * @return {@link Serializable} Java object stored under the provided key.
	 */
	public Serializable get(CoDeSId key);

	/**
	 * Accesses the data stored in the decentralized storage.
	 * 
	 * @param key id of the resource to be retrieved.
	 * @param cont {@link Continuation} to be invoked with the Java object stored in it.
	 */
	public void get(String key, Continuation<Serializable, Exception> cont);

	/**
	 * Accesses the data stored in the decentralized storage.
	 * 
	 * @param key id of the resource to be retrieved.
	 * @param cont {@link Continuation} to be invoked with the Java object stored in it.
	 */
	public void get(CoDeSId key, Continuation<Serializable, Exception> cont);

	/**
	 * Stores a Java object in the decentralized data storage.
	 * 
	 * @param key id of the resource to store.
	 * @param o {@link Serializable} Java object to store in {@link PersistentStorageModule}.
	 */
	public void put(String key, Serializable o);

	/**
	 * Stores a Java object in the decentralized data storage.
	 * 
	 * @param key id of resource to store.
	 * @param o {@link Serializable} Java object to store in {@link PersistentStorageModule}.
	 */
	public void put(CoDeSId key, Serializable o);

	/**
	 * Downloads a file from the decentralized storage onto the local disk.
	 * 
	 * @param key id of the resource to be downloaded.
	 * @param localpath destination of downloaded file on local disk.
	 */
	public void getFile(String key, String localpath);

	/**
	 * Downloads a file from the decentralized storage onto the local disk.
	 * 
	 * @param key id of the resource to be downloaded.
	 * @param localpath destination of downloaded file on local disk.
	 */
	public void getFile(CoDeSId key, String localpath);

	/**
	 * Uploads a file from the local disk into the {@link PersistentStorageModule}.
	 * 
	 * @param key id of the resource to store.
	 * @param filepath source file path on local disk.
	 */
	public void putFile(String key, String filepath);

	/**
	 * Uploads a file from the local disk into the {@link PersistentStorageModule}.
	 * 
	 * @param key id of the resource to store.
	 * @param filepath source file path on local disk.
	 */
	public void putFile(CoDeSId key, String filepath);
}
