package edu.garvenex.dpcs.lsim.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of an LSim element: a map from parameter name to value.
 */
public class LSimParameters implements LSimParametersAPI, Serializable {

	private static final long serialVersionUID = 7203315920448781066L;
	/**
	 * HashMap: get returns null both for a missing key and for a null value.
	 */
	private HashMap<String, Object> parameters;

	public LSimParameters() {
		parameters = new HashMap<String, Object>();
	}

	public Object get(String key) {
		return parameters.get(key);
	}

	public void put(String key, Object value) {
		parameters.put(key, value);
	}

	/**
	 * @param values
	 *            a Map&lt;String,Object&gt;, such as the one getParameters returns
	 */
	@SuppressWarnings("unchecked")
	public void putAll(Object values) {
		// values must be a Map, or this throws ClassCastException. Keys already present are
		// overwritten.
		parameters.putAll((Map<String, Object>) values);
	}

	public Object remove(String key) {
		return parameters.remove(key);
	}

	public int size() {
		return parameters.size();
	}

	/**
	 * A new LSimParameters with its own map holding the same values.
	 */
	public Object clone() {
		// The map is new but the values are shared with this instance.
		LSimParameters copy = new LSimParameters();
		copy.putAll(parameters);
		return copy;
	}

	/**
	 * The map itself, not a copy.
	 */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	public String toString() {
		return parameters.toString();
	}
}
