package codes.decentralized.modules.collective.servicedeployment;

import codes.data.CoDeSId;
import codes.data.ServiceSpecification;
import codes.decentralized.CoDeS;

/**
 * Interface for reading the specification of a service. This can be done in any
 * way, from the file system, from the resource discovery, etc.
 */
public interface ServiceSpecGetter {

	/**
	 * Reads the specification from the specified place
	 * 
	 * @param id
	 *            The location of the service specification it can be the path
	 *            on the file system if the services are meant to be tested
	 *            locally.
	 * @return The specification
	 */
	public ServiceSpecification getSpec(String id);

	/**
	 * An id based lookup, beside the string based one, for the same specifications.
	 */
	public ServiceSpecification getSpec(CoDeSId id);

	/** Initializes the getter with the CoDeS node */
	public void init(CoDeS codes);

	/**
	 * Stored specifications should be readable later through getSpec with the same id.
	 */
	public void storeSpec(CoDeSId id, ServiceSpecification spec);

	public void storeSpec(String id, ServiceSpecification spec);
}
