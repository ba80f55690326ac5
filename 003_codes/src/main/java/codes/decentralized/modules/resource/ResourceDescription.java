package codes.decentralized.modules.resource;

import java.util.List;

/**
 * Resource description. The resource can have any
 * number of attributes, and so does each requirements
 * description vector
 * 
 *
 */
public interface ResourceDescription {
	
	/**
	 * A resource gives a single value per attribute, not a range, plus a separate identifying
	 * attribute.
	 */
	public int numAttributes();
	
	public List<String> getAttributeNames();

	public String getType(String attribute);

	public Object getValue(String attribute);

	public String getIdName();

	public String getIdType();

	public Object getIdValue();

}
