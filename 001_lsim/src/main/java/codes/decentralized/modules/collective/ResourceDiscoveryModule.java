package codes.decentralized.modules.collective;

import codes.data.CoDeSId;
import codes.data.PropertiesReader;
import codes.decentralized.CoDeS;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocol;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.resourcediscovery.random.RandomRDProtocol;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.message.CoDeSMessage;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import rice.Continuation;

/**
 * Holds the resource discovery protocols listed in configRDM.properties and routes lookups and
 * protocol messages to them by index.
 */
public class ResourceDiscoveryModule implements CoDeSComponent {
	public final static int RDM_MSG = 100;
	public final static int RD_PROTOCOL_MSG = 101;
	public final static int PERIODICAL_TASKS = 102;
	protected List<RDProtocol> protocols;
	protected OverlayNetworkModule overlay;
	protected CoDeS codes;
	protected Map<String, Continuation<RDQuery, Exception>> pending = new ConcurrentHashMap<String, Continuation<RDQuery, Exception>>();

	public ResourceDiscoveryModule(CoDeS codes){
		this.codes = codes;
	}

	@Override
	public void deliver(CoDeSId id, CoDeSMessage message) {
		if(message.getType() == RD_PROTOCOL_MSG){
			RDProtocolMessage msg = (RDProtocolMessage)message;
			// Every incoming protocol message goes to the protocol at index 0, whichever index a
			// lookup used.
			protocols.get(0).deliverMessage(msg);
		}
	}

	public OverlayNetworkModule getOverlay() {
		return overlay;
	}

	public void setOverlay(OverlayNetworkModule overlay) {
		this.overlay = overlay;
	}
	
	@Override
	public void initialize() {
		overlay = codes.getOverlay();
		Properties prop = PropertiesReader.getProperties("configRDM.properties");
		// NumProtocols must be present and numeric, otherwise Integer.valueOf throws before any
		// protocol is built.
		int numprotocols = Integer.valueOf(prop.getProperty("NumProtocols"));					// number of protocols
		protocols = new Vector<RDProtocol>(numprotocols);
		for(int i = 0; i < numprotocols; i++){
			try {
				protocols.add((RDProtocol)
						ClassLoader.getSystemClassLoader().loadClass(
								prop.getProperty("Protocol"+i)).newInstance());				// instantiate and add to the protocol list
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} finally{
				// If loading "Protocol"+i failed, slot i is still empty, so a RandomRDProtocol
				// fills it. This keeps index i matching the configured name. Every slot is wired
				// to the spec manager, overlay and codes before initialize() runs.
				if(protocols.size() < i+1)
					protocols.add(new RandomRDProtocol());
				protocols.get(i).setSpecManager(codes.getREM().getSpecManager());
				protocols.get(i).setOverlay(overlay);							
				protocols.get(i).setCodes(codes);		
				protocols.get(i).initialize();
			}
		}
	}
	
	public void postboot() {
		for (int i = 0; i < protocols.size(); i++) {
			protocols.get(i).postboot();
		}
	}

	public String getResources(String spec, int number, Continuation<RDQuery, Exception> continuation){
		// A random overlay id serves as the request id and is returned to the caller.
		String id = overlay.randomId().idToString();
		return getResources(id, spec, number, continuation, 0);
	}

	public String getResources(String id, String spec, int number, Continuation<RDQuery, Exception> continuation){
		return getResources(id, spec, number, continuation, 0);
	}

	public String getResources(String id, String spec, int number, Continuation<RDQuery, Exception> continuation, int protocol){
		// The continuation is registered before dispatch so that a result delivered during
		// getResources finds it. Results are matched back by query.getId(), so the protocol must
		// carry the id through.
		pending.put(id, continuation);
		protocols.get(protocol).getResources(id, spec, number, new Continuation<RDQuery, Exception>(){

			@Override
			public void receiveResult(RDQuery query) {
				pending.get(query.getId()).receiveResult(query);
			}

			@Override
			public void receiveException(Exception result) {
				result.printStackTrace();
			}
			
		});
		return id;
	}
	
	public long msgCount(int prot) {
		return protocols.get(prot).getMsgCount();
	}

	public void stop() {
		for (RDProtocol protocol: protocols)
			protocol.stop();
	}

	protected void registerRD() {
		for (int i = 0; i < protocols.size(); i++) {
			protocols.get(i).register();
		}
	}
}
