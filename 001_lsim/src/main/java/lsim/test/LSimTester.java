/*
 * Command-line test driver that chooses a scenario from its first argument. Only the
 * coordinator-initialisation case does any work. That case starts a CoordinatorTest thread over a
 * TestDispatcherHandler. It then feeds the handler a coordinator configuration and a worker
 * answer, pausing one second after each. The XML specification returned by getCoordinatorSpec is
 * embedded in that configuration.
 */
package lsim.test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lsim.application.ApplicationAnswer;
import lsim.application.ApplicationInformation;
import lsim.messages.coordinator.ConfigurationCoordinator;

/**
 * 
 * Runs the selected test
 *
 */
public class LSimTester {

    
    /**
     * Selector values compared against args[0]; C_INIT is the only one whose case in main runs
     * code.
     */
    public final static int C_INIT=1;
    public final static int C_START=2;
    public final static int C_RESULT=3;
    public final static int W_INIT=4;
    public final static int W_START=5;
    public final static int W_RESULT=6;
    public final static int E_INIT=7;
    public final static int E_START=8;
    public final static int E_RESULT=9;
    
    public static void main(String[] args) throws Exception {
        
        try{
            // A missing argument throws ArrayIndexOutOfBoundsException and a non-numeric one
            // throws NumberFormatException. Both land in the catch below.
            int test=Integer.valueOf(args[0]);            
        
            switch(test){
                case C_INIT: {
                    LSimTester.cinit();
                    break; 
                }
                case C_START:{
                    
                    break; 
                }
                
                case C_RESULT:{
                   
                    break;
                }case W_INIT:{
                    
                    break; 
                }
                case W_START:{
                    
                    break; 
                }
                
                case W_RESULT:{
                   
                    break;
                }case E_INIT:{
                    
                    break; 
                }
                case E_START:{
                    
                    break; 
                }
                
                case E_RESULT:{
                   
                    break;
                }
                // The exception thrown here is caught by this method's own catch, which prints it
                // and throws a fresh one with the same text.
                default:{
                    throw new Exception("No test available");
                    
                }
            }
        }
        catch(Exception e){
            // Every failure, including a bad or missing argument, ends up reported to the caller
            // as "No test available".
            e.printStackTrace();
            throw new Exception("No test available");
        }
    }
    
    public static void cinit(){
        
  
        // The handler is created before the coordinator thread so both share it. Until the
        // coordinator attaches through setLsim, the handler queues whatever it receives.
        TestDispatcherHandler disp=new TestDispatcherHandler();
        
        CoordinatorTest test=new CoordinatorTest(disp);
        // The thread starts before any message is sent. Messages that arrive before the
        // coordinator attaches are parked in the handler and replayed afterwards.
        test.start();
       
        ConfigurationCoordinator conf = new ConfigurationCoordinator(); 
        
        List<ApplicationInformation> coor=new ArrayList<ApplicationInformation>();
        
        ApplicationInformation c =new ApplicationInformation();
        c.setId("Coordinator");
        // The coordinator and the worker are both listed at localhost port 9001.
        c.setAddress(new InetSocketAddress("localhost",9001));
        coor.add(c); 
        conf.setCoordinators(coor);
        conf.setCoordinatorSpec(LSimTester.getCoordinatorSpec()); 
        List<List<ApplicationInformation>> workers =new ArrayList<List<ApplicationInformation>>();
        
        List<ApplicationInformation> w = new ArrayList<ApplicationInformation>();
        ApplicationInformation a =new ApplicationInformation();
        a.setId("Worker");
        a.setAddress(new InetSocketAddress("localhost",9001));
        w.add(a);
        workers.add(w);        
        conf.setWorkers(workers); 

        List<String> workersID = new ArrayList<String>();
        // "Type" matches the idWorker element of the specification from getCoordinatorSpec.
        workersID.add("Type"); 
        conf.setWorkersID(workersID); 
        
        conf.setTimeInitialitation(1);
        conf.setTimeEvaluation(1);
        // The coordinator id "experiment" differs from the experimentId "test" inside the XML
        // specification.
        conf.setCoordinatorId("experiment"); 
      
        // The configuration is delivered with an empty session string, through the same entry
        // point a real dispatcher would use.
        disp.messageRecived("",conf);
        
        try {
            // The one-second pause gives the coordinator time to process the configuration before
            // the worker's answer arrives.
            Thread.sleep(1000);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        
        // "Worker" matches the id given to the worker entry above and the idNode in the evaluator
        // section of the specification.
        disp.messageRecived("",new ApplicationAnswer("Worker",null));

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }

        
    }
    

    /**
     * Builds a specification with one coordinator (timeInit and timeEval of 5) and one evaluator.
     * The evaluator expects one message (nMess) from node "Worker". There is one worker type
     * "Type" with a count of 1.
     */
    public static String getCoordinatorSpec() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+  
                "<Specification>"+
                    "<experimentId>test</experimentId>"+
                    "<Coordinators>" + 
                        "<num>1</num>"+
                        "<codeRef>codeReference</codeRef>"+
                        "<timeInit>5</timeInit>" + 
                        "<timeEval>5</timeEval>" + 
                    "</Coordinators>"+
                    "<Evaluators>" + 
                        "<Evaluator>"+
                            "<codeRef>evalReference</codeRef>"+
                            "<idTest>1</idTest>"+
                                "<Node>"+  
                                    "<idNode>Worker</idNode>" +    
                                    "<nMess>1</nMess>" + 
                                "</Node>"+
                        "</Evaluator>"+
                    "</Evaluators>" + 
                    "<Workers>" + 
                        "<Worker>" + 
                            "<num>1</num>" + 
                            "<idWorker>Type</idWorker>" + 
                            "<codeRef>workerReference</codeRef>" + 
                        "</Worker>" +    
                    "</Workers>" +  
                 "</Specification>";
    }
    
}
