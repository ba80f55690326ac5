package lsim.application.handler;

/**
 * Dummy handler. If it is used the functionality for this handler is not implemented, it is done only when all the messages are received (or the time is over). Some other handler will provide that functionality.
 */
public class DummyHandler implements Handler{

	/**
	 * Always returns null, so under the Handler contract it never marks the execution as finished.
	 */
	@Override
	public Object execute(Object obj) {
		return null;
	}

}
