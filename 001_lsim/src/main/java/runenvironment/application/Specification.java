package runenvironment.application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Base type whose getters all return null and whose setters ignore their input. Subclasses
 * override only what they support.
 */
public abstract  class Specification implements Serializable 
{
	private static final long serialVersionUID = -1156092941442687868L;

	
	
	
	public Specification()
	{
		
	}
	
	/**
	 * @return File name
	 */
	public String getFile()
	{
		return null;
	}
	
	/**
	 * @return Script to execute
	 */
	public String getScript()
	{
		return null;
	}
	
	/**
	 * @return the application ID
	 */
	public String getAppID()
	{
		return null;
	}
	
	
	/**
	 * Set the source where read the specification.
	 * @param source
	 */
	public void setSource(String source){
	}
	

	/**
	 * Return the arguments for the execution
	 * @return arguments for the execution
	 * 	if you use this method between the getting the scrip and execute it, remenber to do not put 
	 * 		space inside the different parts of the parameters. You can accomplish this using quotes.
	 *  
	 */
	public ArrayList<String> getParameters() 
	{		
		// A null here makes RunEnvironment.createEnvironment throw when it iterates the
		// parameters.
		return null;
	}	
	
	public void setParameters(ArrayList<String> parameters)
	{		
	}
	
	
	/**
	 * @return String that indicates the class name
	 */
	public String getClassName()
	{
		return null;
	}
	
	
	/**
	 * @param className
	 */
	public void setClassName(String className)
	{
	}
	
	
	public Map<String, String> getEvaluatorProperties()
	{
		return null;
	}
	
	public void setEvaluatorProperties(Map<String, String> evaluatorProperties)
	{
	}
	
	
}
