package rice;

/**
 * Callback for an asynchronous operation: receives either its result or the exception it failed with.
 */
public interface Continuation<R, E extends Exception>
{
	void receiveResult(R result);

	void receiveException(E exception);
}
