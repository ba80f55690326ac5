/*
 * Extends SpecificationMessage with what a run request carries: an ID, the Specification to run,
 * and a MessageManagerConf each for the exception and logger managers. Every field starts null and
 * is filled through setters.
 */
package dispatcher.message;

import dispatcher.specs.MessageManagerConf;

import java.io.Serializable;

import runenvironment.application.Specification;

public class SpecificationRunMessage extends SpecificationMessage implements Serializable{
    
    private static final long serialVersionUID = 9019133931383209601L;
    private String ID;
    private Specification spec;

    private MessageManagerConf exceptionManagerConf;
    private MessageManagerConf loggerManagerConf;

    public SpecificationRunMessage(){}
    

    
    public Specification getSpec() {
        return spec;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    /**
     * Takes Object so it accepts the result of RunSpecification.getSpecification directly;
     * anything that is not a Specification throws ClassCastException here, while null is stored as
     * is.
     */
    public void setSpec(Object spec) {
        this.spec = (Specification)spec;
    }

    public MessageManagerConf getExceptionManagerConf() {
        return exceptionManagerConf;
    }

    public void setExceptionManagerConf(MessageManagerConf exceptionManagerConf) {
        this.exceptionManagerConf = exceptionManagerConf;
    }

    public MessageManagerConf getLoggerManagerConf() {
        return loggerManagerConf;
    }

    public void setLoggerManagerConf(MessageManagerConf loggerManagerConf) {
        this.loggerManagerConf = loggerManagerConf;
    }

}
