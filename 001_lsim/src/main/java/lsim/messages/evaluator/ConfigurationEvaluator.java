/*
 * Carries an evaluator node's settings: execution and test ids, coordinators, a parameter set,
 * exception and logger manager configurations, a jar and class name, and extra properties. Besides
 * plain accessors, it keeps a list of Nodes entries, each a node id, a message id and a count.
 * addNode fills that list, the index getters read it, and workers2Eval sums the counts.
 */
package lsim.messages.evaluator;

import dispatcher.specs.MessageManagerConf;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lsim.application.ApplicationInformation;
import lsim.messages.Configuration;

public class ConfigurationEvaluator extends Configuration implements Serializable{

	private static final long serialVersionUID = 5415431L;

	private List<ApplicationInformation> coordinators;
	
	private String idExec;
	private String idTest;
	private String idEvaluator;
	private String codeRef;
	
	private List<Nodes> node;

	private LSimParameters parameters;
	
	private MessageManagerConf exceptionManager;
	private MessageManagerConf loggerManager;
	
	private String jarName;
	
	private String className;
	
	private Map<String, String> evaluatorProperties;
	
	/**
	 * Only the execution id is fixed at construction, and it has no setter. The node list starts
	 * empty, so workers2Eval returns 0 until addNode is called.
	 */
	public ConfigurationEvaluator(String idExecc) {
		idExec = idExecc;
		node = new ArrayList<Nodes>();
	}

	public void addNode(String idN, String idM, int n) {
		node.add(new Nodes(idN, idM, n));
	}
	
	public void setTestId(String id) {
		idTest = id;
	}

	public String getTestId() {
		return idTest;
	}

	public int getNodeSize() {
		return node.size();
	}

	/**
	 * The index getters all read the same Nodes entry, so i must run from 0 to getNodeSize() - 1,
	 * or List.get throws IndexOutOfBoundsException.
	 */
	public String getIdNode(int i) {
		return node.get(i).idNode;
	}

	public String getIdMessage(int i) {
		return node.get(i).idMess;
	}

	public int getNumberMessage(int i) {
		return node.get(i).num;
	}

	public String getCodeRef() {
		return codeRef;
	}

	public void setCodeRef(String codeRef) {
		this.codeRef = codeRef;
	}

	public List<ApplicationInformation> getCoordinators() {
		return coordinators;
	}

	public void setCoordinators(List<ApplicationInformation> coordinators) {
		this.coordinators = coordinators;
	}

	public String getIdEvaluator() {
		return idEvaluator;
	}

	public void setIdEvaluator(String idEvaluator) {
		this.idEvaluator = idEvaluator;
	}

	public LSimParameters getParameters() {
		return parameters;
	}

	public void setParameters(LSimParameters parameters) {
		this.parameters = parameters;
	}
	
	/**
	 * Merges instead of replacing. The first call stores the given object itself, and later calls
	 * add their entries into that same object, which the first caller still holds. A null argument
	 * on the merge path throws NullPointerException.
	 */
	public void addParameters(LSimParameters params) {
		if (parameters == null)
			parameters = params;
		else
			parameters.putAll(params.getParameters());
	}
	
	/**
	 * Totals the counts of all node entries. For example, entries with counts 3 and 5 give 8, and
	 * an empty list gives 0.
	 */
	public int workers2Eval() {
		int num = 0;
		for (int i=0;i<node.size();i++)
			num += node.get(i).num;
		return num;
	}

	public MessageManagerConf getExceptionManager() {
		return exceptionManager;
	}

	public void setExceptionManager(MessageManagerConf exceptionManager) {
		this.exceptionManager = exceptionManager;
	}

	public MessageManagerConf getLoggerManager() {
		return loggerManager;
	}

	public void setLoggerManager(MessageManagerConf loggerManager) {
		this.loggerManager = loggerManager;
	}

	public String getIdExec() {
		return idExec;
	}
	
	public String getJarName() {
		return jarName;
	}

	public void setJarName(String jarName) {
		this.jarName = jarName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Map<String, String> getEvaluatorProperties() {
		return evaluatorProperties;
	}

	public void setEvaluatorProperties(Map<String, String> evaluatorProperties) {
		this.evaluatorProperties = evaluatorProperties;
	}

}
