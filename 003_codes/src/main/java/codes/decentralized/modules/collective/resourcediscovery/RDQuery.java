package codes.decentralized.modules.collective.resourcediscovery;

import codes.data.CoDeSNodeHandle;

import java.io.Serializable;

/**
 * A resource discovery query: which nodes are wanted, how many, who asked, and what was found.
 */
public class RDQuery implements Serializable {

	private static final long serialVersionUID = -4419731920576530437L;

	/** The query identification */
	protected String id;

	/** The specification the nodes must match */
	protected String spec;

	/** The number of nodes wanted */
	protected int num;

	/** The node that started the query */
	protected CoDeSNodeHandle source;

	/** The nodes found, when they travel with the query */
	protected RDQueryResults results = new RDQueryResults();

	/** Results counted by addResult, when they were sent straight to the source */
	protected int numResults = 0;

	/**
	 * Constructor
	 * @param id The query identification
	 * @param spec The specification the nodes must match
	 * @param num The number of nodes wanted
	 * @param source The node that started the query
	 */
	public RDQuery(String id, String spec, int num, CoDeSNodeHandle source) {
		// num is stored as given; nothing here checks it against the results.
		this.id = id;
		this.spec = spec;
		this.num = num;
		this.source = source;
	}

	public String getId() {
		return id;
	}

	public String getSpec() {
		return spec;
	}

	public int getNum() {
		return num;
	}

	public CoDeSNodeHandle getSource() {
		return source;
	}

	public RDQueryResults getResults() {
		return results;
	}

	/**
	 * Counts one result that is not kept in the results list
	 */
	public void addResult() {
		numResults++;
	}

	/**
	 * Returns the number of results: those counted by addResult plus the nodes in the results list
	 * @return The value
	 */
	public int getNumResults() {
		// Adds both ways of counting: 2 results sent straight to the source plus 3 nodes carried
		// in results give 5.
		return numResults + results.size();
	}

	/**
	 * Returns a deep copy of this query, results included
	 * @return The copy
	 */
	public RDQuery copyQuery() {
		// source is shared with this query. results gets a new list of new handles, so adding to
		// the copy leaves this query unchanged.
		RDQuery copy = new RDQuery(id, spec, num, source);
		copy.results = results.copyResults();
		copy.numResults = numResults;
		return copy;
	}

}
