package lsim.storage;

import lsim.application.ApplicationManager;

/**
 * 
 * Starts applications and receives their results
 * 
 */
public interface StorageManager {

    public ApplicationManager startApplication(String ref);

    /**
     * Receives an application's result with its identifier and a summary text.
     */
    public void sendResult(String id, String resultSummary, Object result);
}
