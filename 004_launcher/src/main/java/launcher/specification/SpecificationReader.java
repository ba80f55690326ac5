package launcher.specification;

/**
 * getSpecification works on the value last passed to newSpecification. getCoordinatorSpecification
 * takes its own argument instead.
 */
public interface SpecificationReader {

    /**
     * Parse the specification
     * @param spec where is the specification, it can be a path (xml file) or the XML representation of the specification
     */
    public void newSpecification(String spec);

    /**
     * Return the specification
     * @return the specification
     */
    public Specification getSpecification();

    /**
     * Return the coordinator specification
     * @param spec where is the specification, it can be a path (xml file) or the XML representation of the specification
     * @return the XML coordinator specification
     */
    public String getCoordinatorSpecification(String spec);
}
