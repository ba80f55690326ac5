/*
 * A serializable bundle of three spec strings plus a path flag, filled in by callers such as the
 * dispatcher tests before registerService.
 */
package codes.data;

import java.io.Serializable;

public class ServiceSpecification implements Serializable{

	protected String managerSpec;
	protected String execSpec;
	protected String requirements;
	/**
	 * Defaults to false and changes only through setPath.
	 */
	protected boolean path=false;
	

	public String getManagerSpec() {
		return managerSpec;
	}
	public void setManagerSpec(String managerSpec) {
		this.managerSpec = managerSpec;
	}
	public String getExecSpec() {
		return execSpec;
	}
	public void setExecSpec(String execSpec) {
		this.execSpec = execSpec;
	}
	public String getRequirements() {
		return requirements;
	}
	public void setRequirements(String requirements) {
		this.requirements = requirements;
	}
	
	public boolean isPath() {
		return path;
	}
	public void setPath(boolean path) {
		this.path = path;
	}
		
	
}
