/*
 * A client test that sends the dispatcher at localhost port 9001 a specification naming
 * Test.AppHandTest. It then sends thirteen text messages and "end", all addressed to "printer",
 * and finally a request whose reply it prints.
 */
package dispatcher.test;

import dispatcher.application.MessageManager;
import dispatcher.message.SpecificationMessage;

public class OtherSide {

	public static void main(String[] args) throws Exception {
		MessageManager man = new MessageManager();

		/*
		 * Testing application
		 */
		SpecificationMessage spec = new SpecificationMessage();
		// The code reference is the class a storage loads. Under StorageTest it must be an
		// ApplicationHandler subclass on the classpath.
		spec.setCodeRef("Test.AppHandTest");
		//Send to dispatcher interface
		man.sendMessage("printer", spec, false, "localhost", 9001);
		// Waits 100 ms after the specification before the text messages follow.
		Thread.sleep(100);
		//Send to dispacher interface
		man.sendMessage("printer", "Missatge 1", false, "localhost", 9001);
		man.sendMessage("printer", "Missatge 2", false, "localhost", 9001);
		man.sendMessage("printer", "Missatge 3", false, "localhost", 9001);

		man.sendMessage("printer", "Missatge 4", false, "localhost", 9001);

		man.sendMessage("printer", "Missatge 5", false, "localhost", 9001);

		man.sendMessage("printer", "Missatge 6", false, "localhost", 9001);
		
		man.sendMessage("printer", "Missatge 7", false, "localhost", 9001);
		
		man.sendMessage("printer", "Missatge 8", false, "localhost", 9001);
		
		man.sendMessage("printer", "Missatge 9", false, "localhost", 9001);
		man.sendMessage("printer", "Missatge 10", false, "localhost", 9001);
		man.sendMessage("printer", "Missatge 11", false, "localhost", 9001);
		man.sendMessage("printer", "Missatge 12", false, "localhost", 9001);
		man.sendMessage("printer", "Missatge 13", false, "localhost", 9001);
		//Send to dispacher interface
		man.sendMessage("printer", "end", false, "localhost", 9001);
		
		// Only this call passes true and uses the returned object. If that object were null,
		// toString would throw a NullPointerException.
		System.out.println("Contesta: "+man.sendMessage("printer", "Estas?",true,"localhost",9001).toString());
	}

}
