package lsim.application.handler;

import java.util.List;

/**
 * Handler that retrieve the list of replies from the workers when the start is launch.
 */
public class StartHandler implements Handler{

	@SuppressWarnings("unchecked")
	private List<Object> param;
	
	@SuppressWarnings("unchecked")
	@Override
	public Object execute(Object obj) {
		// Raw cast: the element types are not checked here. Null until execute runs.
		param = (List)obj;
		return null;
	}

	public List<Object> getWorkersReplies(){
		return param;
	}
}
