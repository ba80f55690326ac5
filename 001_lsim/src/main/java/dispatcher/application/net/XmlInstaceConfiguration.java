/*
 * Loads an instance's configuration once, in the constructor, from the file eraseIt.xml and serves
 * it through plain getters. Simple values are child texts of the root. Parameters and evaluator
 * properties are raw strings converted by the helper classes, and each manager section gives a
 * class and a name-to-value property map. On a read or parse failure the exception is printed and
 * the fields keep their defaults, which are zero for ports and null for the rest.
 */
package dispatcher.application.net;

import edu.garvenex.dpcs.lsim.utils.ParametersHelper;
import edu.garvenex.dpcs.lsim.utils.PropertiesHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XmlInstaceConfiguration implements InstanceConfigurationData {
    
    private int port, dispatcherPort;
    private String className;
    private ArrayList<String> parameters;
    private String classNameComponent;
    private Map<String, String>evaluatorProperties;
    private String id;

    private String exceptionManagerClass;
    private Map<String, String> exceptionManagerProperties;
    private String loggerManagerClass;
    private Map<String, String> loggerManagerProperties;

    public XmlInstaceConfiguration() {
        //Read from an XML file
        String s=null;

        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities or external DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            // The path is relative, so it resolves against the process's working directory; if
            // building fails here, no field is assigned.
            Document doc = builder.build(new File("eraseIt.xml"));
            Element root = doc.getRootElement();
            // getChildText gives null for a missing element, and Integer.valueOf(null) throws
            // NumberFormatException, which neither catch below handles, so a missing port or
            // portDisp element ends the constructor with that exception.
            port=Integer.valueOf(root.getChildText("port"));
            dispatcherPort=Integer.valueOf(root.getChildText("portDisp"));
            className=root.getChildText("classname");
            s=root.getChildText("parameters");
            // s is reused for each raw text before conversion; parameters holds the list that
            // ParametersHelper.serialize returns for it.
            parameters=ParametersHelper.serialize(s);
            classNameComponent=root.getChildText("classNameComponent");
            s=root.getChildText("evaluatorProperties");
            evaluatorProperties=PropertiesHelper.serialize(s);
            id=root.getChildText("id");

            exceptionManagerClass = root.getChild("exceptionManager").getChildText("class");
            this.exceptionManagerProperties = new HashMap<String, String>();
            // Each property element adds its name attribute mapped to its trimmed text; with a
            // repeated name the later element wins, because HashMap.put replaces the value.
            for(Object objProperty : root.getChild("exceptionManager").getChild("properties").getChildren("property")) {
                Element property=(Element)objProperty;
                exceptionManagerProperties.put(property.getAttributeValue("name"), property.getTextTrim());
            }

            loggerManagerClass = root.getChild("loggerManager").getChildText("class");
            this.loggerManagerProperties = new HashMap<String, String>();
            for(Object objProperty : root.getChild("loggerManager").getChild("properties").getChildren("property")) {
                Element property=(Element)objProperty;
                loggerManagerProperties.put(property.getAttributeValue("name"), property.getTextTrim());
            }

        } catch (JDOMException e) {
            // Both caught exceptions can only come from build, so when either is caught no field
            // has been set and every getter returns 0 or null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getInstancePort() {
        return port;
    }

    @Override
    public int getDispatcherPort() {
        return dispatcherPort;
    }

    @Override
    public String getExceptionManagerClass() {
        return exceptionManagerClass;
    }

    @Override
    public Map<String, String> getExceptionManagerProperties() {
        return exceptionManagerProperties;
    }

    @Override
    public String getLoggerManagerClass() {
        return loggerManagerClass;
    }

    @Override
    public Map<String, String> getLoggerManagerProperties() {
        return loggerManagerProperties;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public ArrayList<String> getParameters() {
        return parameters;
    }

    @Override
    public String getClassNameComponent() {
        return classNameComponent;
    }

    @Override
    public Map<String, String> getEvaluatorProperties() {
        return evaluatorProperties;
    }
}
