package lsim.worker;

/**
 * Concrete Worker with no behaviour of its own; LSimWorker creates one.
 */
public class WorkerTest extends Worker {

}
