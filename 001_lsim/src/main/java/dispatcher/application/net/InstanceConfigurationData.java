/*
 * Settings an instance is started with: its id, its own port and the dispatcher's port, the class
 * to run with its parameters, the component class, evaluator properties, and the exception and
 * logger managers.
 */
package dispatcher.application.net;

import java.util.ArrayList;
import java.util.Map;

public interface InstanceConfigurationData {  
    public String getId();

    public int getInstancePort();

    public int getDispatcherPort();

    public String getClassName();
    
    public String getExceptionManagerClass();

    public Map<String, String> getExceptionManagerProperties();

    public String getLoggerManagerClass();

    public Map<String, String> getLoggerManagerProperties();

    public ArrayList<String> getParameters();

    public String getClassNameComponent();

    public Map<String, String> getEvaluatorProperties();

}
