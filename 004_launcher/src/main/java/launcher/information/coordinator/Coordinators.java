/*
 * Gathers extra parameters, builds one ConfigurationCoordinator and sends it to every coordinator.
 * setCoordinatorsInformation must run before send, which reads address and conf. Parameters must
 * be added before that call to be attached.
 */
package launcher.information.coordinator;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.util.List;

import lsim.application.ApplicationInformation;
import lsim.messages.coordinator.ConfigurationCoordinator;
import lsim.net.SendInformation;

/**
 * Class for Coordinator information, before sending it into the Coordinator nodes.
 */
public class Coordinators {
	
	private List<ApplicationInformation> address;
	
	private ConfigurationCoordinator conf;
	
	private LSimParameters params;
	
	public void setCoordinatorsInformation(String expID, List<ApplicationInformation> coor, List<List<ApplicationInformation>> workers, 
			List<String> workersID, String coordSpec, int init, int eval, LSimParameters param) {
		this.conf = new ConfigurationCoordinator();
		this.conf.setCoordinators(coor);
		this.conf.setCoordinatorSpec(coordSpec);
		this.conf.setWorkers(workers);
		this.conf.setWorkersID(workersID);
		this.conf.setTimeInitialitation(init);
		this.conf.setTimeEvaluation(eval);
		this.conf.setCoordinatorId(expID);
		this.conf.setAppMessage(param);
		
		// Attached only when addParam has run before this call; otherwise no params are set on
		// conf.
		if(this.params != null) this.conf.setParams(this.params);
		
		this.address = coor;
	}
	
	/**
	 * Creates the parameter map on first use.
	 */
	public void addParam(String name, Object param) {
		if (this.params == null) this.params = new LSimParameters();
	    this.params.put(name, param);
	    System.out.println("We have "+this.params.size()+" params");
	}
	
	public void send() {
		// One conf object is reused, so after the loop it carries the last coordinator's id. A
		// failed send is printed and the loop goes on.
		for(int i = 0; i < address.size(); i++) {
			// Each coordinator gets the id of its own application, such as "e1C0", then "e1C1".
			conf.setCoordinatorId(this.address.get(i).getId());
			SendInformation send = new SendInformation(this.address.get(i).getId(), this.conf, false, this.address.get(i).getAddress());
			try {
				send.run();
			} catch (Exception e) {
				System.out.println("The experiment will fail");
			}
		}
	}
	
}
