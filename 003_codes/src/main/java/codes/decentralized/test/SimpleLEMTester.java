package codes.decentralized.test;

import codes.data.CoDeSId;
import codes.data.ResourceHandle;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceAd;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.TimerResourceList;
import codes.decentralized.modules.connectivity.freepastry.PastryOverlayNetworkModule;
import codes.decentralized.modules.fabric.LocalExecutionModule;
import codes.message.CoDeSMessage;
import codes.random.RandomNumber;

public class SimpleLEMTester
{
	public static int numspecs = 100;
	
	/**
	 *  Main method of the test program
	 */
	public static void main(String[] args) {
				
		// The execution module comes from a CoDeS node, which hands it the overlay and the timer
		// the matchmaker uses; services are only started once an id exists.
		CoDeS codes = new CoDeS(9000, true, null, 9000);
		LocalExecutionModule lem = codes.getLEM();
		
		// initialize connectivity
		PastryOverlayNetworkModule overlay = (PastryOverlayNetworkModule) codes.getOverlay();
		
		CoDeSId id = overlay.randomId();
		// The started service is addressed by this random id; every later deliver must use the
		// same id to reach it.
		lem.startService(id, "codes.decentralized.modules.collective.resourcediscovery.matchmakers.Matchmaker");

		for (int i = 0; i < numspecs; i++) {
			ResourceHandle h = new ResourceHandle();
			
			h.setSpec("id"+i+";"+String.valueOf(RandomNumber.nextDouble()));
			CoDeSMessage message = new ResourceAd(id, h);
			lem.deliver(id, message);
			System.out.println(h.getSpec());
			
			// The timer message is delivered after the ad at i = 25, 50 and 75; i never reaches
			// numspecs.
			if (i == numspecs/4 || i == numspecs/2 || i == 3*numspecs/4 || i == numspecs){
				CoDeSMessage messagettl = new TimerResourceList(id);
				lem.deliver(id, messagettl);
				System.out.println("reducing");
			}
		}
		
		System.out.println("Fin");
	}
	
}
