/*
 * A test client that asks the dispatcher at localhost:9001 to start an application with ID
 * "ApplicationID". It builds a run message naming ApplicationOn as code, a local specification
 * sourced from ApplicationID.xml, and default exception and logger manager configurations, then
 * sends it once.
 */
package dispatcher.test.runenvironment;

import dispatcher.application.MessageManager;
import dispatcher.message.SpecificationRunMessage;
import dispatcher.specs.MessageManagerConf.MessageManagerType;
import dispatcher.specs.MessageManagerSpecHelper;

import java.net.InetSocketAddress;

import runenvironment.application.LocalSpecification;
import runenvironment.application.Specification;

public class CreateApplication {

	public static void main(String[] args) throws Exception {
		InetSocketAddress ad= new InetSocketAddress("localhost", 9001);

		SpecificationRunMessage spec = new SpecificationRunMessage();
		spec.setCodeRef("dispatcher.test.runenvironment.ApplicationOn");
		// SendApplication addresses its messages to this same ID, so the two must match.
		spec.setID("ApplicationID");
		Specification appSpec = new LocalSpecification();
		appSpec.setSource("ApplicationID.xml");
		spec.setSpec(appSpec);
		// the application's JVM builds its managers from these; the default ones
		spec.setExceptionManagerConf(MessageManagerSpecHelper.getManagerConfFromXml(null, MessageManagerType.ExceptionManager));
		spec.setLoggerManagerConf(MessageManagerSpecHelper.getManagerConfFromXml(null, MessageManagerType.LoggerManager));
		MessageManager mes = new MessageManager();
		mes.sendMessage("ApplicationID", spec,false, ad.getHostName(), ad.getPort());

	}

}
