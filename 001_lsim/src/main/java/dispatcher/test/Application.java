/*
 * A thread that prints each object taken from a shared SyncBuffer. On the string "end" it tells
 * the dispatcher that "printer" finished and leaves its loop.
 */
package dispatcher.test;

import dispatcher.application.DispatcherAPI;
import dispatcher.utils.SyncBuffer;

public class Application extends Thread{

	private SyncBuffer buffer;
	private boolean running;
	private DispatcherAPI disp;

	public Application(SyncBuffer buffer){
		this.buffer = buffer;
		running=true;
	}
	
	public void Finish(){
		running=false;
		buffer.StartNotify();
	}
	
	public boolean ping(){
		return true;
	}
	
	@Override
	public void run() {
		while(running){
			while(!buffer.isEmpty()){
				String str = (buffer.getObject()).toString();
				System.out.println("Revo "+ str);
				// The dispatcher is used here, so setDispatcher must be called before "end"
				// arrives.
				if(str.equals("end")){ 
					disp.finishApplication("printer");
					this.Finish();
				}
			}
		}
	}

	public void setDispatcher(DispatcherAPI disp) {
		this.disp = disp;
	}

}
