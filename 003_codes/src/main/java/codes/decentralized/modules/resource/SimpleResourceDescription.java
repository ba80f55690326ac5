package codes.decentralized.modules.resource;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Attribute names are kept in order; the id is a position in that list, and types and values are
 * looked up by name.
 */
public class SimpleResourceDescription implements ResourceDescription {

	protected int numAttributes;
	protected List<String> attributeNames = new Vector<String>();
	protected Map<String, String> attributeTypes = new ConcurrentHashMap<String, String>();
	protected Map<String, Object> attributeValues = new ConcurrentHashMap<String, Object>();
	protected int id;

	/** ResourceDescription interface implementation **/
	
	public List<String> getAttributeNames() {
		return attributeNames;
	}

	public String  getIdName(){
		// Throws IndexOutOfBoundsException when id is not a valid index of attributeNames, for
		// example on an empty list.
		return attributeNames.get(id);
	}
	
	public Object getIdValue() {
		return attributeValues.get( attributeNames.get(id) );
	}
	
	public String getIdType() {
		return attributeTypes.get( attributeNames.get(id) )
;
	}
	
	public String getType( String attribute ) {
		return attributeTypes.get( attribute );
	}
	
	public Object getValue( String attribute ){
		return attributeValues.get( attribute );
	}
	
	/**
	 * This count is set separately and is not derived from attributeNames, so the two can
	 * disagree.
	 */
	public int  numAttributes(){
		return numAttributes;
	}
	
	/**
	 * @return the attributeTypes
	 */
	public Map<String, String> getAttributeTypes() {
		return attributeTypes;
	}

	/**
	 * @param attributeTypes the attributeTypes to set
	 */
	public void setAttributeTypes(Map<String, String> attributeTypes) {
		this.attributeTypes = attributeTypes;
	}

	/**
	 * @return the attributeValues
	 */
	public Map<String, Object> getAttributeValues() {
		return attributeValues;
	}

	/**
	 * @param attributeValues the attributeValues to set
	 */
	public void setAttributeValues(Map<String, Object> attributeValues) {
		this.attributeValues = attributeValues;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param numAttributes the numAttributes to set
	 */
	public void setNumAttributes(int numAttributes) {
		this.numAttributes = numAttributes;
	}

	/**
	 * @param attributeNames the attributeNames to set
	 */
	public void setAttributeNames(List<String> attributeNames) {
		this.attributeNames = attributeNames;
	}

	/**
	 * @param name the attribute name to add
	 */
	public void addAttributeName(String name) {
		// A name can be added twice; nothing checks for duplicates.
		this.attributeNames.add(name);
	}
	
	/**
	 * @param name
	 * @param value
	 */
	public void setAttributeValue(String name, Object value){
		// Both maps are ConcurrentHashMap by default, which rejects null keys and null values.
		this.attributeValues.put(name, value);
	}
	
	/**
	 * @param name
	 * @param type
	 */
	public void setAttributeType(String name, String type){
		this.attributeTypes.put(name, type);
	}
	
}
