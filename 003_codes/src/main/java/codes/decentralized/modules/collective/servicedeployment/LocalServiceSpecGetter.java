package codes.decentralized.modules.collective.servicedeployment;

import codes.data.CoDeSId;
import codes.data.ServiceSpecification;
import codes.decentralized.CoDeS;
import codes.decentralized.test.local.TestExecutionControl;

/**
 * Uses the TestExecutionControl  as a way of getting the Service 
 * Specifications. Should be used in local tests with the spec files 
 * being accessible from the file system
 */
public class LocalServiceSpecGetter implements ServiceSpecGetter {

	/**
	 * Reads the specification from the file system from the file
	 * identified by the given name
	 * @param id The name of the file. Should probably be the path to the file in the file system
	 * @return The specification contained in the file
	 */
	public ServiceSpecification getSpec(String id) {
		// Reads are delegated to the static test store, so all instances in one process share the
		// same specifications.
		return TestExecutionControl.getSpec(id);
	}

	public void storeSpec(String id, ServiceSpecification spec) {
		TestExecutionControl.storeSpec(id, spec);
	}

	/**
	 * No node state is needed because the specifications come from the static test store.
	 */
	public void init(CoDeS codes) {
		//nothing to do
	}
	public ServiceSpecification getSpec(CoDeSId id) {
		return TestExecutionControl.getSpec(id);
	}

	public void storeSpec(CoDeSId id, ServiceSpecification spec) {
		TestExecutionControl.storeSpec(id, spec);
	}
}
