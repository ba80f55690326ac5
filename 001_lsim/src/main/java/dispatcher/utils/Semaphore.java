package dispatcher.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A semaphore to protect critical regions
 *
 */
public class Semaphore{	
	
	private List<String> queue;		//Queue containing the apps asking for critical regions
	private boolean pass;				//boolean indicating whether the first app in the queue may pass
	
	//Constructor
	public Semaphore(){ 
		queue = new ArrayList<String>();
		pass = true;
	}
	
	//Entering the critical region
	public void waitSemaphore(String ID) throws Exception{
		boolean auxPass;
		
		//Queueing this app asking for critical region
		synchronized(this) {
			queue.add(ID);
			// An app passes only when it heads the queue and pass is set; any other app keeps
			// polling.
			auxPass = (!pass || !queue.get(0).equals(ID));
		}
		//Waiting until it is the first app in the queue and the pass is allowed
		while(auxPass) {
			// Polls every 100 ms, releasing the lock between checks so other apps can still
			// enqueue or leave.
			Thread.sleep(100);
			synchronized(this) {
				auxPass = (!pass || !queue.get(0).equals(ID));
			}
		} 
	}
	
	//Exiting the critical region
	public void stopSemaphore(String ID) throws Exception{
		boolean proceed;
		
		synchronized(this) {
			// Only the head of the queue can leave; a call with any other ID changes nothing. On
			// an empty queue, get(0) throws.
			proceed = queue.get(0).equals(ID);
		}
		
		if (proceed) {
			synchronized(this) {
				queue.remove(0);
				if(!queue.isEmpty()) {
					System.out.println("Next application is: "+queue.get(0));
				}
				// After each exit, the next app stays blocked until letPass, so one permission
				// admits exactly one app.
				pass = false;
			}
		} 
	}
	
	//Giving permission (letting pass only one application)
	public void letPass() {
		synchronized(this) {
			pass = true;
		}
	}
	
}
