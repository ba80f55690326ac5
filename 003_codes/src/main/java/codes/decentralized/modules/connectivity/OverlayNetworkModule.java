/*
 * Contract for the overlay layer through which the other components exchange CoDeSMessage objects.
 * Messages can be addressed by id, by node handle or by both, optionally with a replica index.
 * Messages can also be scheduled as cancellable delayed or periodic tasks. Sibling modules are
 * registered through setters or by index, and a node is started with one of the boot overloads,
 * which return its own handle.
 */
package codes.decentralized.modules.connectivity;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.PersistentStorageModule;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.decentralized.modules.fabric.LocalExecutionModule;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.message.CoDeSMessage;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface OverlayNetworkModule extends CoDeSComponent {

	public void send(CoDeSId destiny, CoDeSMessage msg);
	
	public void send(CoDeSNodeHandle destiny, CoDeSMessage msg);
	
	public void send(CoDeSId destiny, CoDeSNodeHandle destinyNode, CoDeSMessage msg);
	
	/**
	 * The int argument selects which replica of the destination id receives the message.
	 */
	public void send(CoDeSId destiny, CoDeSMessage msg, int replica);
	
	public void send(CoDeSId destiny, CoDeSNodeHandle destinyNode, CoDeSMessage msg, int replica);
	
	public void sendToAllReplicas(CoDeSId destiny, CoDeSMessage msg);
	
	/**
	 * Variant that takes an explicit node list and an int naming a replica to exclude.
	 */
	public void sendToAllReplicas(CoDeSId destiny, List<CoDeSNodeHandle> destinyNodes, CoDeSMessage msg, int blacklisted);
	
	public void sendToAnyReplica(CoDeSId destiny, CoDeSMessage msg);
	
	public void sendToNearestReplica(CoDeSId destiny, CoDeSMessage msg);
	
	public List<CoDeSNodeHandle> getNeighbors(int numNeighbors);
	
	/**
	 * Same as the single-argument form, but takes an id and a replica index to exclude from the
	 * result.
	 */
	public List<CoDeSNodeHandle> getNeighbors(int numNeighbors, CoDeSId blacklistedNode, int replica);
	
	/**
	 * The two overloads differ only in the period argument; the returned task can be used to
	 * cancel delivery.
	 */
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage message,int delay,int period);
	
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage message,int delay);
	
	public CoDeSId randomId();
	
	public CoDeSId getId(String ipport);
	
	/**
	 * Tells whether this node holds the given replica index for the id.
	 */
	public boolean isResponsible(CoDeSId id, int replica);
	
	public void setSdm(ServiceDeploymentModule sdm);
	
	public void setLem(LocalExecutionModule lem);
	
	public void setRdm(ResourceDiscoveryModule rdm);
	
	public void setRem(RemoteExecutionModule rem);
	
	public void setPsm(PersistentStorageModule psm);
	
	/**
	 * Index-based registration, alongside the typed setters above, with getComponent reading the
	 * same slots back.
	 */
	public void setComponent(int index, CoDeSComponent component);
	
	public CoDeSComponent getComponent(int index);
	
	public CoDeSNodeHandle getHandle();
	
	public void setHandle(CoDeSNodeHandle handle);
	
	public int getNumReplicas();
	
	public void stop();
	
	public long msgCount();
	
	/**
	 * Per-type counts keyed by string, exposed as a concurrent map.
	 */
	public ConcurrentHashMap<String,Long> msgTypeCount();
	
	public CoDeSNodeHandle boot() throws Exception;
	
	/**
	 * Takes an explicit socket address, whereas the other overload takes none; both may throw any
	 * Exception.
	 */
	public CoDeSNodeHandle boot(InetSocketAddress address) throws Exception;

	
}
