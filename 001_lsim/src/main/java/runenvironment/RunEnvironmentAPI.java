package runenvironment;

/**
 * Methods return int status codes, where 0 means success. The codes 10 and others match ErrorCode
 * values.
 */
public interface RunEnvironmentAPI {
	/**
	 * Create the environment for the applicaion.
	 * @param spec Specification of the application to use. We do not specified
	 * 		the class because it can vary depending if the specification is for a 
	 * 		local or remote environment
	 * @return 0 if the environment has successfully been created.
	 * 		any other integer indicates an error.
	 */
	 int createEnvironment(Object spec);
	 
	 
	 /**
	  * Start the application
	  * @return	0 if the application has successfully been started.
	  * 	Any other number means an error
	  */
	 int startApplication();
	 
	 
	 /**
	  * Stop the application
	  * @return 0 if the application has successfully been stoped 
	  * 	any other number means an error
	  */
	 int stopApplication();
	 
	 
	 /**
	  * Deletes all files and temporal directories created during the run of the application.
	  * It implies also delete all directories created after the first log and results. 
	  * @return	0 if the application has successfully been reseted 
	  * 	any other number means an error
	  */
	 int resetApplication();
	 
	 
	 /**
	  * @return true if the application is still alive. Otherwise it is false
	  */
	 boolean isAlive();
	 
	 
	 /**
	  * @return the state of the application. The input of the information will
	  * 	depends how the application has been implemented
	  */
	 Object stateOfApplication();
	 
	 /**
	  * @return the output log of the application.
	  */
	 String outputLog();
	
	 /**
	  * @return the error log of the application.
	  */
	 String errorLog();
	 
	 
	 /**
	  * Send a message using std in to the application
	  * @param mes
	  * @return	10 if the application is not running. 
	  * 	Any other integer indicates an error or 0 if successfully.
	  */
	 int sendToApplication(Object mes);
	 
	 /**
	  * @param mes
	  * @return	10 if the application is not running. 
	  * 	Any other integer indicates an error or 0 if successfully.
	  */
	 int receivedFromApplication(Object mes);
	
}
