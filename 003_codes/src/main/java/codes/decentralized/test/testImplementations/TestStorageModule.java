/*
 * Storage module that stores nothing. Every get returns null or does nothing, and every put, file
 * call and lifecycle method is empty.
 */
package codes.decentralized.test.testImplementations;

import codes.data.CoDeSId;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.collective.PersistentStorageModule;
import codes.message.CoDeSMessage;

import java.io.Serializable;

import rice.Continuation;

public class TestStorageModule implements PersistentStorageModule {

	@Override
	public Serializable get(String key) {
		// Callers receive null for every key, as though nothing had been stored.
		return null;
	}

	@Override
	public Serializable get(CoDeSId key) {
		return null;
	}

	/**
	 * The continuation is never called, so a caller waiting on it gets no result or exception.
	 */
	@Override
	public void get(String key, Continuation<Serializable, Exception> cont) {

	}

	@Override
	public void get(CoDeSId key, Continuation<Serializable, Exception> cont) {

	}
	
	@Override
	public void getFile (String key, String path){
		
	}
	
	@Override
	public void getFile (CoDeSId key, String path) {
		
	}
	
	@Override
	public void initialize() {

	}

	@Override
	public void postboot() {

	}

	@Override
	public void put(String key, Serializable value) {

	}

	@Override
	public void put(CoDeSId key, Serializable value) {

	}
	
	@Override
	public void putFile (String key, String path) {
		
	}
	
	@Override
	public void putFile (CoDeSId key, String path) {
		
	}


	@Override
	public void setComponents(CoDeS codes) {

	}

	@Override
	public void deliver(CoDeSId id, CoDeSMessage message) {
		
		
	}

	@Override
	public void stop() {
		
		
	}

}
