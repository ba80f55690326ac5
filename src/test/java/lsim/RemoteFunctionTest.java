/*
 * Deploys FunctionCallee and FunctionCaller as two applications on the dispatcher at
 * localhost:9001. Each is an LSimDispatcherHandler told which element class to run. The test then
 * reads the caller's printed output from its application folder to check three remote call
 * results.
 */
package lsim;

import static dispatcher.DispatcherRunEnvironmentTest.manager;
import static dispatcher.DispatcherRunEnvironmentTest.runMessage;
import static org.junit.Assert.assertTrue;

import dispatcher.message.SpecificationRunMessage;

import java.io.File;

import org.junit.Test;

import runenvironment.application.RemoteSpecification;

/** Job L4: a function registered in one LSim element is called from another. */
public class RemoteFunctionTest {

	/**
	 * Builds a run message for the folder "code", with LSimDispatcherHandler as its code reference
	 * and the element class set on its spec, which is cast to RemoteSpecification. The message is
	 * sent with false as the third argument of sendMessage.
	 */
	private static void deploy(String id, Class<?> element) {
		SpecificationRunMessage mes = runMessage(id, "code");
		mes.setCodeRef(LSimDispatcherHandler.class.getName());
		((RemoteSpecification) mes.getSpec()).setClassName(element.getName());
		manager.sendMessage(id, mes, false, "localhost", 9001);
	}

	@Test
	public void theCallerGetsTheCalleesResult() throws Exception {
		TutorialExperimentTest.startDispatcherAndCodes();
		// The run messages built by deploy name this folder.
		new File("code").mkdirs();
		deploy("callee", FunctionCallee.class);
		deploy("caller", FunctionCaller.class);
		try {
			// Polls up to 300 × 100 ms, that is 30 s, for the caller's last printed line.
			for (int i = 0; i < 300 && !TutorialExperimentTest.output("caller").contains("unknown ="); i++) {
				Thread.sleep(100);
			}
			String printed = TutorialExperimentTest.output("caller");
			assertTrue(printed, printed.contains("twice 21 = 42"));
			// share 0 throws inside callee, and the caller prints null for it, as it does for the
			// unknown function.
			assertTrue(printed, printed.contains("share 0 = null"));
			assertTrue(printed, printed.contains("unknown = null"));
		} finally {
			TutorialExperimentTest.finishAll();
		}
	}
}
