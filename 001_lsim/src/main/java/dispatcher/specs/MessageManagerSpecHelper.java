/*
 * Turns one manager section of an XML document into a MessageManagerConf, falling back to a dummy
 * manager class when the section or its class element is missing.
 */
package dispatcher.specs;

import dispatcher.application.DummyExceptionManager;
import dispatcher.specs.MessageManagerConf.MessageManagerType;

import edu.garvenex.dpcs.lsim.logger.DummyLoggerManager;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

public class MessageManagerSpecHelper {
    public static MessageManagerConf getManagerConfFromXml(Element element, MessageManagerType type) {
        // An empty element replaces null so the lookups below run unchanged: for a null section
        // with type LoggerManager, the result is DummyLoggerManager's class name with an empty
        // property map.
        if(element==null) {
            element = new Element("node");
        }
        String managerClass = element.getChildText("class");
        if(managerClass==null) {
            // Any type other than ExceptionManager, null included, takes the logger default here
            // and the LoggerManager branch at the end.
            if(type == MessageManagerType.ExceptionManager) {
                managerClass = DummyExceptionManager.class.getName();
            } else {
                managerClass = DummyLoggerManager.class.getName();               
            }
        }
        Map<String, String> properties = new HashMap<String, String>();
        if(element.getChild("properties") != null) {
            for(Object objProperty : element.getChild("properties").getChildren("property")) {
                Element property=(Element)objProperty;
                // Each property needs a name attribute, since getAttribute returns null when it is
                // absent; a repeated name keeps the last value.
                properties.put(property.getAttribute("name").getValue(), property.getTextTrim());
            }
        }
        
        if(type == MessageManagerType.ExceptionManager) {
            return new MessageManagerConf(MessageManagerType.ExceptionManager, managerClass, properties);
        } else {
            return new MessageManagerConf(MessageManagerType.LoggerManager, managerClass, properties);

        }
    }
}
