/*
 * Adapts RunEnvironmentAPI onto one RunEnvironment: log, liveness, create and start calls forward
 * to it, while reset, state, send and receive return fixed values.
 */
package runenvironment;

import runenvironment.application.Specification;

public class RunEnvironmentImp implements RunEnvironmentAPI
{

	private RunEnvironment run;

	public RunEnvironmentImp()
	{
		run = new RunEnvironment();
	}

	@Override
	public int createEnvironment(Object spec)
	{
		// The cast means spec must be a Specification subclass; any other object throws
		// ClassCastException.
		return run.createEnvironment((Specification) spec);
	}

	@Override
	public int startApplication()
	{
		return run.start();
	}

	@Override
	public int stopApplication()
	{
		// Needs startApplication first, because stop destroys the started process and waits for
		// its exit.
		run.stop();
		return 0;
	}

	@Override
	public int resetApplication()
	{
		return 0;
	}

	@Override
	public boolean isAlive()
	{
		return run.alive();
	}

	@Override
	public Object stateOfApplication()
	{
		return null;
	}

	@Override
	public String outputLog()
	{
		return run.getOutputLog();
	}

	@Override
	public String errorLog()
	{
		return run.getErrorLog();
	}

	@Override
	public int sendToApplication(Object mes)
	{
		return 0;
	}

	@Override
	public int receivedFromApplication(Object mes)
	{
		return 0;
	}

}
