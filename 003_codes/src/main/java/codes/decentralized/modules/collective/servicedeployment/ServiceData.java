package codes.decentralized.modules.collective.servicedeployment;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A data structure used to maintain the state of the services using Pastry's maintained state
 */
public class ServiceData {
	
	/**
	 * Concurrent maps allow updates from several threads without external locking.
	 */
	ConcurrentHashMap<CoDeSId, CoDeSNodeHandle> managers;
	ConcurrentHashMap<CoDeSId, CoDeSNodeHandle> replicas;
	ConcurrentHashMap<CoDeSId, Integer> ttl;
	String spec;
}
