/*
 * Matches resources to requirements through one attribute, "selectivity". A resource spec is
 * "id;value" and a requirement spec is "min:max", and both compareSpec variants accept the value
 * when it lies in that range, bounds included.
 */
package codes.decentralized.test.testImplementations;

import codes.decentralized.modules.resource.RequirementsDescription;
import codes.decentralized.modules.resource.ResourceDescription;
import codes.decentralized.modules.resource.SimpleRequirementsDescription;
import codes.decentralized.modules.resource.SimpleResourceDescription;
import codes.decentralized.modules.resource.SpecManager;
import codes.random.RandomNumber;

public class TestSpecManager implements SpecManager{
	
	/**
	 * The local spec is made of two random doubles joined by ";"; the first becomes the "id"
	 * attribute and the second the selectivity.
	 */
	protected String selec = String.valueOf(RandomNumber.nextDouble())+";"+String.valueOf(RandomNumber.nextDouble());
	protected ResourceDescription selecDesc = getResourceDescription(selec);

	@Override
	public boolean compareSpec(String requirements, String resource) {
		// For example, "0.4:0.6" against resource "0.3;0.5" gives 0.5, which lies in [0.4, 0.6],
		// so this returns true; 0.6 itself would also match.
		String [] reqs = requirements.split(":");
		double reqsmin = Double.valueOf(reqs[0]);
		double reqsmax = Double.valueOf(reqs[1]);
		String [] reses = resource.split(";");
		double res = Double.valueOf(reses[1]);
		if (res>= reqsmin && res <= reqsmax){		
			return true;
		}
		
		
		
		return false;
	}

	@Override
	public boolean compareSpec(RequirementsDescription requirements,
			ResourceDescription resource) {
		// This is the same inclusive range test as the string variant, read from the "selectivity"
		// attribute that getResourceDescription and getRequirementsDescription store as Double.
		if (((Double) resource.getValue("selectivity")).compareTo((Double) requirements.getMinValue("selectivity")) >= 0
				&& ((Double) resource.getValue("selectivity")).compareTo((Double) requirements.getMaxValue("selectivity")) <= 0){
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	public ResourceDescription getLocalSpecification() {
		return this.selecDesc;
	}

	@Override
	public String getLocalSpecificationString() {
		return this.selec;
	}

	@Override
	public RequirementsDescription getRequirementsDescription(String spec) {
		SimpleRequirementsDescription rd = new SimpleRequirementsDescription();
		// The string must hold two parts split by ":", or indexing reqs[1] fails.
		String [] reqs = spec.split(":");
		double reqsmin = Double.valueOf(reqs[0]);
		double reqsmax = Double.valueOf(reqs[1]);
		rd.addAttributeName("selectivity");
		rd.setAttributeMinValue("selectivity",reqsmin);
		rd.setAttributeMaxValue("selectivity",reqsmax);
		rd.setAttributeType("selectivity","Double");
		return rd;
	}

	@Override
	public ResourceDescription getResourceDescription(String spec) {
		SimpleResourceDescription rd = new SimpleResourceDescription();
		
		String [] reses = spec.split(";");
		String id = reses[0];
		rd.addAttributeName("id");
		rd.setAttributeValue("id", id);
		rd.setAttributeType("id", "String");
		rd.setId(0);
		double res = Double.valueOf(reses[1]);
		rd.addAttributeName("selectivity");
		rd.setAttributeValue("selectivity", res);
		rd.setAttributeType("selectivity", "Double");
		
		return rd;
	}

	@Override
	public boolean isFixed() {
		return true;
	}

}
