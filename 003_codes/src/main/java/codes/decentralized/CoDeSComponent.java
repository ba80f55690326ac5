package codes.decentralized;

import codes.data.CoDeSId;
import codes.message.CoDeSMessage;

/**
 * Interface that should implemented by every constituent node in the CoDeS implementation.
 */
public interface CoDeSComponent {
	/**
	 * Constants representing each of the CoDeS constituent nodes
	 */
	public static final int SDM = 0;
	/**
	 * The values are fixed indices 0 to 5, one per component. They must stay distinct because each
	 * one names a single component.
	 */
	public static final int RDM = 1;
	public static final int REM = 2;
	public static final int PSM = 3;
	public static final int ONM = 4;
	public static final int LEM = 5;

	
	/**
	 * This is the common portion of the Scribe interface that all CoDeS components should
	 * implement.
	 * 
	 * @param id logical {@link CoDeSId} message is destined to.
	 * @param message should implement {@link CoDeSMessage}.
	 */
	public void deliver(CoDeSId id, CoDeSMessage message);
	
	/**
	 * Prepares the component before the node joins the overlay. Empty by default.
	 */
	public default void initialize() {
	}
	
	/**
	 * Completes the set-up once the node has joined the overlay. Empty by default.
	 */
	public default void postboot() {
	}
	
	/**
	 * Stops the component running in this {@link CoDeS} node.
	 */
	public void stop();
}
