package dispatcher.test.runenvironment;

import dispatcher.application.MessageManager;
import dispatcher.message.SpecificationRunMessage;

import java.net.InetSocketAddress;

import runenvironment.application.LocalSpecification;
import runenvironment.application.Specification;

public class CreateApplication {

	public static void main(String[] args) throws Exception {
		InetSocketAddress ad= (InetSocketAddress) new InetSocketAddress("localhost", 9001);

		SpecificationRunMessage spec = new SpecificationRunMessage();
		spec.setCodeRef("dispatcher.test.runenvironment.ApplicationOn");
		spec.setID("ApplicationID");
		Specification appSpec = (Specification)new LocalSpecification();
		appSpec.setSource("ApplicationID.xml");
		spec.setSpec(appSpec);
		MessageManager mes = new MessageManager();
		mes.sendMessage("ApplicationID", spec,false, ad.getHostName(), ad.getPort());

	}

}
