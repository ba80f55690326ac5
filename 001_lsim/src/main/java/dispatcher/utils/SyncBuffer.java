package dispatcher.utils;

import java.util.ArrayList;
import java.util.List;

public class SyncBuffer{

	//Shared Buffer
	private List<Object> buffer;
	
	
	//Constructor
	public SyncBuffer(){
		buffer = new ArrayList<Object>();
	
	}

	//Specific buffer access methods
	public synchronized void addObject(Object obj){
		buffer.add(obj);
		// Wakes threads blocked in StartWait so they can take the new object.
		this.notifyAll();
	}
	
	public synchronized Object getObjectSync (){
		return null;
	}
	
	public synchronized Object getObject(){
		// Takes the oldest object first. On an empty buffer get(0) throws, so callers check
		// isEmpty or wait beforehand.
		Object ret = buffer.get(0);
		buffer.remove(0);
		return ret;
	}
	
	public boolean isEmpty(){
		return(buffer.isEmpty());
	}

	public synchronized void StartNotify(){
		this.notifyAll();
	}
	
	public synchronized void StartWait(){
		try{
			// Waits for the next object, unless one is already waiting to be taken.
			if (buffer.isEmpty())
				this.wait();
		}catch(InterruptedException ie){ie.printStackTrace();}
	}

	public List<Object> getList(){
		return buffer;
	}
	


}
