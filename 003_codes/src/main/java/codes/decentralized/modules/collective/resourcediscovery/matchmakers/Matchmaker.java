/*
 * A matchmaker service that stores advertised resources and answers queries against them.
 * deliverMessage dispatches on message type. Requests are matched against the resource list and
 * returned to the sender, and ads add a resource and may ask for known matchmakers. Timer ticks
 * age entries and check load, and incoming matchmaker lists are merged. The constructor reads
 * configMatchmakers.properties; start must run before any message arrives, since replies and the
 * timer use the environment it stores.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import lsim.utils.PropertiesReader;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.resourcediscovery.RDQueryResults;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.MMListMessage;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.NodeMMListMessage;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceAd;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceRequest;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceRequestResponse;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.TimerResourceList;
import codes.decentralized.modules.resource.ResourceList;
import codes.decentralized.modules.resource.SimpleResourceList;
import codes.decentralized.test.local.TestDataControl;
import codes.message.CoDeSServiceMessage;
import codes.services.EnvironmentInterface;
import codes.services.Service;

import java.util.Properties;

public class Matchmaker implements Service {


	public static String MATCHMAKERID = "matchmaker";
	protected EnvironmentInterface lem;
	protected ResourceList list;
	protected CoDeSId id;
	protected int period;
	protected CoDeSCancellableTask task;
	protected int maxLoad = 0;
	protected int minLoad = 0;
	protected boolean checkLoad = false;
	
	/**
	 * Built with no node id; sublist copies that id into the lists it sends.
	 */
	protected MatchmakersList mms = new MatchmakersList(null);
	protected int workerslist;
	
	public void start(EnvironmentInterface env, CoDeSId sid) {
		lem =env;
		id = sid;
		// First tick after one period, then every period; each tick drives ageing, load checks and
		// statistics.
		task = lem.scheduleMessage(new TimerResourceList(id), period, period);
	}


	public void stop() {
		// The resource list is closed even if start never ran; task is null in that case, hence
		// the check.
		list.close();
		if (task != null) {
		task.cancel();
		}
	}

	public Matchmaker() {
		Properties prop = PropertiesReader.getProperties("configMatchmakers.properties");
		list=null;
		try {
			// The class named by the list property is created by reflection; any of the caught
			// failures leaves list null, and the finally block then uses SimpleResourceList.
			list = (ResourceList)Class.forName(prop.getProperty("list")).newInstance();;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			if (list == null)
				list = new SimpleResourceList();
		}
		// Integer.valueOf throws on a missing key, so these properties are required.
		period = Integer.valueOf(prop.getProperty("ttlPeriod"));
		maxLoad = Integer.valueOf(prop.getProperty("maxload"));
		minLoad = Integer.valueOf(prop.getProperty("minload"));
		checkLoad = Boolean.valueOf(prop.getProperty("checkLoad"));
		workerslist = Integer.valueOf(prop.getProperty("workerslist"));
	}
	
	@Override
	public void deliverMessage(CoDeSServiceMessage msg) {
		if (msg instanceof ResourceRequest) {
			RDQuery query = ((ResourceRequest)msg).getQuery();
			RDQueryResults results = query.getResults();
			// The nodes that list.match returns for the spec and count replace the query's nodes,
			// and the whole query then goes back as the response.
			results.setNodes(list.match(query.getSpec(), query.getNum()));
			ResourceRequestResponse response = new ResourceRequestResponse(query.getId(), query);
			lem.sendMessage(msg.getSource(), response);
		} else if (msg instanceof ResourceAd) {
			ResourceAd ad = (ResourceAd) msg;
			// An ad may carry no resource; then it only serves as a request for the matchmaker
			// list.
			if (ad.getResource() != null) {
				list.add(ad.getResource());
			}
			if (ad.isMmsRequest()) {
				sendMMList(ad);
			}
		} else if (msg instanceof TimerResourceList) {
			// Load is checked after ageing, on the list size that remains.
			list.reduceTTL();
			mms.cleanList();
			checkLoad();
			checkData();
		} else if (msg instanceof MMListMessage) {
			mms.addMms(((MMListMessage)msg).getMmlist());
		}
	}

	protected void sendMMList(ResourceAd ad) {
		NodeMMListMessage msg;
		// Sends the advertiser a random sublist sized by workerslist.
		msg = new NodeMMListMessage(mms.sublist(workerslist));
		lem.sendMessage(ad.getSource(), msg);
		
	}


	protected void checkData() {
		// Records the current list size together with the timer's current time.
		TestDataControl.addMMLoad(list.size(), lem.getTimer().currentTime()); 
	}
	
	protected void checkLoad() {
		if (checkLoad) {
			int size = (int)list.size();
			if (size > maxLoad) {
				// Reports the excess: with maxload 100 and 130 resources, notifyOverload gets 30.
				lem.notifyOverload(size-maxLoad,id);
			}
			if (size < minLoad) {
				// Reports the shortfall: with minload 10 and 4 resources, notifyUnderload gets 6.
				lem.notifyUnderload(minLoad-size, id);
			}
		}
	}

}
