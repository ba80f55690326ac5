// Stand-in for the peer-to-peer overlay library's PastryNode: a node of the one overlay in this
// JVM. boot(...) makes it live whatever boot address or handle it is given; destroy() takes it out.
// Each node delivers on its own thread, one message at a time. Routed and direct messages are
// copies made by Java serialization; scheduled messages are delivered as given.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import rice.environment.Environment;
import rice.environment.time.TimeSource;
import rice.p2p.commonapi.Application;
import rice.p2p.commonapi.CancellableTask;
import rice.p2p.commonapi.Endpoint;
import rice.p2p.commonapi.Message;
import rice.p2p.commonapi.Node;
import rice.p2p.commonapi.NodeHandle;
import rice.p2p.commonapi.NodeHandleSet;
import rice.p2p.commonapi.RouteMessage;
import rice.p2p.commonapi.rawserialization.MessageDeserializer;

public class PastryNode implements Node {

	protected Id id;
	protected NodeHandle handle;
	protected Environment environment;
	// registered applications by instance name
	protected Map<String, Application> applications = new ConcurrentHashMap<String, Application>();
	protected ExecutorService deliveries;
	protected volatile boolean ready;
	protected volatile boolean destroyed;

	public PastryNode(Id id, NodeHandle handle, Environment environment) {
		this.id = id;
		this.handle = handle;
		this.environment = environment;
		deliveries = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "overlay node " + PastryNode.this.id);
				t.setDaemon(true);
				return t;
			}
		});
	}

	public Id getId() {
		return id;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public NodeHandle getLocalHandle() {
		return handle;
	}

	public NodeHandle getLocalNodeHandle() {
		return handle;
	}

	public Endpoint buildEndpoint(Application application, String instance) {
		return new PastryEndpoint(application, instance);
	}

	// Joins the overlay at once; bootHandle (a NodeHandle, an InetSocketAddress or null) is not needed.
	public void boot(Object bootHandle) {
		Overlay.join(this);
		synchronized (this) {
			ready = true;
			notifyAll();
		}
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Always false in this stub, because boot cannot fail here. The library's node returns true
	 * when its join failed.
	 */
	public boolean joinFailed() {
		return false;
	}

	/**
	 * Always null here, because joinFailed() never reports a failure.
	 */
	public Exception joinFailedReason() {
		return null;
	}

	// Leaves the overlay; queued and scheduled messages are dropped.
	public void destroy() {
		destroyed = true;
		Overlay.leave(this);
		deliveries.shutdown();
	}

	// Queues a delivery to the application registered under instance on this node's thread.
	protected void enqueue(final String instance, final rice.p2p.commonapi.Id key, final Message message, final boolean routed) {
		final TimeSource clock = environment.getTimeSource();
		clock.busy(1);
		try {
			deliveries.execute(new Runnable() {
				public void run() {
					try {
						Application application = applications.get(instance);
						if (destroyed || application == null)
							return;
						if (routed && !application.forward(new RouteMessage() {
							public Message getMessage(MessageDeserializer deserializer) {
								return message;
							}
						}))
							return;
						application.deliver(key, message);
					} finally {
						clock.busy(-1);
					}
				}
			});
		} catch (RejectedExecutionException e) {
			clock.busy(-1);
		}
	}

	public String toString() {
		return "PastryNode" + handle;
	}

	protected class PastryEndpoint implements Endpoint {

		protected Application application;
		protected String instance;

		protected PastryEndpoint(Application application, String instance) {
			this.application = application;
			this.instance = instance;
		}

		public void register() {
			applications.put(instance, application);
		}

		/**
		 * When key is set, hint is ignored here. The library's endpoint uses hint as the first hop
		 * on the way to key.
		 */
		public void route(rice.p2p.commonapi.Id key, Message message, NodeHandle hint) {
			PastryNode destination = null;
			if (key != null) {
				List<PastryNode> root = Overlay.closest(key, 1, null);
				if (!root.isEmpty())
					destination = root.get(0);
			} else if (hint != null) {
				destination = Overlay.get(hint.getId());
			}
			if (destination == null)
				return;
			try {
				destination.enqueue(instance, key, Overlay.copy(message), key != null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns null in this stub. The library's endpoint returns its deserializer.
		 */
		public MessageDeserializer getDeserializer() {
			return null;
		}

		public NodeHandleSet neighborSet(int max) {
			return handles(Overlay.closest(id, max, PastryNode.this));
		}

		public NodeHandleSet replicaSet(rice.p2p.commonapi.Id key, int max) {
			return handles(Overlay.closest(key, max, null));
		}

		public CancellableTask scheduleMessage(Message message, long delay) {
			return new ScheduledMessage(instance, message, delay, 0);
		}

		public CancellableTask scheduleMessage(Message message, long delay, long period) {
			return new ScheduledMessage(instance, message, delay, period);
		}

		public boolean routingConsistentFor(rice.p2p.commonapi.Id key) {
			List<PastryNode> root = Overlay.closest(key, 1, null);
			return !root.isEmpty() && root.get(0) == PastryNode.this;
		}

		protected NodeHandleSet handles(final List<PastryNode> nodes) {
			return new NodeHandleSet() {
				public int size() {
					return nodes.size();
				}

				public NodeHandle getHandle(int index) {
					return nodes.get(index).getLocalHandle();
				}
			};
		}
	}

	// A message delivered to this node by the environment's clock, once or every period ms.
	protected class ScheduledMessage implements CancellableTask {

		protected String instance;
		protected Message message;
		protected long period;
		protected volatile long time;
		protected volatile boolean cancelled;

		protected ScheduledMessage(String instance, Message message, long delay, long period) {
			this.instance = instance;
			this.message = message;
			this.period = period;
			time = environment.getTimeSource().currentTimeMillis() + delay;
			arm();
		}

		protected void arm() {
			environment.getTimeSource().at(time, new Runnable() {
				public void run() {
					if (cancelled || destroyed)
						return;
					ScheduledMessage.this.run();
					if (period > 0) {
						time += period;
						arm();
					}
				}
			});
		}

		public boolean cancel() {
			boolean was = cancelled;
			cancelled = true;
			return !was;
		}

		public void run() {
			enqueue(instance, null, message, false);
		}

		public long scheduledExecutionTime() {
			return time;
		}
	}
}
