/*
 * Turns a service spec into a running Service, bound to an environment and a service id.
 */
package codes.decentralized.modules.fabric;

import codes.data.CoDeSId;
import codes.services.EnvironmentInterface;
import codes.services.Service;

public interface LocalEnvironment {

	Service startExecution(String spec, EnvironmentInterface environment,
			CoDeSId serviceId);

}
