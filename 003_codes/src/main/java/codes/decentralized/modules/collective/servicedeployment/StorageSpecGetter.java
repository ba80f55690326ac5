package codes.decentralized.modules.collective.servicedeployment;

import codes.data.CoDeSId;
import codes.data.ServiceSpecification;
import codes.decentralized.CoDeS;

import java.io.Serializable;

/**
 * Reads the Service Specifications from the CoDeS Storage module. It is expected
 * that this storage is already filled with the services from a central entity.
 * This is usable only in Pastry environments.
 */
public class StorageSpecGetter implements ServiceSpecGetter {

	CoDeS node;

	public ServiceSpecification getSpec(String id) {

		// Returns null when the entry is missing or not a specification; init must be called
		// first.
		Serializable s = node.getStorage().get(id);
		if (s instanceof ServiceSpecification)
			return (ServiceSpecification) s;

		return null;
	}

	public void init(CoDeS codes) {

		node = codes;
	}

	public void storeSpec(String id, ServiceSpecification spec) {

		node.getStorage().put(id, spec);
	}

	public ServiceSpecification getSpec(CoDeSId id) {
		Serializable s = node.getStorage().get(id);
		if (s instanceof ServiceSpecification)
			return (ServiceSpecification) s;

		return null;
	}

	public void storeSpec(CoDeSId id, ServiceSpecification spec) {
		node.getStorage().put(id, spec);
	}

}
