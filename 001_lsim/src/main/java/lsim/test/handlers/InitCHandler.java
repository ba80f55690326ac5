package lsim.test.handlers;

import java.util.List;

import lsim.LSim;
import lsim.application.handler.Handler;

/**
 * Classe que guarda els parametres del Init
 *
 */
public class InitCHandler implements Handler {
	/** The lsim instance. */
	private  LSim lsim;
	/** The time. */
	private int time;
	/** The b. */
	private Boolean b;
	/** The param. */
	private List<Object> param;
	
	/**
	 * Instantiates a new inits the c handler.
	 *
	 * @param lsim the lsim instance
	 * @param time the time
	 */
	public InitCHandler(LSim lsim, int time){
		// Only the instance and the start time are kept here; param stays null until execute has
		// run.
		this.lsim=lsim;
		this.time=time;
	}
	
	/**
	 * Sets the boolean.
	 *
	 * @param b the new boolean
	 */
	public void setBoolean(Boolean b){
		this.b=b;
	}
	
	/**
	 * A time of zero or less leaves the experiment time as it was. obj must be a List, or the cast
	 * throws. b becomes true on every call.
	 */
	@Override
	public Object execute(Object obj) {
				
		
		//starts the initialization, sets the initial time
		if (time>0)lsim.setExperimentTime(time);
		//inicialitza els parametres.
		this.param=(List) obj;
		//continuam amb l'execucio
		b=true;
		return null;
	}
	
	/**
	 * Gets the parameters.
	 *
	 * @return the parameters
	 */
	public List<Object> getParameters() {
		return param;
	}

}
