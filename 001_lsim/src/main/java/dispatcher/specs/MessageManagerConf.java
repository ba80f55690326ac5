/*
 * Serializable description of one message manager, as carried by SpecificationRunMessage: whether
 * it handles exceptions or logging, the manager class name, and its name-to-value properties.
 */
package dispatcher.specs;

import java.io.Serializable;
import java.util.Map;

public class MessageManagerConf implements Serializable {
    private static final long serialVersionUID = 148120762049724125L;

    public enum MessageManagerType {
        ExceptionManager, LoggerManager
    }
    
    private MessageManagerType type;
    private String managerClass;
    private Map<String, String> properties;

    /**
     * Values are stored as given; the properties map is kept by reference, so later changes by the
     * caller show through getProperties.
     */
    public MessageManagerConf(MessageManagerType type, String managerClass, Map<String, String> properties) {
        super();
        this.type = type;
        this.managerClass = managerClass;
        this.properties = properties;
    }
    
    public String getManagerClass() {
        return managerClass;
    }
    public void setManagerClass(String managerClass) {
        this.managerClass = managerClass;
    }
    public Map<String, String> getProperties() {
        return properties;
    }
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
    public MessageManagerType getType() {
        return type;
    }
    public void setType(MessageManagerType type) {
        this.type = type;
    }

    

}
