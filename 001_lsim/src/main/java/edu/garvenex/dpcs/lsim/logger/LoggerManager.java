package edu.garvenex.dpcs.lsim.logger;

/**
 * Interface that represents a logger manager.
 */
public interface LoggerManager {

	/**
	 * Adds a new message to the log.
	 * 
	 * @param id Id of the event.
	 * @param level Log level of the event.
	 * @param message Message of the event.
	 */
	public void log(String id, String level, String message);
	
}
