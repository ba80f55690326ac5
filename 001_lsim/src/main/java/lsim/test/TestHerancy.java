/*
 * Constructs a coordinator, a worker and an evaluator to check that each subclass can be
 * instantiated. Only the coordinator is initialised, using a DummyHandler.
 */
package lsim.test;

import lsim.application.handler.DummyHandler;
import lsim.coordinator.LSimCoordinator;
import lsim.evaluator.LSimEvaluator;
import lsim.worker.LSimWorker;

/**
 * 
 * Used to test the class expansion
 *
 */
public class TestHerancy {

    public static void main(String[] args) throws Exception {

        LSimCoordinator lsimC = new LSimCoordinator();
        lsimC.init(new DummyHandler());

        LSimWorker lsimW = new LSimWorker();

        LSimEvaluator lsimE = new LSimEvaluator();

    }

}
