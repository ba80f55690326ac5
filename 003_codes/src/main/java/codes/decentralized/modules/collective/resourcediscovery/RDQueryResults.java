package codes.decentralized.modules.collective.resourcediscovery;

import codes.data.ResourceHandle;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * The nodes found so far for a resource discovery query.
 */
public class RDQueryResults implements Serializable {

	private static final long serialVersionUID = 6310247728355146519L;

	/** The handles of the matching nodes */
	protected List<ResourceHandle> nodes = new Vector<ResourceHandle>();

	/**
	 * Adds a matching node
	 * @param node The handle of the node
	 */
	public void addNode(ResourceHandle node) {
		nodes.add(node);
	}

	/**
	 * Returns the matching nodes
	 * @return The list of handles
	 */
	public List<ResourceHandle> getNodes() {
		return nodes;
	}

	/**
	 * Sets the matching nodes
	 * @param nodes The list of handles
	 */
	public void setNodes(List<ResourceHandle> nodes) {
		// Keeps the list given, not a copy. A null list makes size and copyResults throw
		// NullPointerException.
		this.nodes = nodes;
	}

	/**
	 * Returns the number of matching nodes
	 * @return The value
	 */
	public int size() {
		return nodes.size();
	}

	/**
	 * Returns a deep copy: a new list holding copies of the handles
	 * @return The copy
	 */
	public RDQueryResults copyResults() {
		RDQueryResults copy = new RDQueryResults();
		for (ResourceHandle node : nodes) {
			// Each new handle holds the same node handle and spec objects as the original; only
			// the handles and the list are new.
			ResourceHandle h = new ResourceHandle();
			h.setNodeHandle(node.getNodeHandle());
			h.setSpec(node.getSpec());
			copy.addNode(h);
		}
		return copy;
	}

}
