package lsim.application;

import lsim.LSimDispatcherHandler;

public interface ApplicationManager{
	
	/**
	 * Begins running the application with the dispatcher handler it is given.
	 */
	public void start(LSimDispatcherHandler LSim);
	
	/**
	 * Stop the execution of the Application active of the ApplicationManager.
	 */
	public void stop();
	
	/**
	 * 
	 * @return if the application is alive.
	 */
	public boolean isAlive();
	
	/**
	 * Start the actual Application.
	 */
	public void start();
}
