// Stand-in for the in-house socket library's SyncBuffer: a small thread-safe FIFO whose
// StartWait blocks until something is in it.
package Buffer;

import java.util.LinkedList;

public class SyncBuffer {

	private LinkedList<Object> buffer = new LinkedList<Object>();

	public SyncBuffer(){
	}

	public synchronized void addObject(Object obj){
		buffer.add(obj);
		this.notifyAll();
	}

	// Takes the oldest object; the buffer must not be empty.
	public synchronized Object getObject(){
		return buffer.removeFirst();
	}

	public synchronized boolean isEmpty(){
		return buffer.isEmpty();
	}

	public synchronized void StartWait(){
		try{
			while (buffer.isEmpty())
				this.wait();
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}
	}
}
