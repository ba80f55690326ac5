/*
 * A MASSIVE_FAIL event carrying a proportion value, set at construction and changeable through
 * setProportion.
 */
package codes.decentralized.test.event;

public class MassiveFailEvent extends CoDeSEvent{

	protected double proportion;
	
	public MassiveFailEvent(double prop){
		super(CoDeSEvent.MASSIVE_FAIL);
		proportion=prop;
	}

	public double getProportion() {
		return proportion;
	}

	public void setProportion(double proportion) {
		this.proportion = proportion;
	}
	
	
}
