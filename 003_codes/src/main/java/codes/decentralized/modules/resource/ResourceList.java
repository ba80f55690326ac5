package codes.decentralized.modules.resource;

import codes.data.ResourceHandle;

import java.util.List;

/**
 * the resource list mantains a list of resources
 * matching a certain specification.
 *
 */
public interface ResourceList {
		
	void add(ResourceHandle r);

	/**
	 * Returns handles matching identifier; refResources is passed on to the implementation.
	 */
	List<ResourceHandle> match(String identifier, int refResources);

	/**
	 * Ages entries; expiry is left to the implementation.
	 */
	void reduceTTL();

	void close();

	long size();
	
}
