package edu.garvenex.dpcs.lsim;

import lsim.LSim;
import lsim.coordinator.LSimCoordinator;
import lsim.evaluator.LSimEvaluator;
import lsim.worker.LSimWorker;

/**
 * Holds a single LSim shared by all three getters. The first getter called fixes the role for the
 * whole class loader, and later requests for a different role throw.
 */
public class LSimFactory {

	private static LSim lsimInstance;

	private LSimFactory(){}

	public static LSimWorker getWorkerInstance()
	{
		if(lsimInstance == null)
		{
			lsimInstance = new LSimWorker();
		}
		// If the instance is not of the same type of the one requested, raise an LSimInstantiatedDiferentType Exception
		else if(!(lsimInstance instanceof LSimWorker))
		{
			throw new LSimInstantiatedDiferentType("Instance already created is not LSimWorker");
		}

		// The instanceof check above guarantees that this cast succeeds.
		return (LSimWorker)lsimInstance;
	}

	public static LSimCoordinator getCoordinatorInstance()
	{
		if(lsimInstance == null)
		{
			lsimInstance = new LSimCoordinator();
		}
		// If the instance is not of the same type of the one requested, rise an LSimInstantiatedDiferentType Exception
		else if(!(lsimInstance instanceof LSimCoordinator))
		{
			throw new LSimInstantiatedDiferentType("Instance already created is not LSimCoordinator");
		}

		return (LSimCoordinator)lsimInstance;
	}

	public static LSimEvaluator getEvaluatorInstance()
	{
		if(lsimInstance == null)
		{
			lsimInstance = new LSimEvaluator();
		}
		// If the instance is not of the same type of the one requested, rise an LSimInstantiatedDiferentType Exception
		else if(!(lsimInstance instanceof LSimEvaluator))
		{
			throw new LSimInstantiatedDiferentType("Instance already created is not LSimEvaluator");
		}

		return (LSimEvaluator)lsimInstance;
	}
}
