/*
 * Logger that prints "level: message" to standard output and ignores the id.
 */
package edu.garvenex.dpcs.lsim.logger;

public class DummyLoggerManager implements LoggerManager {

	@Override
	public void log(String id, String level, String message) {
		System.out.println(level + ": " + message);
	}

}
