package lsim.coordinator.reader;

import lsim.messages.evaluator.ConfigurationEvaluator;

/**
 * Each xml argument may be a file path or an inline XML document.
 */
public interface ConfigurationReader {
	/**
	 * Get the configuration for the evaluators with an specific configuration id.
	 * @param id the id of the evaluator.
	 * @param xml the xml, string or the address with the configuration.
	 * @return a ConfigurationEvaluator for the evaluator with the id.
	 */
	public ConfigurationEvaluator getEvaluatorConfiguration(String id, String xml);
	
	/**
	 * Get a parameter of an specific worker.
	 * @param xml the xml, string or the address with the configuration.
	 * @param idWork the id of the worker.
	 * @param param the parameter to read.
	 * @return the value of the parameter.
	 */
	public Object getWorkerAttribut(String xml, String idWork, String param);
	
	/**
	 * Get the configuration string for the given xml.
	 * @param xml the xml, string or the address with the configuration.
	 */
	public String makeFile(String xml);
	
	/**
	 * Sum of the expected messages of all evaluator nodes.
	 */
	public int countEvaluators(String xmlConf);
}
