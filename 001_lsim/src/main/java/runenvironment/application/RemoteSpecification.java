package runenvironment.application;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class provides means to define the specification needed to create an environment for an application
 * in a remote computer. 
 * 
 * 
 */
public class RemoteSpecification extends Specification
{
	
	/**
	 * This is a fixed serial id. Changing the fields without updating it breaks deserialisation of
	 * stored instances.
	 */
	private static final long serialVersionUID = -4595988752144668467L;
	
	private String file;
	private String script;
	private String ID;
	private ArrayList<String> parameters;
	private String className;
	private Map<String, String> evaluatorProperties;
	
	/**
	 * Constructor
	 */
	public RemoteSpecification()
	{
		super();
	}
	
	
	/**
	 * @return String that indicates the file that has to be tasks as argument for the execution
	 */
	@Override
	public String getFile()
	{		
		return file;
	}

	
	/**
	 * @return String that indicates the script for the execution
	 */
	@Override
	public String getScript()
	{
		return script;
	}

	
	/**
	 * @return String that identifies the application
	 */
	@Override
	public String getAppID()
	{
		return ID;
	}
	
	
	/**
	 * Remote specifications are filled through setters, so no source is read.
	 */
	@Override
	public void setSource(String source)
	{
		//nothing to do
	}
	
	
	/**
	 * Set the application's Id.
	 * @param appId
	 */
	public void setAppId(String appId)
	{
		this.ID = appId;
	}
	
	
	/**
	 * Set the application's file.
	 * @param file
	 */
	public void setFile(String file)
	{
		this.file = file;
	}	

	
	/**
	 * Set the application's script to execute it
	 * @param script
	 */
	public void setScript(String script)
	{
		this.script = script;
	}


	@Override
	public ArrayList<String> getParameters()
	{
		// The stored list is returned as is, and may be null if never set.
		// RunEnvironment.createEnvironment needs it to be non-null.
		return parameters;
	}


	@Override
	public void setParameters(ArrayList<String> parameters)
	{
		this.parameters = parameters;		
	}


	@Override
	public String getClassName()
	{
		return className;
	}


	@Override
	public void setClassName(String className)
	{
		this.className = className;
	}
	
	
	@Override
	public Map<String, String> getEvaluatorProperties()
	{
		return evaluatorProperties;
	}
	
	
	/**
	 * Set the properties name and value the evaluator needs.
	 * @param evaluatorProperties
	 */
	public void setProperties(Map<String, String> evaluatorProperties)
	{
		this.evaluatorProperties = evaluatorProperties;
	}
	
	
	@Override
	public void setEvaluatorProperties(Map<String, String> evaluatorProperties)
	{
		setProperties(evaluatorProperties);
	}

}
