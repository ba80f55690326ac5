package dispatcher.application;

import dispatcher.Dispatcher;
import dispatcher.ListenerDisp;
import dispatcher.message.GeneralMessage;
import dispatcher.message.SpecificationMessage;
import dispatcher.storage.Storage;
import dispatcher.utils.Semaphore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Thread unpacks the Application and read if it's an specific application or a general application
 * 
 */
public class ApplicationCreator extends Thread{

	// Logger
	private static Logger logger = LoggerFactory.getLogger(ApplicationCreator.class);
	// Information needed
	private GeneralMessage mes;
	private Storage store;
	private Dispatcher disp;
	private Hashtable<String, ApplicationHandler> apps;
	private Hashtable<String, List<Object>> incoming;
	private Integer num;
	private ListenerDisp list;
	private Semaphore semaphore;
	
	/**
	 * 
	 * @param mes Message to analyze
	 * @param store Where to get the application
	 * @param disp Dispatcher that could start another application or answer others
	 * @param apps List of application running actually
	 * @param incoming Begin the messages to another application start
	 * @param num Number iteration
	 * @param sem Semaphore
	 * @param list List application
	 */
	public ApplicationCreator(GeneralMessage mes, Storage store,
			Dispatcher disp, Hashtable<String, ApplicationHandler> apps,
			Hashtable<String, List<Object>> incoming, Integer num, Semaphore sem,
			ListenerDisp list) {
		this.mes = mes;
		this.store = store;
		this.disp = disp;
		this.apps = apps;
		this.incoming = incoming;
		this.num = num;
		this.list = list;
		this.semaphore = sem;
		// An empty list is registered under the id before the application exists, so messages for
		// it have a place to collect. This runs on the dispatcher's thread, so its next message for
		// the id already finds the list instead of asking for the application a second time.
		incoming.put(mes.getId(), new ArrayList<Object>());
	}
	
	@Override
	public void run() {

		try {
		    SpecificationMessage spec;
			// The lock is this creator's own monitor; the shared tables are Hashtables, whose
			// single calls are already synchronized.
			synchronized (this) {
                //set up
				spec = (SpecificationMessage) mes.getMes();
				logger.info("New Application " + mes.getId());
			}
			//wait the message arrive
			semaphore.waitSemaphore(mes.getId());
			// Blocks until this id's semaphore is released, then stops it before the application
			// is built.
			semaphore.stopSemaphore(mes.getId());
            //new application
			ApplicationHandler app = this.store.newApplication(spec);
			DispatcherLocalAPI api = new DispatcherLocalAPI(disp);
			api.setApplicationID(mes.getId());
			app.setDispatcher(api);
			app.start(spec.getMes());
			// The application is put in apps only after start returns, so a failed start never
			// appears there.
			synchronized (this) {
                //a started applicaion, start the inComing message
				apps.put(mes.getId(), app);
				logger.info(mes.getId() + " " + app);
			}
			//next one!
			semaphore.letPass();
		} catch (Exception e) {
			// On any failure both tables lose this id, so no half-started entry remains.
			synchronized (this) {
				num--;
				apps.remove(mes.getId());
				incoming.remove(mes.getId());
			}
			//next one, even after a failure
			semaphore.letPass();
			//errors
			logger.error("Fail to start " + mes.getId());
			e.printStackTrace();
		}
		
	}

}
