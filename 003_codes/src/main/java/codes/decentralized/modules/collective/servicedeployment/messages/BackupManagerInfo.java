/*
 * Message for the service deployment module, tagged with the BACKUP_MSG type, that carries the
 * state needed to back up a service manager. That state is the service specification, the service
 * id, the list of replica node handles, a requirements string and an integer replica count. Every
 * field can be replaced later through its setter.
 */
package codes.decentralized.modules.collective.servicedeployment.messages;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.data.ServiceSpecification;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.message.CoDeSMessage;

import java.util.List;
import java.util.Vector;

public class BackupManagerInfo extends CoDeSMessage {
	private static final long serialVersionUID = 1866423489754998782L;

	protected ServiceSpecification spec;
	protected CoDeSId serviceId;
	/**
	 * The constructor always overwrites this empty Vector with the list it is given, so a null
	 * argument leaves the field null.
	 */
	protected List<CoDeSNodeHandle> replicas = new Vector<CoDeSNodeHandle>();
	protected String reqs;
	protected int numrep;

	public BackupManagerInfo(ServiceSpecification spec, CoDeSId serviceId, List<CoDeSNodeHandle> replicas, String reqs, int nr) {
		this.component = CoDeSComponent.SDM;
		this.type = ServiceDeploymentModule.BACKUP_MSG;

		this.spec = spec;
		this.serviceId = serviceId;
		// The list is stored by reference, and getReplicas returns that same object, so callers
		// share and can mutate it.
		this.replicas = replicas;
		this.reqs = reqs;
		this.numrep = nr;

	}

	public ServiceSpecification getSpec() {
		return spec;
	}

	public void setSpec(ServiceSpecification spec) {
		this.spec = spec;
	}

	public CoDeSId getServiceId() {
		return serviceId;
	}

	public void setServiceId(CoDeSId serviceId) {
		this.serviceId = serviceId;
	}

	public List<CoDeSNodeHandle> getReplicas() {
		return replicas;
	}

	public void setReplicas(List<CoDeSNodeHandle> replicas) {
		this.replicas = replicas;
	}

	public String getReqs() {
		return reqs;
	}

	public void setReqs(String reqs) {
		this.reqs = reqs;
	}

	public int getNumrep() {
		return numrep;
	}

	public void setNumrep(int numrep) {
		this.numrep = numrep;
	}

}
