/*
 * Reads an experiment specification string, finds coordinator and worker nodes through CoDeS and
 * deploys the matching application to each node, then sends the coordinator configuration.
 * newExperiment does the work in a fixed order: coordinators first, then each worker type in spec
 * order, pausing between stages, and finally the addresses go to the Coordinators object, which
 * delivers them. Every deployed application is also recorded in nodes, which abortExperiment later
 * walks to send "finish". run is empty, so all of this happens on the thread that calls
 * newExperiment.
 */
package launcher;

import codes.api.CoDeSAPIPublishing;
import codes.data.ServiceHandle;

import dispatcher.message.RunSpecification;
import dispatcher.message.SpecificationRunMessage;
import dispatcher.specs.MessageManagerConf;

import edu.garvenex.dpcs.lsim.utils.CodeRefHelper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import launcher.information.coordinator.Coordinators;
import launcher.information.coordinator.CoordinatorsTest;
import launcher.specification.Specification;
import launcher.specification.SpecificationReader;
import launcher.specification.SpecificationReaderXML;
import launcher.specification.WorkerSpec;

import lsim.application.ApplicationInformation;
import lsim.net.SendInformation;

/**
 * This class plays the role of LSim launcher/abort application. It reads an XML experiment specification and
 * uses the CoDeS system to retrieve n nodes fulfilling the reliability requirements. Populates (deploys) it to
 * all the nodes following the specification description.
 * 
 * This class automatically sends the configuration information to coordinators.
 * 
 * This class receives String with XML experiment specification and aborting command.
 */
public class Launcher extends Thread {

	/**
	 * Reliability sent to CoDeS for worker nodes, as the third field of the "id:num:reliability"
	 * lookup string.
	 */
	private static final int WORKERS_RELIABILITY = 20;

	/**
	 * Reliability sent to CoDeS for coordinator nodes, in the same lookup string as the worker
	 * value.
	 */
	private static final int COORDINATOR_RELIABILITY = 50;

	/**
	 * Milliseconds per second, so timeOut * second turns timeOut seconds into a sleep time.
	 */
	private static final int second = 1000;

	/**
	 * Set to the XML reader by the constructor, and replaceable through setReader before
	 * newExperiment runs.
	 */
	private SpecificationReader reader;

	/**
	 * Set by the latest newExperiment; getLoggerManager and getExceptionManager read it, so they
	 * need that call to have run first.
	 */
	private Specification spec;
	
	/**
	 * Stored by setSourceProperties and only handed back by the getters below.
	 */
	private String host;
	private int port;

	/**
	 * Seconds waited after every worker type is deployed and before the configuration is sent: 1
	 * here, 60 after defaultTimeOut.
	 */
	private int timeOut = 1;

	/**
	 * One entry per deployed coordinator; newExperiment clears it and refills it.
	 */
	private List<ApplicationInformation> coordinatorAddress;
	/**
	 * One inner list per worker type, at the same index as that type's entry in the workersID list
	 * built in newExperiment.
	 */
	private List<List<ApplicationInformation>> workersAddress = new ArrayList<List<ApplicationInformation>>();
	/**
	 * Never cleared, so it gathers the applications of every experiment this launcher has run, and
	 * abortExperiment reaches all of them.
	 */
	private List<ApplicationInformation> nodes;

	/**
	 * Holds the parameters added through addParameter and the configuration built at the end of
	 * newExperiment.
	 */
	private Coordinators c;

	public Launcher() {
		super();
		coordinatorAddress =  new ArrayList<ApplicationInformation>();
		nodes = new ArrayList<ApplicationInformation>();
		// CoordinatorsTest adds nothing, so this uses Coordinators' behaviour as it stands.
		c = new CoordinatorsTest();
		setReader(new SpecificationReaderXML());
	}

	/**
	 * Returns the spec id. It blocks for at least 5 s, plus 5 s per worker type, plus timeOut
	 * seconds; two worker types with timeOut 1 take at least 16 s. An InterruptedException is only
	 * printed and the run goes on.
	 */
	public String newExperiment(String spec) {
		
		// The lists hold only this experiment's entries, also when the launcher ran one before.
		coordinatorAddress.clear();
		workersAddress.clear();
		reader.newSpecification(spec);

		System.out.println("Checkpoint 1");
		this.spec = reader.getSpecification();
		
		System.out.println("Checkpoint 2");
		// The adjusted ref is later split on "::" in initServiceApplication, which reads its first
		// three parts.
		this.spec.setCoordinatorRef(CodeRefHelper.adjustCodeRef(this.spec.getCoordinatorRef()));

		// Can hold fewer addresses than getNumCoor asks for; then fewer coordinators are deployed
		// and no error is raised.
		List<InetSocketAddress> address = getServiceInstances(this.spec.getId(), this.spec.getNumCoor(),
				COORDINATOR_RELIABILITY);

		System.out.println(address.size() + " " + this.spec.getCoordinatorRef());

		// Keyed by "coordinator", falling back to the "global" entry.
		MessageManagerConf exMS = getExceptionManager("coordinator");
		MessageManagerConf loggerMC = getLoggerManager("coordinator");

		// Service ids are the spec id plus "C" plus an index, so id "e1" gives "e1C0", "e1C1".
		coordinatorAddress.addAll(initServiceApplication(this.spec.getCoordinatorRef(), this.spec.getId()+"C", address, exMS, loggerMC, this.spec.getCoordinatorClassName(), this.spec.getCoordinatorJarName()));
		System.out.println("Checkpoint 3");	

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		System.out.println("Continue");
		System.out.println("Coordinators created");

		List<WorkerSpec> workers = this.spec.getWorkers();
		List<String> workersID = new ArrayList<String>();
		for (int i = 0; i < workers.size(); i++) {
			// Writes the adjusted ref back into the WorkerSpec, so the spec holds it from here on.
			workers.get(i).setRef(CodeRefHelper.adjustCodeRef(workers.get(i).getRef()));

			// Same experiment id as the coordinator lookup but with this type's count and
			// reliability 20, for example "e1:3:20".
			address = getServiceInstances(this.spec.getId(), workers.get(i).getNum(), WORKERS_RELIABILITY);
			System.out.println("Get Workers address");
			MessageManagerConf exWMS = getExceptionManager(workers.get(i).getType());
			MessageManagerConf loggerMS = getLoggerManager(workers.get(i).getType());
			// Ids are spec id + "W" + type + index, for example "e1Wping0". The list goes in at
			// the index where the type is added to workersID below.
			workersAddress.add(initServiceApplication(workers.get(i).getRef(), this.spec.getId()+"W"+workers.get(i).getType(), address, exWMS, loggerMS, workers.get(i).getClassName(), workers.get(i).getJarName()));
			try {
				System.out.println("Waiting");
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println("Continue");
			workersID.add(workers.get(i).getType());
			System.out.println("Iniciatlitzat workers");
		}

		try {
			System.out.println("Waiting");
			// The final wait: 1 s by default, 60 s after defaultTimeOut.
			Thread.sleep(timeOut *  second);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		System.out.println("Coordinator address " + coordinatorAddress + " workersId " + workersID + " specification " + reader.getCoordinatorSpecification(spec));
		System.out.println("this.spec.getParams() = " + this.spec.getParams());
		// The spec's own params go in as the application message; values given to addParameter are
		// attached separately by Coordinators.
		c.setCoordinatorsInformation(this.spec.getId(), this.coordinatorAddress, this.workersAddress, workersID, reader.getCoordinatorSpecification(spec), this.spec.getTimeInitialitation(), this.spec.getTimeEvaluation(), this.spec.getParams());
		c.send();
		System.out.println("Coordinator information sent");
		return this.spec.getId();
	}

	/**
	 * Returns the entry for id, else the "global" entry, or null when neither exists.
	 */
	private MessageManagerConf getLoggerManager(String id) {
		return (spec.getLoggerManagers().get(id) != null) ? spec.getLoggerManagers().get(id) : spec.getLoggerManagers()
				.get("global");
	}

	private MessageManagerConf getExceptionManager(String id) {
		return (spec.getExceptionManagers().get(id) != null) ? spec.getExceptionManagers().get(id) : spec
				.getExceptionManagers().get("global");
	}
	
	public void addParameter(String name, Object param) {
		c.addParam(name, param);
	}

	/**
	 * Builds one run message per address. The codeRef is split on "::": part 0 is the message code
	 * ref, part 1 the file and part 2 the script, so "a::b::c" gives ref a, file b and script c. A
	 * ref with fewer than three parts throws ArrayIndexOutOfBoundsException.
	 */
	private List<ApplicationInformation> initServiceApplication(String codeRef, String service, List<InetSocketAddress> address,
			MessageManagerConf exceptionMC, MessageManagerConf loggerMC, String className, String jarName) {
		List<ApplicationInformation> app = new ArrayList<ApplicationInformation>(); 
		for (int i = 0; i < address.size(); i++) {
			RunSpecification rspec = new RunSpecification();
			
			System.out.println("CodeRef: "+codeRef+" Service: "+service);

			rspec.setFile(codeRef.split("::")[1]);
			rspec.setScript(codeRef.split("::")[2]);
			// The same service + index id names the run spec, the message, the sender and both
			// ApplicationInformation records.
			rspec.setID(service + String.valueOf(i));
			rspec.setClassName(className);
			ArrayList<String> parameters = new ArrayList<String>();
			parameters.add(jarName);
			rspec.setParameters(parameters);

			SpecificationRunMessage spec = new SpecificationRunMessage();
			spec.setCodeRef(codeRef.split("::")[0]);
			spec.setSpec(rspec.getSpecification());
			spec.setID(service + String.valueOf(i));
			spec.setExceptionManagerConf(exceptionMC);
			spec.setLoggerManagerConf(loggerMC);

			SendInformation send = new SendInformation(service + String.valueOf(i), spec, false, address.get(i));
			// A failed start is only printed; the application is still recorded in app and nodes
			// below.
			try {
				send.start();
			} catch (Exception e) {
				System.out.println("Aborted experiment");
			}
			app.add(new ApplicationInformation(service + String.valueOf(i), address.get(i)));
			nodes.add(new ApplicationInformation(service + String.valueOf(i), address.get(i)));
		}
		return app;
	}

	/**
	 * Returns the addresses found before the CoDeS lookup or the probing throws, none if the
	 * lookup fails. Addresses that fail testConnection are dropped, and CoDeS may return fewer
	 * than num handles, so the result can hold fewer than num entries.
	 */
	private List<InetSocketAddress> getServiceInstances(String experimentId, int num, int reliability) {

		List<InetSocketAddress> ret = new ArrayList<InetSocketAddress>();
		// For example, "e1:2:50" asks for two coordinator nodes.
		String codesService = experimentId + ":" + num + ":" + reliability;
		try {
			List<ServiceHandle> nodes = CoDeSAPIPublishing.getInterface().getLocationsSync(
					codesService);

			System.out.println("Nodes size " + nodes.size());
			// Only the first num handles are probed. A handle that fails testConnection is not
			// replaced by a later one.
			for (int i = 0; i < num && i < nodes.size(); i++) {
				if (SendInformation.testConnection(new InetSocketAddress(nodes.get(i).getNodeHandle().getAddress()
						.getHostName(), nodes.get(i).getNodeHandle().getAddress().getPort()))) {
					ret.add(new InetSocketAddress(nodes.get(i).getNodeHandle().getAddress().getHostName(), nodes.get(i)
							.getNodeHandle().getAddress().getPort()));
				}
			}
		} catch (Exception e) {
			System.out.println("Exception retrieving resources from CoDeS");
			
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Does nothing; the launcher's work runs only through direct calls.
	 */
	@Override
	public void run() {

	}

	public void setReader(SpecificationReader reader) {
		this.reader = reader;
	}


	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void defaultTimeOut() {
		this.timeOut = 60; 
	}

	/**
	 * Sends "finish" to every recorded node; a failure is printed and the loop moves on to the
	 * next node.
	 */
	public void abortExperiment() {
		for(int i = 0; i < nodes.size(); i++) {
			SendInformation send = new SendInformation(nodes.get(i).getId(), "finish", false, nodes.get(i).getAddress());
			try {
				send.start();
			} catch (Exception e) {
				System.out.println("Impossible to access at node " + nodes.get(i).getId());
			}
		}
	}
	
	public void setSourceProperties(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	public String getSourceHost() {
		return host;
	}
	
	public int getSourcePort() {
		return port;
	}

	/**
	 * Returns the field itself, which the next newExperiment clears and refills.
	 */
	public List<ApplicationInformation> getCoordinatorAddress() {
		return coordinatorAddress;
	}
	
	
}
