package lsim.application.handler;

/**
 * Handler that will return the result given in the constructor when the execute method will be call.
 */
public class ResultHandler implements Handler{

	/**
	 * The same object is returned for every call whatever the input, so a non-null result ends the
	 * phase at once.
	 */
	private Object result;
	
	public ResultHandler(Object result){
		this.result = result;
	}
	
	@Override
	public Object execute(Object obj) {
		return result;
	}
	
}
