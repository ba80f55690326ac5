package codes.data;

import java.io.Serializable;

/**
 * Used to encapsulate the different ids Pastry uses.
 */
public interface CoDeSId extends Serializable{
	/**
	 * CoDeSIdCentral returns the string it was built with.
	 */
	public abstract String idToString();
}
