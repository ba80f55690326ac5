/*
 * Keeps a node's list of known matchmakers up to date and spreads it. doYourThing is called again
 * and again; it ages the list and, on two separate countdowns, sends a random sublist to the next
 * replica of rdid and to every deployed instance of rdid. receiveList merges lists that arrive
 * from elsewhere. Sublist sizes and periods are read from configMatchmakers.properties in the
 * constructor.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers;

import codes.data.CoDeSId;
import lsim.utils.PropertiesReader;
import codes.data.ServiceHandle;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.MMListMessage;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.NodeMMListMessage;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;

import java.util.List;

public class ManagerRDHelper {

	public MatchmakersList getMms() {
		return mms;
	}
	
	protected MatchmakersList mms;
		
	protected ServiceDeploymentModule sdm;

	protected CoDeSId rdid;
	
	protected int mansublist;
	protected int mmsublist;
	protected int numrep;
	protected int managerperiod;
	protected int mmperiod;

	protected int mmtime = 0;
	protected int managertime = 0;
	protected OverlayNetworkModule overlay;

	/**
	 * node becomes the manager id stamped on listed matchmakers; nr is this helper's replica
	 * number, used to pick the next replica.
	 */
	public ManagerRDHelper(ServiceDeploymentModule sdmr, CoDeSId id, CoDeSId node, int nr, OverlayNetworkModule over) {
		mms = new MatchmakersList(node);
		numrep = nr;
		sdm = sdmr;
		rdid = id;
		System.out.println("Before potential conflict");
		System.out.println("The rdid is "+rdid.idToString());
		System.out.println("After potential conflict");
		mansublist = Integer.valueOf(PropertiesReader.getProperties("configMatchmakers.properties").getProperty("managerslist"));
		mmsublist = Integer.valueOf(PropertiesReader.getProperties("configMatchmakers.properties").getProperty("mmslist"));
		overlay = over;
		managerperiod = Integer.valueOf(PropertiesReader.getProperties("configMatchmakers.properties").getProperty("managerperiod"));
		mmperiod = Integer.valueOf(PropertiesReader.getProperties("configMatchmakers.properties").getProperty("mmperiod"));
	}

	/**
	 * Both counters start at 0, so the first call sends both lists; with mmperiod 3, mmtime is
	 * reset to 4 and drops to 3, then reaches 0 after three more calls, so sends happen on calls
	 * 1, 5, 9, that is every mmperiod+1 calls.
	 */
	public void doYourThing() {
		System.out.println("Helper doing his thing");
		// Ageing runs before sending, so what is sent reflects the aged list.
		mms.cleanList();
		//if mmperiod has passed, send list
		if (mmtime == 0) {
			sendListToMMs();
			mmtime = mmperiod+1;
		}
		//if manager period has passed, send list
		if (managertime == 0) {
			sendListToManagers();
			managertime = managerperiod+1;
		}
		mmtime--;
		managertime--;
	}
	
	public void receiveList(MatchmakersList l) {
		mms.addMms(l);
	}
	
	protected void sendListToManagers() {
		NodeMMListMessage message = new NodeMMListMessage(mms.sublist(mansublist));
		// The modulo wraps around: with 3 replicas, replica 2 sends to replica 0.
		overlay.send(rdid, message, (numrep+1)%overlay.getNumReplicas()); // we send to next replica
	}
	
	protected void sendListToMMs() {
		if (sdm.isResponsible(rdid) != -1) { //irrespective of who (if replicas) is in charge, all send
			List<ServiceHandle> l = sdm.getLocationsSync(rdid);
			for (int i=0; i < l.size(); i++) {
				// A new random sublist is drawn for each destination, so instances may get
				// different subsets.
				MMListMessage	msg = new MMListMessage(rdid,mms.sublist(mmsublist));
				sdm.sendServiceMessage(msg, l.get(i));
			}
		}
	}
	
	
}
