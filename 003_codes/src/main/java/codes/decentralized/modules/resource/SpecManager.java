package codes.decentralized.modules.resource;

public interface SpecManager {

	public abstract ResourceDescription getResourceDescription(String spec);

	/**
	 * Parses a requirement spec into per-attribute minimum and maximum values used for range
	 * matching.
	 */
	public abstract RequirementsDescription getRequirementsDescription(
			String spec);

	/**
	 * Tells whether a resource spec meets a requirement spec; the in-memory list filters with it.
	 */
	public abstract boolean compareSpec(String requirementSpec,
			String resourceSpec);

	public abstract boolean compareSpec(RequirementsDescription requirements,
			ResourceDescription resource);

	/*
	 * Tells whether specs have a fixed set of attributes, in which case
	 * resource lists keep them in a database table instead of in memory.
	 */
	public abstract boolean isFixed();

	public abstract String getLocalSpecificationString();

	/*
	 * The local peer's own resource description; its attributes define the
	 * columns and the id of database-backed resource lists.
	 */
	public abstract ResourceDescription getLocalSpecification();

}
