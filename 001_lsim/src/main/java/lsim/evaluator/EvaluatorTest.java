package lsim.evaluator;

/**
 * Adds no behaviour to Evaluator. Construction reads the same configuration file.
 */
public class EvaluatorTest extends Evaluator {

    /**
    * Constructor of the EvaluatorTest
    */
    public EvaluatorTest() {
        super();
    }


}
