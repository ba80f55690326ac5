/*
 * Serializable envelope pairing a code reference string with an arbitrary payload object; the
 * no-argument constructor leaves both null for the setters, and the explicit serialVersionUID
 * keeps the serialized version id stable.
 */
package dispatcher.message;

import java.io.Serializable;

public class SpecificationMessage implements Serializable{

    private static final long serialVersionUID = -7111308863024833384L;
    private String codeRef;
    private Object mes;

    public SpecificationMessage(){}
    
    public SpecificationMessage(String codeRef, Object mes) {
        super();
        this.codeRef = codeRef;
        this.mes = mes;
    }

    public String getCodeRef() {
        return codeRef;
    }

    public void setCodeRef(String codeRef) {
        this.codeRef = codeRef;
    }

    public Object getMes() {
        return mes;
    }

    public void setMes(Object mes) {
        this.mes = mes;
    }

}
