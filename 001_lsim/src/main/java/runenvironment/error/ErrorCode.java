package runenvironment.error;

/**
 * Result codes that a method can generate. The error code are understable
 * for the human been.
 * 
 */
public class ErrorCode
{
	/* Universal list of ERROR correcpond with an int identifier */
	public static final int SUCCESS = 0;

	// ERROR
	public static final int ERROR_FILE_NOT_FOUND = 4;
	public static final int ERROR_ALIVE = 10;
	public static final int ERROR_OS = 11;
	public static final int ERROR_FOLDER_NOT_CREATED = 12;
	public static final int ERROR_FILES_NOT_DELETED = 13;
	
	

  public static String ErrorName(int code) {
    switch (code) {
      case SUCCESS:
        return "Success"; 
      case ERROR_FILE_NOT_FOUND:
    	  	return "File not found";
      case ERROR_ALIVE:
        return "Process still alive, can not delete the files";
      case ERROR_OS:
    	  	return "The OS is not recognized by the RunEnvironment";
      case ERROR_FOLDER_NOT_CREATED:
    	  	return "The specified folder can not be created";
      case ERROR_FILES_NOT_DELETED:
    	  	return "The files from environment can not be deleted";
      default:
        // Any unknown code, including private ones, falls through to this text.
        return "Not code available";
    }
  }
  
}
