package lsim.evaluator;

import java.util.ArrayList;
import java.util.List;

import lsim.ElementType;
import lsim.LSim;
import lsim.application.handler.Handler;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.evaluator.ConfigurationEvaluator;
import lsim.result.Result;
import lsim.result.ResultMessage;
import lsim.storage.StorageManager;
import lsim.utils.SyncBuffer;

public class LSimEvaluator extends LSim {

    private Evaluator e;

    /**
     * Holds the messages that arrive during waitStart and are not start messages, until endStart
     * puts them back in front of the message buffer.
     */
    private List< Object > result;

    /**
     * Must be set through setResultHandler before results arrive. There is no default, and both
     * the receiver thread and getResult use it.
     */
    private EvaluatorResultHandler resultHandler;

    /** Constructor. LSimEvaluator constructor */
    public LSimEvaluator() {
        super();
        result = new ArrayList<Object>();
        e = new Evaluator();
    }

    /**
     * When the evaluator is initialized, answers to all the coordinators.
     *
     * @param obj is null.
     */
    @Override
    protected void endInit(Object obj)
    {
        logger.info( "End Evaluator initialitation" );
        e.answerInitCoordinators(getIdent());
    }

    /**
     * * This method indicates to the Evaluator that it is ready to receive the
     * configuration. By configuration we understand: the topology of the
     * application, information about the coordinators, the parameters of the
     * application and the stop criteria.
     *
     * @return returns the parameters of the received configuration.
     */
    @Override
    protected Object waitInit()
    {
        logger.info("Evaluator is waiting for configuration");

        // When no experiment time is set (-1), a fixed timer of 5 is used instead.
        if(getExperimentTime() == -1)
            startTimer(DEFAULT_INIT_TIME);
        else
            startTimer();

        //Let's check if we already have messages
        if( getMessages().isEmpty()) {
            //If we don't start waiting
            getMessages().StartWait();
        }


        try
        {
            // stop the timer as it has explicitly finished
            stopTimer();


            // The first message must be a ConfigurationEvaluator. Any other type is caught below
            // and the current parameters are returned, which are unset if nothing was configured
            // before.
            ConfigurationEvaluator conf = (ConfigurationEvaluator) getMessages().getObject();

            setIdent(conf.getIdEvaluator());

            e.Configure(conf);
            logger.info("Evaluator ID: " + getIdent());
            logger.info("Evaluator Parameters: " + e.getParameters());
            return e.getParameters();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return this.e.getParameters();
        }
    }

    /**
     * Waits for the start message. Any other message received meanwhile
     * is kept and the wait is repeated.
     *
     * @return returns the content of the start message.
     */
    @Override
    protected Object waitStart() {

    	// When no experiment time is set (-1), a fixed timer of 20 is used instead.
    	if(getExperimentTime() == -1 )
    		startTimer( DEFAULT_EXPERIMENT_TIME );
    	else
    		startTimer();
    	
        StartMessage start = null;

        if(getMessages().isEmpty())
            getMessages().StartWait();

        Object mes = getMessages().getObject();
        try
        {
            System.out.println("Start the evaluators");
            start = (StartMessage) mes;
        }
        catch (Exception e)
        {
            // A message that is not a StartMessage is kept and the wait starts again. Each such
            // message restarts the timer and adds one level of recursion.
            result.add(mes);
            return waitStart();
        }
        return start.getMessage();

    }

    @Override
    protected void endStart() {     
        // Results are collected only after the start message has been handled, those that came
        // before it first.
        synchronized (getMessages()) {
            getMessages().getList().addAll(0, result);
        }
        result.clear();
        startReceivingResults();
    }

    /**
     * Evaluator doesn't wait for a stop.
     *
     * @return returns null.
     */
    @Override
    protected Object waitStop() {
        return null;
    }

    /**
     * Exit the LSim, ending the evaluation.
     *
     * @param obj is null.
     */
    @Override
    protected void endStop( Object obj ) {
        finish();
    }

    /**
     * Results are received by a separate thread.
     *
     * @return returns null.
     */
    @Override
    protected Object waitResults()
    {
        return null;
    }

    @Override
    protected void endResults(String evaluatorId, Object res) {}

    public void setStorage(StorageManager storage)
    {
        e.setStorage(storage);
    }

    public StorageManager getStorage()
    {
        return e.getStorage();
    }

    /**
     * Blocks for as long as the handler's getResult does, then passes the object to the handler,
     * which may be null.
     */
    public void getResult(Handler handler) throws GetResultTimeoutException {
        Object obj = resultHandler.getResult();     
        handler.execute( obj );
    }

    public void store(  String resultSummary, Object result  )
    {
        // Stored under this evaluator's identifier.
        e.sendStorage( getIdent(), resultSummary, result );
    }

    /**
     *  Method that allow to set a specific EvaluatorResultHandler
     *  by the user.
     */
    public void setResultHandler(EvaluatorResultHandler resultHandler) {
        this.resultHandler = resultHandler;     
    }


     /**
     * This method receives the messages from the worker and redirects to the
     * EvaluatorResultHandler to makes the result visible to the user.
     */
    private void startReceivingResults() {
        // Drains every buffered message, turns each ResultMessage into a worker Result and passes
        // it to the handler, then waits for more. A message that fails to convert or to be handled
        // is logged and skipped. Only a Throwable escaping the loop ends the thread.
        Thread receiver = new Thread( new Runnable() {
            @Override
            public void run()
            {
                try {
                    while(true) {
                        SyncBuffer buffer = getMessages();
                        while( buffer.isEmpty() == false ) {
                            try {                               
                                ResultMessage res = (ResultMessage) buffer.getObject();
                                logger.info("Message received from: "+res.getWorkerId());
                                Result result = new Result(res.getWorkerId(), res.getTypeNode(),ElementType.worker, res.getRes());
                                resultHandler.execute(result);                              
                            } catch (Exception e) {
                                logger.error(e.getMessage());
                            }
                        }
                        
                        // Wait for new elements to arrive
                        buffer.StartWait();
                    }
                } catch (Throwable e) {                 
                    logger.error(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        try {
            receiver.start();
            
        } catch (Throwable e) {
            logger.error("Error on receiver thread" + e.getMessage());
        }
    }

}
