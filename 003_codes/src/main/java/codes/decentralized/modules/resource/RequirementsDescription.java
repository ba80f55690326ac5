/*
 * Describes a requirement as named, typed attributes, each with a minimum and a maximum value.
 */
package codes.decentralized.modules.resource;

import java.util.List;

/**
 * Represents a generic spec
 *
 */
public interface RequirementsDescription {
	
	public int numAttributes();
	
	public List<String> getAttributeNames();

	public String getType(String attribute);

	public Object getMinValue(String attribute);

	public Object getMaxValue(String attribute);

	public String getIdName();

}
