package lsim.storage;

import lsim.application.ApplicationManager;

/**
 * 
 * Local storage manager that prints the results to the standard output
 * 
 */
public class StorageManagerLocal implements StorageManager {

    @Override
    public void sendResult(String id, String resultSummary, Object result) {
        // Only result is printed; id and resultSummary are ignored.
        System.out.println("Get Result!!!!!!!! "+result);
    }

    @Override
    public ApplicationManager startApplication(String ref) {
        // Starts nothing and returns null.
        return null;
    }

}
