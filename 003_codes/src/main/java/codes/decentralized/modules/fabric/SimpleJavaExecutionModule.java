/*
 * Runs services on this node and acts as their environment. startService has a configured
 * LocalEnvironment build each Service, passing this object as its EnvironmentInterface, and
 * records it in a ServiceData keyed by service id. Services reach the network through this object,
 * which forwards sends, scheduling and the local handle to the overlay, and the timer and storage
 * to CoDeS. Message delivery, load notices and load reporting all use the same services map under
 * a lock on it. The CoDeS reference is set only by the one-argument constructor, and initialize,
 * getTimer and getStorage read it.
 */
package codes.decentralized.modules.fabric;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
import codes.decentralized.CoDeS;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.PersistentStorageModule;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.decentralized.modules.resource.messages.ImAliveMsg;
import codes.message.CoDeSMessage;
import codes.message.CoDeSServiceMessage;
import codes.services.EnvironmentInterface;
import codes.services.Service;
import codes.time.TimeControl;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleJavaExecutionModule implements CoDeSComponent,
		EnvironmentInterface, LocalExecutionModule {

	protected CoDeS codes;
	protected OverlayNetworkModule overlay;
	protected RemoteExecutionModule rem;

	/**
	 * Check-then-act steps lock this map even though it is concurrent, so that a containsKey
	 * followed by get, put or remove is not interleaved with another such block.
	 */
	protected ConcurrentHashMap<CoDeSId, ServiceData>
	services = new ConcurrentHashMap<CoDeSId, ServiceData>();
	protected LocalEnvironment localEnvironment;
	
	/**
	 * Creates an instance with no codes reference
	 */
	public SimpleJavaExecutionModule() {
		// The class named by the environment key is loaded; if it is missing, cannot be built or
		// is not a LocalEnvironment, the stack trace is printed and LocalFilesEnvironment is used.
		Properties prop = PropertiesReader.getProperties("configFabric.properties");
		String envclass = prop.getProperty("environment");
		
		try {
			localEnvironment = (LocalEnvironment) 
					Class.forName(envclass).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			localEnvironment = new LocalFilesEnvironment();
		}
	}

	/**
	 * Creates an instance with codes 
	 * @param codes2 codes instance. Cannot be null
	 */
	public SimpleJavaExecutionModule(CoDeS codes2) {
		this();
		this.codes = codes2;
	}

	public void initialize() {
		this.overlay = codes.getOverlay();
		this.rem = codes.getREM();
	}

	public void postboot() {
		// nothing to do
	}

	/**
	 * Only SERVICE_MSG is handled, and the cast assumes every message of that type is a
	 * CoDeSServiceMessage.
	 */
	public void deliver(CoDeSId id, CoDeSMessage message) {
		switch (message.getType()) {
		case LEM_MSG:
			break;
		case SERVICE_MSG:
			CoDeSServiceMessage msg = (CoDeSServiceMessage) message;
			deliverServiceMsg(msg);
			break;
		default:
			break;
		}
	}
	
	protected void deliverServiceMsg(CoDeSServiceMessage msg) {
		synchronized(this.services) {
			if (services.containsKey(msg.getServiceId())) {
				ServiceData data = services.get(msg.getServiceId());
				data.getService().deliverMessage(msg);
			}
		}
	}

	/**
	 * The sign of servLoad carries the direction: a score of -7 or 7 is stored here as 7, and
	 * notifyUnderload stores -7.
	 */
	public void notifyOverload(int score, CoDeSId sid) {
		synchronized(this.services) {
			if (services.containsKey(sid)) {
				ServiceData data = services.get(sid);
				data.servLoad = Math.abs(score);
			}
		}
	}
	
	public void notifyUnderload(int score, CoDeSId sid) {
		synchronized(this.services) {
			if (services.containsKey(sid)) {
				ServiceData data = services.get(sid);
				data.servLoad = -Math.abs(score);
			}
		}
	}

	public boolean keepServiceAlive(CoDeSId id) {
		return this.services.containsKey(id);
	}

	/**
	 * Returns true whether or not the id was running; the service is stopped before its entry is
	 * removed.
	 */
	public boolean stopService(CoDeSId id) {
		synchronized(this.services) {
			if (this.services.containsKey(id)) {
				this.services.get(id).getService().stop();
				this.services.remove(id);
			}
		}
		return true; 
	}

	@Override
	public void sendMessage(CoDeSNodeHandle nh, CoDeSMessage msg) {
		this.overlay.send(nh, msg);
	}
	
	/**
	 * A repeated start for an id that is already present is ignored, spec included.
	 */
	public void startService(CoDeSId id, String spec) {
		synchronized(this.services) {
			if (!this.services.containsKey(id)) {
				Service s = this.localEnvironment.startExecution(spec, this, id);
				ServiceData sd = new ServiceData(id, s);
				this.services.put(id, sd);
			}
		}
	}
	
	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg,
			int delay, int period) {
		return this.overlay.scheduleMessage(msg, delay, period);
	}
	
	@Override
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg,
			int delay) {
		return this.overlay.scheduleMessage(msg, delay);
	}

	@Override
	public CoDeSNodeHandle getLocalHandle() {
		return this.overlay.getHandle();
	}


	/**
	 * Copies the ids into a new list, so later starts or stops leave the returned list unchanged.
	 */
	public List<CoDeSId> getServices() {
		List<CoDeSId> s = new Vector<CoDeSId>();
		synchronized(this.services) {
			for(Enumeration<ServiceData> en = this.services.elements();
					en.hasMoreElements();) {
				s.add(en.nextElement().getId());
			}
		}
		return s;
	}
	
	
	/**
	 * Basic class to handle data related to a service
	 *
	 */
	protected class ServiceData {
		Service service;
		CoDeSId id;
		int envLoad;
		int servLoad;

		public Service getService() {
			return service;
		}

		public ServiceData(CoDeSId serviceId, Service s) {
			this.id = serviceId;
			this.service = s;
		}

		public CoDeSId getId() {
			return id;
		}

		public void setId(CoDeSId id) {
			this.id = id;
		}
	}

	@Override
	public TimeControl getTimer() {
		return this.codes.getTimer();
	}

	public void stop() {
		synchronized(this.services) {
			for(Enumeration<ServiceData> en = this.services.elements();
					en.hasMoreElements();) {
				ServiceData s = en.nextElement();
				s.getService().stop();
			}
		}
	}

	@Override
	public void informLoad(ImAliveMsg msg) {
		synchronized(this.services) {
			if (services.containsKey(msg.getHandle().getServiceId())) {
				ServiceData data = services.get(msg.getHandle().getServiceId());
				msg.setEnvLoadScore(data.envLoad);
				msg.setServiceLoadScore(data.servLoad);
				data.servLoad = 0;
			}
		}
	}

	@Override
	public void periodical() {
	}

	public PersistentStorageModule getStorage() {
		return this.codes.getPsm();
	}

}
