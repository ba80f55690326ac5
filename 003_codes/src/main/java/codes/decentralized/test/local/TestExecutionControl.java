/*
 * Drives a test run of a set of CoDeS nodes that live in static lists shared by every instance and
 * every inner worker thread. run starts TestDataControl, reads configTest.properties and picks
 * distributed, automatic or manual mode; each mode first postboots the nodes and then flags their
 * apps to start. In automatic mode, XML-defined events are replayed by SimulationController timers
 * into deliverEvent, which starts one worker thread per event to join, leave, create, destroy,
 * query or fail nodes. Distributed mode instead registers this object with a LocalEventManager on
 * a configured port range. nodes is the indexed roster, connected the running set, and the
 * node-changing workers lock nodes.
 */
package codes.decentralized.test.local;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.resource.ExecutionData;
import codes.decentralized.modules.resource.RequirementsDescription;
import codes.decentralized.test.event.ChurnEvent;
import codes.decentralized.test.event.CoDeSEvent;
import codes.decentralized.test.event.EventTimer;
import codes.decentralized.test.event.LocalEventManager;
import codes.decentralized.test.event.MassiveFailEvent;
import codes.random.RandomNumber;
import codes.time.ConvertedTimeControl;
import codes.time.RelativeTimeControl;
import codes.time.TimeControl;

import edu.garvenex.churn.Event.Event;
import edu.garvenex.churn.Event.EventHandler;
import edu.garvenex.churn.Timer.Timer;
import edu.garvenex.churn.XMLParser.XMLParser;
import edu.garvenex.churn.XMLParser.XMLParserTest;
import edu.garvenex.churn.impl.Intervals.Interval;
import edu.garvenex.churn.impl.Simulation.SimulationController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * Controls the execution of a simulation.
 *
 */
public class TestExecutionControl extends Thread implements EventHandler
	{

		/** The node on the simulation*/
		protected static List<CoDeS> nodes = new Vector<CoDeS>();
		/**
		 * Nodes that are running. A node stopped by a leave stays in nodes but is taken out of
		 * this list, so the two lists can differ.
		 */
		protected static List<CoDeS> connected = new Vector<CoDeS>();
		
		/**
		 * Rebuilt on each pass of the manual menu loop; maps a service id string to the number of
		 * replicas found executing across all nodes.
		 */
		protected static ConcurrentHashMap<String,Integer> totalservices;
		/** Flag to work on auto mode*/
		protected static boolean auto;
		
		protected static final String configprops = "configTest.properties";
		
		/**
		 * Set through setPortEvents and forwarded to TestDataControl.
		 */
		protected int portEvents;
		
		/**
		 * Set when traced activity is loaded; the query threads then pick their node from
		 * connected instead of nodes.
		 */
		protected static boolean traces = false;
		
		/**
		 * Service specifications by id; getRandomServiceId draws from its keys.
		 */
		protected static ConcurrentHashMap<CoDeSId,ServiceSpecification> services = new ConcurrentHashMap<CoDeSId,ServiceSpecification>();
		
		/**
		 * When true, addNode keeps nodes sorted by the string form of their overlay ids.
		 */
		protected static boolean ordered = true;
		
		/**
		 * Always adds c to connected. In ordered mode it inserts c before the first non-null node
		 * whose id string compares greater, so nodes stays ascending and null slots are skipped.
		 * Example: ids "a","c" plus new "b" puts "b" at index 1; an equal id goes after the
		 * existing one, since only a strictly greater id stops the scan. The method takes no lock
		 * itself; createNodeThread calls it while holding nodes.
		 */
		public static void addNode(CoDeS c)
			{
				connected.add(c);
				
				if(!ordered)
					nodes.add(c);
				else
					{
						// b stays true until the insertion point is found, which also ends the
						// loop.
						boolean b = true;
						for(int i = 0; i < nodes.size() && b; i++)
							{
								if(nodes.get(i) != null && nodes.get(i).getOverlay().getHandle().getId().idToString().compareTo(c.getOverlay().getHandle().getId().idToString()) > 0)
									{
										nodes.add(i, c);
										b = false;
									}
							}
				
						// No greater id was found, or the list was empty, so c goes at the end.
						if(b)
							{
								nodes.add(c);
							}
							
					}
			}

		/** Whether the nodes run on the simulator, as CoDeS.main decides for a test run */
		protected static boolean simulation()
			{
				// A missing time key yields false, since equalsIgnoreCase returns false for null.
				return "simulation".equalsIgnoreCase(PropertiesReader.getProperties("config.properties").getProperty("time"));
			}

		public static boolean isAuto()
			{
				return auto;
			}


		public static void setAuto(boolean auto)
			{
				TestExecutionControl.auto = auto;
			}



		public void run()
			{
				// Started before the mode is read, so it runs in every mode.
				TestDataControl.run();
				
				Properties props = PropertiesReader.getProperties(configprops);
				
				String mode = props.getProperty("mode");
				
				// The mode property must be present; a missing one makes this call throw before
				// any mode starts.
				if(mode.equalsIgnoreCase("distributed"))
					{
						this.runDistributed();
					}
				else
					{
						if(auto)
							runAuto();
						else
							runManual();
					}
			
			}
		
		/**
		 * Runs the automatic mode.
		 */
		public void runAuto()
			{
			
				// Every node is postbooted before any app is started.
				for(int i = 0; i < nodes.size(); i++)
					nodes.get(i).postboot();
				
				try {
					// Uses node 0's timer, so at least one node must exist here.
					nodes.get(0).getTimer().sleep(10000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				
				for(int i = 0; i < nodes.size(); i++)
					nodes.get(i).getApp().setStart(true);
				
				
				
				
					
				//Deploy services
				Properties p = PropertiesReader.getProperties(configprops);
				double propServ = Double.valueOf(p.getProperty("proportionServices"));
				// Deploys ceil(size*proportion) services on randomly chosen nodes, and a node may
				// be chosen more than once. Example: 10 nodes and 0.25 run i = 0, 1, 2, giving 3
				// deployments.
				for(int i = 0; i <  nodes.size()*propServ; i++)
					nodes.get(RandomNumber.nextInt(nodes.size())).getApp().deployService();
				
				
				//Activity
				Properties props = PropertiesReader.getProperties(configprops);
				//Activity generated (querys, joins, leaves, massive failures)
				String genact = props.getProperty("generatedActivity");
				//Activity real (protocol activity on recorded traces)
				String traceact = props.getProperty("tracedActivity");
				
				//Activity per node (protocol activity on new nodes)
				String actpernode = props.getProperty("nodeActivity");
					// activityProportion is optional; the default 0 starts no per-node
					// controllers.
					String pr = props.getProperty("activityProportion");
					double propact = 0;
				
				
					if(pr != null)
						propact = Double.valueOf(pr);
				
				//Event handlers for activity
				List<EventHandler> handlers = new Vector<EventHandler>();
				// This object is the only handler, so every parsed event ends up in deliverEvent.
				handlers.add(this);
				
				//Generated events
				if(genact != null && !genact.equalsIgnoreCase("null"))
					{
						// A property holding the literal string "null" disables this source just
						// as a missing one does.
						XMLParser parser = new XMLParserTest(genact,handlers);
	
						// Event times are read relative to node 0's timer.
						Timer timer = new EventTimer(new RelativeTimeControl(TestExecutionControl.this.getTimer()));
						
						
						SimulationController sc = new SimulationController(timer,parser.Parsing());
						sc.start();

					}
				
				//Traced events
				if(traceact != null && !traceact.equalsIgnoreCase("null"))
					{
						// Set before the traced controller starts, so queries it triggers already
						// use connected.
						traces = true;
						XMLParser parsertraces = new XMLParserTest(traceact,handlers);

						// The traced events run on node 0's timer wrapped in a
						// ConvertedTimeControl, so trace times are scaled by the given factor.
						Timer timertraces = new EventTimer(new RelativeTimeControl(new ConvertedTimeControl(TestExecutionControl.this.getTimer(),1800000L)));
						
						
						
						SimulationController sctraces = new SimulationController(timertraces,parsertraces.Parsing());
						sctraces.start();
						
					}
				
				//Events per node
				for(int i = 0; i < nodes.size()*propact; i++)
					{
						// One controller per loop step, ceil(size*activityProportion) in all, each
						// parsing the per-node file anew so its intervals are its own.
						XMLParser parser = new XMLParserTest(actpernode,handlers);
						
						Timer timer = new EventTimer(new RelativeTimeControl(TestExecutionControl.this.getTimer()));
						
						List<Interval> inters = parser.Parsing();
						//Add parameter (node number) on the events activity definitions
							List<String> params = new Vector<String>();
							// The loop index i is added as a parameter to every interval's event
							// factory, giving each controller its own node number.
							params.add(String.valueOf(i));
							for(Interval inter : inters)
								inter.getEventFactory().addParametres(params);

						SimulationController sc = new SimulationController(timer,inters);
						sc.start();

					}
				
			}
		
		/**
		 * Runs the manual mode
		 */
		public void runManual()
			{
				// Boots and starts all nodes, then loops forever printing a status report and a
				// menu until standard input ends.
				for(int i = 0; i < nodes.size(); i++)
					nodes.get(i).postboot();
				
				for(int i = 0; i < nodes.size(); i++)
					nodes.get(i).getApp().setStart(true);
				
				while(true)
					{
						try
							{
								// A fresh map each pass keeps the replica counts from adding up
								// across passes.
								totalservices = new ConcurrentHashMap<String,Integer>();
								for(int i = 0; i < nodes.size(); i++)
									{
										CoDeS n = nodes.get(i);
										// Null slots left by joins at a given index are skipped.
										if(n == null)
											continue;
										System.out.println("Node number " + i + ": id " + n.getOverlay().getHandle().getId().idToString() + ". Resource spec: " + n.getREM().getSpecManager().getLocalSpecification().getValue("selectivity"));
										
										// Copied into a new Vector so the report walks a fixed
										// snapshot.
										List<CoDeSId> services = new Vector<CoDeSId>(n.getLEM().getServices());
										if(services.size() > 0)
											System.out.println("	Executing services:");
										for(int j = 0; j < services.size(); j++)
											{
												CoDeSNodeHandle h = n.getREM().getRemoteManager(services.get(j));
												int num = n.getREM().getRemoteManagerRepNum(services.get(j));
												System.out.println("		Service " + services.get(j).idToString() + " ordered by " + h.getId().idToString() + ", replica number " + num);
												// First sighting stores 1; each later sighting adds
												// one.
												if(!totalservices.containsKey(services.get(j).idToString()))
													totalservices.put(services.get(j).idToString(), 1);
												else
													{
														int numreps = totalservices.get(services.get(j).idToString()) + 1;
														totalservices.put(services.get(j).idToString(), numreps);
													}
											}
										
										List<CoDeSId> mservices = new Vector<CoDeSId>(n.getSDM().getManagedServices());
										if(mservices.size() > 0)
											System.out.println("	Managing services:");

										for(int j = 0; j < mservices.size(); j++)
											{
												System.out.println("		Service " + mservices.get(j).idToString() + " - replica number " + n.getSDM().getReplicaNumber(mservices.get(j)));
												RequirementsDescription desc = n.getREM().getSpecManager().getRequirementsDescription(n.getSDM().getSpec(mservices.get(j)).getRequirements());
												System.out.println("		Requires resources between " + desc.getMinValue("selectivity") + " and " + desc.getMaxValue("selectivity"));
												List<ServiceHandle> locations = n.getSDM().getLocationsSync(mservices.get(j));
												System.out.println("			Locations:");
												for(int k = 0; k < locations.size(); k++)
													System.out.println("				Node " + locations.get(k).getNodeHandle().getId().idToString());
											}
										
										// May be null, which the check below treats like an empty
										// map.
										ConcurrentHashMap<String,ExecutionData> rexec = n.getREM().getRemoteExecutions();
										if(rexec != null && rexec.size() > 0)
											{
												System.out.println("	Managing remote executions: ");
												Enumeration<ExecutionData> en = rexec.elements();
												while(en.hasMoreElements())
													{
														ExecutionData data = en.nextElement();
														System.out.println("		Service " + data.getHandle().getServiceId().idToString() + " in node " + data.getHandle().getNodeHandle().getId().idToString());																											
													}
												
											}
											
									}
								
								// numser counts distinct services, numrep sums their replicas.
								// Example: {s1:2, s2:1} prints 2 services and 3 replicas.
								int numser = 0;
								int numrep = 0;
								Enumeration<String> ids = totalservices.keys();
								while(ids.hasMoreElements())
									{
										numser++;
										String sid = ids.nextElement();
										System.out.println("Service " + sid + ": " + totalservices.get(sid) + " replicas");
										
										numrep += totalservices.get(sid);
									}
								
								System.out.println("Total number of services: " + numser);
								System.out.println("Total number of replicas: " + numrep);
								System.out.println("-----Menu----");
								System.out.println("1. Destroy a node");
								System.out.println("2. Create a node");
								System.out.println("3. Start an app");

								BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
								String entrada = br.readLine();
								// End of input ends manual mode.
								if(entrada == null)
									return;
								if(entrada.equals("1"))
									{
										System.out.println("Which node?");
										entrada = br.readLine();
										// A non-number or an out-of-range index throws; the catch
										// below prints it and the menu comes back.
										int node = Integer.valueOf(entrada);
										nodes.get(node).stop();	
										nodes.remove(node);
									}
								else if(entrada.equals("2"))
									{
										CoDeS codes1 = null;
										CoDeSNodeHandle n = null;
										// The boot handle is the last node in nodes, or null when
										// the list is empty.
										if(nodes.size() > 0)
											n = nodes.get(nodes.size()-1).getOverlay().getHandle();
										// Nodes destroyed with option 1 are still in connected but no
										// longer in nodes.
										List<CoDeS> down = new Vector<CoDeS>(connected);
										// Whatever is left in down is a destroyed node that can be
										// booted again.
										down.removeAll(nodes);
										if(down.size() > 0)
											{
												// Reboots a random destroyed node with the last node
												// in nodes as boot handle, and takes it out of
												// connected; addNode puts it back. If the boot
												// fails, a new node is created in its place.
												codes1 = down.get(RandomNumber.nextInt(down.size()));
												connected.remove(codes1);
												codes1.setBootHandle(n);
												try {
													codes1.getOverlay().boot(CoDeS.getBootAddress());
												} catch (Exception e) {
													e.printStackTrace();
													codes1 = new CoDeS(9011,simulation(),n,9012);
												}
											}
										else
											codes1 = new CoDeS(9011,simulation(),n,9012);
										// postboot runs before addNode, which puts the node back
										// into connected and into its sorted place in nodes.
										codes1.postboot();
										addNode(codes1);
										
										System.out.println("Node " + codes1.getOverlay().getHandle().getId().idToString() + " created.");
									}
								else if(entrada.equals("3"))
									{
										System.out.println("Which node?");
										entrada = br.readLine();
										int node = Integer.valueOf(entrada);
										nodes.get(node).getApp().deployService();
									}
								
								
							} catch (Exception e)
								{
									// Any failure in a pass is printed and the loop carries on
									// with the next report.
									e.printStackTrace();
								}
						
					}
			}
		

		/**
		 * Runs a node controller among distributed machines
		 */
		public void runDistributed()
			{
				// Same start-up as automatic mode but with a longer pause, after which events come
				// through the LocalEventManager.
				for(int i = 0; i < nodes.size(); i++)
					nodes.get(i).postboot();
				
				try {
					nodes.get(0).getTimer().sleep(100000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				
				for(int i = 0; i < nodes.size(); i++)
					nodes.get(i).getApp().setStart(true);
				
				
				
				//Deploy services
				Properties prop = PropertiesReader.getProperties(configprops);
				double propServ = Double.valueOf(prop.getProperty("proportionServices"));
				for(int i = 0; i <  nodes.size()*propServ; i++)
					nodes.get(RandomNumber.nextInt(nodes.size())).getApp().deployService();
				
				//Launch local event manager, get event from controller
				LocalEventManager lem = new LocalEventManager();
				lem.setNode(this);
				
				// Both port bounds must be set and be integers, or parsing throws here.
				int minPort = Integer.valueOf(prop.getProperty("eventsPortMin"));
				int maxPort = Integer.valueOf(prop.getProperty("eventsPortMax"));
				
				lem.setMaxPortEvents(maxPort);
				lem.setMinPortEvents(minPort);
				// Called after both port bounds are set.
				lem.initialize();
				
			}
		
		/**
		 * Stores the port and forwards it to TestDataControl.
		 */
		public void setPortEvents(int port)
			{
				portEvents = port;
				TestDataControl.setPortEvents(portEvents);
			}
		
		/**
		 * Each event gets its own thread, so the caller is not blocked by the work. The method
		 * always returns 0, and unknown event types are ignored.
		 */
		public synchronized int deliverEvent(Event e)
			{
				switch(e.getEventType())
					{
						case CoDeSEvent.CONNECT: // connect node
							new connectNodeThread(e).start();
							break;
						case CoDeSEvent.DISCONNECT: // disconnect node
							new disconnectNodeThread(e).start();
							break;
						case CoDeSEvent.RD_QUERY: // resource query
							new RDqueryThread().start();
							break;
						case CoDeSEvent.SD_QUERY: // service query
							new SDqueryThread().start();
							break;
						case CoDeSEvent.MASSIVE_FAIL: // massive fail
							new massiveFailThread(e).start();
							break;
						case CoDeSEvent.CREATE: // create node
							new createNodeThread(e).start();
							break;
						case CoDeSEvent.DESTROY: // destroy node
							new destroyNodeThread(e).start();
							break;
						default:
							break;
					}
				
				return 0;
			}

		

		/**
		 * Needs a non-null node at index 0.
		 */
		public static TimeControl getTimer()
			{
				return nodes.get(0).getTimer();
			}
		
		/**
		 * Returns the live shared list itself, not a copy.
		 */
		public static List<CoDeS> getNodes()
			{
				return nodes;
			}

		/**
		 * Thread for performing a node leave.
		 *
		 */
		protected class disconnectNodeThread extends Thread
			{

				/**
				 * Node index taken from a ChurnEvent; it stays null for other events, which makes
				 * leaveNode pick at random.
				 */
				protected String node = null;
				
				public disconnectNodeThread(Event e)
					{
						if(e instanceof ChurnEvent)
							node = ((ChurnEvent)e).getNode();
					}
				
				
				
				public void run()
					{
						leaveNode();
					}
				/**
				 * Kills a node, emulating a node leave.
				 */
				protected void leaveNode()
					{
						synchronized (nodes)
							{
								// The node is stopped and dropped from connected but kept in
								// nodes, so a later join without an index can reuse its slot. An
								// index past the end only prints the message, which is printed
								// before that check.
								int n = 0;
								if(node != null)
									n = Integer.valueOf(node);
								else
									n = RandomNumber.nextInt(nodes.size());
								System.out.println("Node " + n + " destroyed.");
								if(nodes.size() > n)
									{
										CoDeS codes1 = nodes.get(n);
										if(codes1 != null)
											{
												codes1.stop();
												connected.remove(codes1);
											}
									}
								
							}
							
							
												
					}
			}

		/**
		 * Thread for performing a node join.
		 *
		 */
		protected class connectNodeThread extends Thread
			{
			
				/**
				 * Node index from a ChurnEvent, or null when the event carries none.
				 */
				protected String node = null;
				
				public connectNodeThread(Event e)
					{
						if(e instanceof ChurnEvent)
							node = ((ChurnEvent)e).getNode();
					}
				
				public void run()
					{
						joinNode();
					}
				
				/**
				 * Creates a node, emulating a node join.
				 */
				protected void joinNode()
					{
						synchronized (nodes)
							{
							
								CoDeSNodeHandle n = null;
								CoDeS codes1 = null;
								int num = 0;
								// With an index, the new node takes that slot; without one, it
								// reuses a random slot whose node is not running, or appends when
								// there is none.
								if(node != null)
									num = Integer.valueOf(node);
								else
									{
										// A join without index takes the place of a random node that is
										// not running, or a new place.
										List<Integer> free = new Vector<Integer>();
										for(int i = 0; i < nodes.size(); i++)
											if(!connected.contains(nodes.get(i)))
												free.add(i);
										num = free.isEmpty() ? nodes.size() : free.get(RandomNumber.nextInt(free.size()));
									}
								
								System.out.println("Node " + num + " created.");
								if(!connected.isEmpty())
									{
										// Boots from the most recently connected node, or without
										// a handle when none is running.
										n = connected.get(connected.size()-1).getOverlay().getHandle();
												
									}
								codes1 = new CoDeS(9011,simulation(),n,9011);
								// Pads with nulls up to the index. Example: size 3 and index 5
								// adds slots 3, 4 and 5, and slot 5 is then set.
								while(nodes.size() <= num)
									nodes.add(null);
								
								// Replaces whatever node or null was in the slot.
								nodes.set(num,codes1);
								connected.add(codes1);

								codes1.postboot();
								codes1.getApp().setStart(true);

							}
							
					}
			}
		
		/**
		 * Thread for performing node destruction.
		 *
		 */
		protected class destroyNodeThread extends Thread
			{
			
				protected String node = null;
				
				public destroyNodeThread(Event e)
					{
						if(e instanceof ChurnEvent)
							node = ((ChurnEvent)e).getNode();
					}
				
				public void run()
					{
						leaveNode();
					}
				/**
				 * Kills a node.
				 * If fewer than two nodes exist, does nothing.
				 */
				protected void leaveNode()
					{
						synchronized (nodes)
							{
								// Acts only while more than one node exists, and picks a random
								// index whatever the event holds. The node leaves both lists only
								// if stop returns true.
								if(nodes.size() > 1)
									{
										int node = RandomNumber.nextInt(nodes.size());
										CoDeS codes1 = nodes.get(node);
										if(codes1 != null && codes1.stop())
											{
												nodes.remove(node);
												connected.remove(codes1);
											}
									}
							}
							
							
												
					}
			}

		/**
		 * Thread for performing node creation.
		 *
		 */
		protected class createNodeThread extends Thread
			{
			
				protected String node = null;
				
				public createNodeThread(Event e)
					{
						if(e instanceof ChurnEvent)
							node = ((ChurnEvent)e).getNode();
					}
				
				public void run()
					{
						joinNode();
					}
				
				/**
				 * Creates a node.
				 */
				protected void joinNode()
					{
						synchronized (nodes)
							{
							
								CoDeSNodeHandle n = null;
								CoDeS codes1 = null;
								// Boots from the last running node, or without a handle when none
								// is running.
								if(connected.size() > 0)
									n = connected.get(connected.size()-1).getOverlay().getHandle();
								codes1 = new CoDeS(9011,simulation(),n,9012);
								// Unlike a join, this goes through addNode, so the node gets its
								// sorted place instead of a fixed index.
								addNode(codes1);
								codes1.postboot();
								

								codes1.getApp().setStart(true);

							}
							
					}
			}
		
		/**
		 * Thread for performing a query.
		 *
		 */
		protected class RDqueryThread extends Thread
			{
				public void run()
					{
						doQuery();
					}
				
				/**
				 * Starts a resource query on a random node.
				 */
				protected void doQuery()
					{
						CoDeS codes1 = null;
						// With traced activity the choice is limited to running nodes; otherwise a
						// null slot can be picked, and then no query runs.
						List<CoDeS> l = nodes;
						if(traces)
							l = connected;
							
						synchronized (l)
							{
								if(l.size() > 0)
									{
										int node = RandomNumber.nextInt(l.size());
										codes1 = l.get(node);
									}
								
							}
						
						// The query starts after the lock on the list is released.
						if(codes1 != null)
							codes1.getApp().startQuery();
							
							
						
					}
			}
		
		/**
		 * Thread for performing a service specific query.
		 *
		 */
		protected class SDqueryThread extends Thread
			{
				public void run()
					{
						doQuery();
					}
				
				/**
				 * Asks for a service.
				 */
				protected void doQuery()
					{
						CoDeS codes1 = null;
						List<CoDeS> l = nodes;
						if(traces)
							l = connected;
							
						synchronized (l)
							{
								if(l.size() > 0)
									{
										int node = RandomNumber.nextInt(l.size());
										codes1 = l.get(node);
									}
								
							}
						
						// getRandomServiceId returns null when no specification is stored; that
						// null is passed on as is.
						if(codes1 != null)
							codes1.getApp().startServiceQuery(TestExecutionControl.getRandomServiceId());
							
							
						
					}
			}
		
		/**
		 * Thread for performing a massive fail event.
		 *
		 */
		protected class massiveFailThread extends Thread
			{
				public massiveFailThread(Event e)
					{
						// Other event types keep proportion at 0, which kills no node.
						if(e instanceof MassiveFailEvent)
							proportion = ((MassiveFailEvent)e).getProportion();
					}
				
				protected double proportion = 0;
				public void run()
					{
						MassiveFail();
					}
				
				
				/**
				 * Kills a lot of nodes!
				 */
				protected void MassiveFail()
					{
						System.out.println("Starting massive event, good luck!");
						
						synchronized (nodes)
							{
								// Rounded down. Example: 10 nodes and 0.35 give 3 kills.
								int doomed = (int)(nodes.size()*proportion);
								System.out.println("There will be " + doomed + " casualties");
								for(int i = 0; i < doomed; i++)
									{
										// Works from the tail; null slots are dropped and count as
										// a kill. If stop returns false, nothing is removed and
										// the next step tries the same node again.
										CoDeS codes1 = nodes.get(nodes.size()-1);
										if(codes1 == null)
											nodes.remove(nodes.size()-1);
										else if(codes1.stop())
											{
												nodes.remove(nodes.size()-1);
												connected.remove(codes1);
												System.out.println("Node " + codes1.getOverlay().getHandle().getId().idToString() + " destroyed.");
											}
									}
							}
							
							
							
					}
			}
		
		/**
		 * Picks uniformly from a snapshot of the stored ids, or returns null when none are stored.
		 */
		public static CoDeSId getRandomServiceId()
			{
				CoDeSId cid = null;
				if(!services.isEmpty())
					{
						Vector<CoDeSId> v = new Vector<CoDeSId>(services.keySet());
						cid = v.get(RandomNumber.nextInt(v.size()));
					}
				return cid;
			}
		
		public static ServiceSpecification getSpec(String id)
			{
				// A string id is turned into a CoDeSId through node 0's overlay, so node 0 must
				// exist.
				CoDeSId key = nodes.get(0).getOverlay().getId(id);
				return services.get(key);
			}
		
		public static void storeSpec(String id, ServiceSpecification spec)
			{
				CoDeSId key = nodes.get(0).getOverlay().getId(id);
				services.put(key, spec);
			}
		
		public static ServiceSpecification getSpec(CoDeSId id)
			{
				return services.get(id);
			}
		
		/**
		 * A second store for the same id replaces the earlier specification.
		 */
		public static void storeSpec(CoDeSId id, ServiceSpecification spec)
			{
				services.put(id, spec);
				System.out.println("spec registered for service " + id.idToString());
			}


		

	}
