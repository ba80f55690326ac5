/*
 * Map-like contract for string-keyed parameters. putAll takes an untyped source, and clone,
 * toString and equals are redeclared as part of the contract.
 */
package edu.garvenex.dpcs.lsim.utils;

public interface LSimParametersAPI {

	public Object get(String key);

	public void put(String key, Object value);

	public void putAll(Object values);

	public Object remove(String key);

	public int size();

	public Object clone();

	public String toString();

	public boolean equals(Object o);
}
