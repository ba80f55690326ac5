package codes.decentralized.modules.collective.resourcediscovery;

import codes.data.CoDeSNodeHandle;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.modules.resource.SpecManager;

import rice.Continuation;

/**
 * A resource discovery protocol, run by the resource discovery module.
 */
public interface RDProtocol {

	/**
	 * Reads the configuration; runs after the setters
	 */
	public void initialize();

	/**
	 * Completes the set-up once the node has joined the overlay
	 */
	public void postboot();

	/**
	 * Registers the protocol in the overlay
	 */
	public void register();

	/**
	 * Stops the periodical tasks of the protocol
	 */
	public void stop();

	/**
	 * Looks for nodes matching a specification
	 * @param id The query identification
	 * @param spec The specification the nodes must match
	 * @param number The number of nodes wanted
	 * @param continuation Receives the query with its results
	 * @return The query identification
	 */
	public String getResources(String id, String spec, int number, Continuation<RDQuery, Exception> continuation);

	/**
	 * Handles a message of this protocol
	 * @param msg The message
	 */
	public void deliverMessage(RDProtocolMessage msg);

	/**
	 * Called before initialize, which reads the configuration.
	 */
	public void setSpecManager(SpecManager specManager);

	public void setOverlay(OverlayNetworkModule overlay);

	/**
	 * Called before initialize, as the other setters are.
	 */
	public void setCodes(CoDeS codes);

	/**
	 * Returns the number of protocol messages received
	 * @return The value
	 */
	public long getMsgCount();

	/**
	 * Changes the specification this node advertises
	 * @param spec The new specification
	 */
	public void setLocalSpec(String spec);

	/**
	 * Returns the central node of the protocol, if it has one
	 * @return The handle, or null
	 */
	default CoDeSNodeHandle getCentral() {
		// Protocols with no central node keep this default, so callers must handle null.
		return null;
	}

}
