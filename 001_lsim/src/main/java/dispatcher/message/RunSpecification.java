/*
 * Wraps a RemoteSpecification behind the Specification interface. Getters read through the
 * interface, while each setter casts back to RemoteSpecification, a cast that always holds because
 * the private field is only ever that object. getSpecification hands out the wrapped object
 * itself, typed Object, so setter calls made afterwards are visible to whoever holds it.
 */
package dispatcher.message;

import java.util.ArrayList;
import java.util.Map;

import runenvironment.application.RemoteSpecification;
import runenvironment.application.Specification;

public class RunSpecification {
    private Specification spec = new RemoteSpecification();

    public String getFile() {
        return spec.getFile();
    }

    public String getScript() {
        return spec.getScript();
    }

    public String getID() {
        return spec.getAppID();
    }

    public void setFile(String file) {
        ((RemoteSpecification) this.spec).setFile(file);
    }

    public void setScript(String script) {
        ((RemoteSpecification) this.spec).setScript(script);
    }

    public void setID(String ID) {
        ((RemoteSpecification) this.spec).setAppId(ID);
    }
    
    public Object getSpecification(){
        return this.spec;
    }

    public ArrayList<String> getParameters() {
        return spec.getParameters();
    }

    public void setParameters(ArrayList<String> parameters) {
        ((RemoteSpecification) spec).setParameters(parameters);
    }

    public String getClassName() {
        return spec.getClassName();
    }

    public void setClassName(String className) {
        ((RemoteSpecification) spec).setClassName(className);
    }

    public Map<String, String> getEvaluatorProperties() {
        return spec.getEvaluatorProperties();
    }

    /**
     * Evaluator properties are stored with the wrapped object's setProperties and read back
     * through getEvaluatorProperties.
     */
    public void setEvaluatorProperties(Map<String, String> properties) {
        ((RemoteSpecification) spec).setProperties(properties);
    }
}
