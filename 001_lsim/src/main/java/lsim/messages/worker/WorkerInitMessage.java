/*
 * Serializable data handed to a worker at startup: a coordinator list, a worker table keyed by
 * string, an id, a node type, a message type and a parameter set. Parameters build up through
 * addParam and addParams on the set created in the constructor, while setMessage swaps in a
 * different set.
 */
package lsim.messages.worker;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import lsim.application.ApplicationInformation;
import lsim.coordinator.WorkerInformation;

public class WorkerInitMessage implements Serializable  {
	
	private static final long serialVersionUID = 2190336236550717135L;
	
	private List<ApplicationInformation> coor;
	private Hashtable<String, WorkerInformation> workers;
	private LSimParameters message;
	
	private String id;
	private String typeNode;
	
	private String typeMess;
	
	/**
	 * The parameter set starts non-null and the message type starts empty, so addParam works at
	 * once. The worker table, id and node type stay null until they are set.
	 */
	public WorkerInitMessage(List<ApplicationInformation> coor) {
		super();
		this.coor = coor;
		message = new LSimParameters();
		typeMess = "";
	}

	public List<ApplicationInformation> getCoor() {
		return coor;
	}

	public void setCoor(List<ApplicationInformation> coor) {
		this.coor = coor;
	}

	/**
	 * Returns the parameter set typed as Object, so callers must cast it to use it.
	 */
	public Object getMessage() {
		return message;
	}

	public void setMessage(LSimParameters message) {
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeNode() {
		return typeNode;
	}

	public void setTypeNode(String typeNode) {
		this.typeNode = typeNode;
	}

	public String getTypeMess() {
		return typeMess;
	}

	public void setTypeMess(String typeMess) {
		this.typeMess = typeMess;
	}

	public Hashtable<String, WorkerInformation> getWorkers() {
		return workers;
	}

	public void setWorkers(Hashtable<String, WorkerInformation> workers) {
		this.workers = workers;
	}
	
	public void addParam(String name, Object param) {
		message.put(name, param);
	} 
	
	public void addParams(LSimParameters params) {
		message.putAll(params.getParameters());
	}
}
