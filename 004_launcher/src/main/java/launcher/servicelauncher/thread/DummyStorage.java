/*
 * Storage that only prints each result to standard output.
 */
package launcher.servicelauncher.thread;

public class DummyStorage implements Storage  {

	private static final long serialVersionUID = -1851921038250140727L;

	@Override
	public void store(Object result) {
		System.out.println("Result: " + result);
	}
}
