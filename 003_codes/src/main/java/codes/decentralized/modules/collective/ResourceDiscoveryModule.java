package codes.decentralized.modules.collective;

import codes.data.CoDeSId;
import lsim.utils.PropertiesReader;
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
 * A node in the distributed system responsible for discovering resources. This class can be used to discover service
 * instances as well as virtual machines that can host them. {@link ResourceDiscoveryModule} is also used for testing the
 * efficiency of different resource discovery strategies.
 * Holds the resource discovery protocols listed in configRDM.properties and routes lookups to
 * them by index and protocol messages by kind.
 */
public class ResourceDiscoveryModule implements CoDeSComponent {

	/**
	 * RDM_MSG, RD_PROTOCOL_MSG and PERIODICAL_TASKS are message type codes. Of these, deliver only
	 * acts on RD_PROTOCOL_MSG.
	 */
	public final static int RDM_MSG = 100;
	public final static int RD_PROTOCOL_MSG = 101;
	public final static int PERIODICAL_TASKS = 102;

	protected List<RDProtocol> protocols;
	protected OverlayNetworkModule overlay;
	protected CoDeS codes;

	/**
	 * Keyed by query id. An entry is added for each getResources call and never removed here, so
	 * the map grows with every query.
	 */
	protected Map<String, Continuation<RDQuery, Exception>> pending = new ConcurrentHashMap<String, Continuation<RDQuery, Exception>>();

	public ResourceDiscoveryModule(CoDeS codes) {
		super();
		this.codes = codes;
	}

	/**
	 * Protocol messages go to the first configured protocol of their kind: random walk messages to
	 * a RandomRDProtocol, matchmaker messages to any other protocol, and to protocol 0 when none is
	 * of that kind. Other message types are dropped without notice.
	 */
	@Override
	public void deliver(CoDeSId id, CoDeSMessage message) {
		if (message.getType() == RD_PROTOCOL_MSG) {
			RDProtocolMessage msg = (RDProtocolMessage) message;
			int target = 0;
			for (int i = this.protocols.size() - 1; i >= 0; i--) {
				if ((this.protocols.get(i) instanceof RandomRDProtocol) == (msg.getProtocol() == RDProtocolMessage.RANDOM_PROTOCOL))
					target = i;
			}
			this.protocols.get(target).deliverMessage(msg);
		}
	}

	public OverlayNetworkModule getOverlay() {
		return overlay;
	}

	public void setOverlay(OverlayNetworkModule overlay) {
		this.overlay = overlay;
	}

	/**
	 * Must run before postboot, getResources, msgCount, stop and registerRD, because those all
	 * read the protocols list this method builds. The overlay is also read from the node here,
	 * replacing any value set earlier by setOverlay.
	 */
	@Override
	public void initialize() {
		this.overlay = codes.getOverlay();

		Properties prop = PropertiesReader.getProperties("configRDM.properties");

		// NumProtocols must be present and numeric. Otherwise Integer.valueOf throws and no
		// protocol list is created.
		// number of protocols
		int numprotocols = Integer.valueOf(prop.getProperty("NumProtocols"));
		protocols = new Vector<RDProtocol>(numprotocols);
		for (int i = 0; i < numprotocols; i++) {
			try {
				// Protocol classes are named by the keys Protocol0 to Protocol(n-1) and need a
				// public no-argument constructor.
				// instantiate and add to the protocol list
				protocols.add((RDProtocol) ClassLoader.getSystemClassLoader().loadClass(prop.getProperty("Protocol" + i)).newInstance());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} finally {
				// When loading or instantiating fails, slot i is still empty, so a
				// RandomRDProtocol is added. This keeps index i equal to the protocol's position,
				// which the setup calls below depend on. A ClassCastException is not caught and is
				// not given this fallback.
				// Every slot is wired to the spec manager, overlay and codes before initialize() runs.
				if (protocols.size() < i + 1) {
					// Default protocol
					protocols.add(new RandomRDProtocol());
				}

				protocols.get(i).setSpecManager(this.codes.getREM().getSpecManager());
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

	/**
	 * Picks a random overlay id as the query id. That id is returned so the caller can match the
	 * result.
	 */
	public String getResources(String spec, int number, Continuation<RDQuery, Exception> continuation) {
		String id = overlay.randomId().idToString();
		return getResources(id, spec, number, continuation, 0);
	}

	public String getResources(String id, String spec, int number, Continuation<RDQuery, Exception> continuation) {
		return getResources(id, spec, number, continuation, 0);
	}

	public String getResources(String id, String spec, int number, Continuation<RDQuery, Exception> continuation, int protocol) {
		// The continuation is stored before the protocol starts, so a result that arrives
		// synchronously can still find it. Reusing an id replaces the earlier caller's
		// continuation.
		// Results are matched back by query.getId(), so the protocol must carry the id through.
		this.pending.put(id, continuation);

		this.protocols.get(protocol).getResources(id, spec, number, new Continuation<RDQuery, Exception>() {
			@Override
			public void receiveResult(RDQuery query) {
				// The route back is by the id the query carries. A query id with no pending entry
				// causes a NullPointerException.
				ResourceDiscoveryModule.this.pending.get(query.getId()).receiveResult(query);
			}

			@Override
			public void receiveException(Exception result) {
				ResourceDiscoveryModule.this.pending.get(id).receiveException(result);
			}
		});

		return id;
	}

	public long msgCount(int protocol) {
		return this.protocols.get(protocol).getMsgCount();
	}

	public void stop() {
		for (RDProtocol protocol : this.protocols) {
			protocol.stop();
		}
	}

	protected void registerRD() {
		for (int i = 0; i < this.protocols.size(); i++) {
			protocols.get(i).register();
		}
	}

}
