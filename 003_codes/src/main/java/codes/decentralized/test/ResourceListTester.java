/*
 * Exercises SimpleResourceList. It inserts numspecs handles, each with a spec made of an id and a
 * random number, then runs numqueries range queries of width selectivity and prints at most
 * numresults matches for each. Both loops call reduceTTL at fixed quarter points. Any command-line
 * argument runs testMap instead, which checks how two overlay ids built from the same string
 * behave as ConcurrentHashMap keys.
 */
package codes.decentralized.test;

import codes.data.CoDeSId;
import codes.data.ResourceHandle;
import codes.decentralized.modules.connectivity.freepastry.PastryOverlayNetworkModule;
import codes.decentralized.modules.resource.SimpleResourceList;
import codes.random.RandomNumber;

import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceListTester
{
	public static int numspecs = 200;
	public static int numqueries = 50;
	public static int numresults = 6;
	public static double selectivity = 0.1;
	
	/**
	 *  Main method of the test program
	 */
	public static void main(String[] args) {
		
		if (args.length > 0) {
			testMap();
			return;
		}
		
		SimpleResourceList list = new SimpleResourceList();

		// inserting spec
		for (int i = 0; i < numspecs; i++) {
			ResourceHandle h = new ResourceHandle();
			
			h.setSpec("id"+i+";"+String.valueOf(RandomNumber.nextDouble()));
			list.add(h);
			System.out.println(h.getSpec());
			
			// With 200 specs this fires at i = 50, 100 and 150, each time right after that handle
			// was added.
			if (i == numspecs/4 || i == numspecs/2 || i == 3*numspecs/4 || i == numspecs){
				list.reduceTTL();
				System.out.println("reducing");
			}
		}
		
		// making queries
		for (int i = 0; i < numqueries; i++) {
			double d = RandomNumber.nextDouble();
			List<ResourceHandle> l = null;
			
			String spec;
			// A range that fits below 1 takes a single query; e.g. d=0.3 gives the spec 0.3:0.4.
			if (d + selectivity <= 1.0){
				spec = String.valueOf(d) + ":" + String.valueOf(d+selectivity);
				l = list.match(spec, numresults);
			} else {
				// range wraps around 1: query both ends
				spec = String.valueOf(d) + ":" + String.valueOf(1);
				// For d=0.95 the two queries cover 0.95:1 and 0 to about 0.05, and the merged list
				// is cut back to numresults.
				l = list.match(spec, numresults);
				spec = String.valueOf(0) + ":" + String.valueOf((d+selectivity)%1);
				l.addAll(list.match(spec, numresults));
				if (l.size() > numresults) l = l.subList(0, numresults);
			}

			System.out.println("Query number " + i + ": selectivity from " + d + " to " + ((d+selectivity)%1) + ". " + l.size() + " results:");
			for (int j = 0; j < l.size(); j++){
				System.out.println(l.get(j).getSpec());
			}
			
			// Integer division places these at queries 12, 25 and 37 when numqueries is 50.
			if (i == numqueries/4 || i == numqueries/2 || i == 3*numqueries/4 || i == numqueries){
				list.reduceTTL();
				System.out.println("reducing");
			}
		}
		
	}
	
	public static void testMap(){
		ConcurrentHashMap<CoDeSId, Integer> map = new ConcurrentHashMap<CoDeSId, Integer>();
		
		// initialize connectivity
		PastryOverlayNetworkModule overlay = null;
		try {
			overlay = PastryOverlayNetworkModule.initializeOverlay(9000, false, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		CoDeSId id = overlay.getId("AAA");
		CoDeSId id2 = overlay.getId("AAA");
		
		// Prints whether the two ids built from "AAA" are equal. If equals and hashCode agree, id2
		// finds id's entry, and the second put replaces 1 with 2 under a single key.
		System.out.println(id.equals(id2));
		
		map.put(id, 1);
		if (map.containsKey(id2)) System.out.println("correcte");
		if (map.containsKey(id)) System.out.println("incorrecte");
		else System.out.println("no t\u00e9 sentit");
		map.put(id2, 2);
		
		System.out.println(map.get(id));
		
		Enumeration<CoDeSId> e = map.keys();
		while (e.hasMoreElements()){
			CoDeSId idaux = e.nextElement();
			System.out.println(idaux.equals(id));
			System.out.println(idaux.equals(id2));
			System.out.println(idaux.idToString());
		}
		
		Enumeration<Integer> e1 = map.elements();
		while (e1.hasMoreElements()){
			System.out.println(e1.nextElement());
		}
		overlay.stop();
		
	}
	
}
