package lsim.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffer for wait messages.
 */
public class SyncBuffer {
	
	/** The buffer. */
	private List<Object> buffer;
	
	/**
	 * Instantiates a new sync buffer.
	 */
	public SyncBuffer(){
		buffer = new ArrayList<Object>();
	}
	/**
	 * Allow to add a object to the buffer
	 *
	 * @param obj the obj
	 */
	public void addObject(Object obj){
		// toString runs outside the lock, so a null obj throws here before anything is added.
		System.out.println("New object to buffer: "+obj.toString());
		synchronized (this) {
			buffer.add(obj);
		}
	}
	/**
	 * Allow to get a object to the buffer
	 *
	 * @return the object
	 */
	public synchronized Object getObject(){
		// Items come out in insertion order. Throws on an empty buffer, so callers check isEmpty
		// or wait first.
		Object ret = buffer.get(0);
		System.out.println("[Object to use]"+ret.getClass().getCanonicalName());
		buffer.remove(0);
		return ret;
	}
	
	/**
	 * Gets the object sync.
	 *
	 * @return the object sync
	 */
	public synchronized  Object getObjectSync(){
		return null;
	}
	/**
	 * Tell to buffer that is empty.
	 *
	 * @return true, if is empty
	 */
	public synchronized boolean isEmpty(){
		return buffer.isEmpty();
	}
	/**
	 * Does nothing.
	 */
	public void StartNotify(){
		
	}
	/**
	 * Waits until the buffer is not empty.
	 */
	public void StartWait(){
		// Polls every 100 ms instead of using wait/notify, and an interrupt is only printed. It
		// returns once the buffer is non-empty, but another consumer may take the item first.
		boolean busy;
		synchronized (this) {
			busy=buffer.isEmpty();
		}
		while (busy){
			synchronized (this) {
				busy=buffer.isEmpty();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Waits until the buffer is not empty or the timer finishes.
	 *
	 * @param timer the timer
	 */
	public void StartWait(Timer timer) {
		boolean busy;
		synchronized(this){
			busy=buffer.isEmpty();
		}
		// Also returns when the timer finishes, so the buffer may still be empty afterwards.
		while(busy && !timer.finish()){
			synchronized (this) {
				busy=buffer.isEmpty();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets the underlying list.
	 *
	 * @return the list
	 */
	public List<Object> getList(){
		// This is the live list itself, so access through it skips this object's lock.
		return buffer;
	}
}
