/*
 * Concrete subclass adding nothing, so Coordinator's inherited behaviour is used unchanged.
 */
package lsim.coordinator;

public class CoordinatorTest extends Coordinator{
	
}
