package codes.decentralized.modules.resource;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resource and requirements descriptions define a vector with n
 * attributes. Each attribute is described through its name,
 * value (in the case of resources) and type. If we add
 * non-numerical attributes, we need to define some additional
 * mechanism
 *
 */
public class SimpleRequirementsDescription implements
		RequirementsDescription {

	/**
	 * Set separately from attributeNames, so the two can disagree; callers keep them matched.
	 */
	protected int numAttributes;

	/**
	 * list of attribute names (to get them ordered)
	 */
	protected List<String> attributeNames = 
			new Vector<String>();

	/**
	 * attribute types
	 */
	protected Map<String, String> attributeTypes = 
			new ConcurrentHashMap<String, String>();
	
	/**
	 * attribute values (in the requirements this will be
	 * defined as minimum values/representation thresholds,
	 * in the resource as actual values)
	 */
	protected Map<String, Object> attributeMinValues = 
			new ConcurrentHashMap<String, Object>();
	
	/**
	 * maximum values of attributes. In resources,
	 * we do not need this field
	 */
	protected Map<String, Object> attributeMaxValues = 
			new ConcurrentHashMap<String, Object>();

	/**
	 * index of the id attribute in the attribute names
	 */
	protected int id;

	/**
	 * Returns the live list, not a copy; changes by the caller affect this description.
	 */
	public List<String> getAttributeNames() {
		return this.attributeNames;
	}

	public String getIdName() {
		// id is an index into attributeNames; it must be in range or get throws
		// IndexOutOfBoundsException.
		return this.attributeNames.get(this.id);
	}

	public String getType(String attribute) {
		return this.attributeTypes.get(attribute);
	}

	public Object getMinValue(String attribute) {
		return this.attributeMinValues.get(attribute);
	}

	public Object getMaxValue(String attribute) {
		return this.attributeMaxValues.get(attribute);
	}

	public int numAttributes() {
		return this.numAttributes;
	}

	public Map<String, String> getAttributeTypes() {
		return this.attributeTypes;
	}

	public void setAttributeTypes(Map<String, String> attributeTypes) {
		this.attributeTypes = attributeTypes;
	}

	public Map<String, Object> getAttributeMinValues() {
		return this.attributeMinValues;
	}

	public void setAttributeMinValues(Map<String, Object> attributeValues) {
		this.attributeMinValues = attributeValues;
	}

	/**
	 * Same map as the minimum values; for resources the minimum values act as the actual values.
	 */
	public Map<String, Object> getAttributeValues() {
		return this.attributeMinValues;
	}

	public void setAttributeValues(Map<String, Object> attributeValues) {
		this.attributeMinValues = attributeValues;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNumAttributes(int numAttributes) {
		this.numAttributes = numAttributes;
	}

	public void setAttributeNames(List<String> attributeNames) {
		this.attributeNames = attributeNames;
	}

	/**
	 * Order of addition decides the index that setId refers to.
	 */
	public void addAttributeName(String name) {
		this.attributeNames.add(name);
	}

	public void setAttributeMinValue(String name, Object value) {
		this.attributeMinValues.put(name, value);
	}

	public void setAttributeMaxValue(String name, Object value) {
		this.attributeMaxValues.put(name, value);
	}

	public void setAttributeType(String name, String type) {
		this.attributeTypes.put(name, type);
	}

}
