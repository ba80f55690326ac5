package launcher.information.coordinator;

/**
 * Coordinator information that relies entirely on the behaviour inherited
 * from {@link Coordinators}.
 */
public class CoordinatorsTest extends Coordinators {
}
