package runenvironment.error;

/**
 * This extends the error code with the possibility of a component to add
 * its own private code.
 * 
 * It is important that the code keep separate the set of code in the software
 * separated by ranges.
 * 
 */
public class PrivateErrorCode extends ErrorCode
{
	/* Enum of ERROR correspond with an int identifier */
	public static final int ERROR_PRIVATE_TEST = 100;
	

	/**
	 * This is a static method that hides the parent one rather than overriding it. Calls through
	 * ErrorCode never see the private code 100.
	 */
	public static String ErrorName(int code)
	{
		switch (code)
		{
			case (ERROR_PRIVATE_TEST):
				return "It is a private error";
			default:
				// Codes other than the private one are delegated to the shared table.
				return ErrorCode.ErrorName(code);
		}
	}

	public static void main(String s[]) throws Exception
	{
		System.out.println("Private error: " + PrivateErrorCode.ErrorName(ERROR_PRIVATE_TEST));
		System.out.println("Normal error: " + PrivateErrorCode.ErrorName(ERROR_FILE_NOT_FOUND));
	}
	
	
}
