/*
 * Runs the coordinator role: it gets the coordinator instance, binds it to the given dispatcher,
 * initializes it, then calls start and immediately stop with no work in between. The other start
 * and stop methods do nothing.
 */
package coordinator;

import edu.garvenex.dpcs.lsim.LSimFactory;

import lsim.LSimDispatcherHandler;
import lsim.application.ApplicationManager;
import lsim.application.handler.DummyHandler;
import lsim.application.handler.InitHandler;
import lsim.coordinator.LSimCoordinator;

public class TutorialCoordinator implements ApplicationManager {

	public boolean isAlive() {
		
		return true;
	}

	public void start() {
		
	}

	public void start(LSimDispatcherHandler disp) {
		
		LSimCoordinator lsim= LSimFactory.getCoordinatorInstance();
		lsim.setDispatcher(disp);
		
		InitHandler init = new InitHandler(lsim,30);
		lsim.init(init);
		
		System.out.println("Before start");
		lsim.start(new DummyHandler());
	
		lsim.stop(new DummyHandler());
		
		
	}

	public void stop() {

		
	}


}
