package codes.centralized.data;

import codes.data.ServiceSpecification;

import java.io.Serializable;

/**
 * 
 * Message the central server sends to a node to start a service there.
 *
 */
public class CentralDeployMessage implements Serializable{

	private static final long serialVersionUID = 1L;

	private String id;
	private ServiceSpecification spec;

	/**
	 * There are no setters, so id and spec are fixed once the message is built.
	 */
	public CentralDeployMessage(String id, ServiceSpecification spec){
		this.id = id;
		this.spec = spec;
	}

	public String getId() {
		return id;
	}

	public ServiceSpecification getSpec() {
		return spec;
	}
}
