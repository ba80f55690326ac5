package lsim.application.handler;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import lsim.LSim;

/**
 * Handler used in the method addStartPoint to obtain the parameters from the workers when the application change the state to init.
 */
public class InitHandler implements Handler{

	private LSim lsim;
	private int time;
	private LSimParameters param;
	
	public InitHandler(LSim lsim, int time){
		this.lsim = lsim;
		this.time = time;
	}
	
	@Override
	public Object execute(Object obj) {
		// A time of zero or less leaves the experiment time unchanged.
		if(time > 0){
			lsim.setExperimentTime(time);
		}
		// Always returns null, so receiving the parameters never ends the phase by itself.
		param = (LSimParameters) obj;
		return null;
	}

	/**
	 * Null until execute has run.
	 */
	public LSimParameters getParameters(){
		return param;
	}
	
}
