package codes.message;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;

import java.io.Serializable;

// Repassa a infraestrutura info específica de CoDeS
public class CoDeSMessage implements Cloneable, Serializable {
	/**
	 * Changing this value makes previously serialized messages unreadable by this class.
	 */
	private static final long serialVersionUID = 921255226504694461L;
	// Componente lógico de destino
	protected int component;
	// Tipo de mensagem 
	protected int type;
	// handle do nó de origem
	protected CoDeSNodeHandle source; 
	// destino. Identificador de um nó ou identificador de um serviço (dependendo do componente indicado)
	protected CoDeSId destiny;
	// identificação do qual réplica está sendo referenciada. -1 indica para qualquer uma  
	protected int numReplica = -1;
	// Obtenção do tipo lógico de destinatário
	public int getComponent() {
		return component;
	}
	
	// Define o tipo lógico de destinatário
	public void setComponent(int recipient) {
		this.component = recipient;
	}
	
	// Obtenção do Tipo de mensagem 
	public int getType() {
		return type;
	}
	
	// Estabelece o tipo de mensagem 
	public void setType(int type) {
		this.type = type;
	}

	// obtenção do handle do nó de origem
	public CoDeSNodeHandle getSource() {
		return source;
	}

	// Define handle do nó de origem
	public void setSource(CoDeSNodeHandle source) {
		this.source = source;
	}
	
	// destino. Identificador de um nó ou identificador de um serviço (dependendo do componente indicado)
	public CoDeSId getDestiny() {
		return destiny;
	}
	
	// Define o destino. Identificador de um nó ou identificador de um serviço (dependendo do componente indicado)
	public void setDestiny(CoDeSId destiny) {
		this.destiny = destiny;
	}

	// identificação do qual réplica está sendo referenciada. -1 indica para qualquer uma 
	public int getNumReplica() {
		return numReplica;
	}

	// Define qual réplica com  identificação será, -1 para qualquer
	public void setNumReplica(int numReplica) {
		this.numReplica = numReplica;
	}
	
	// Gerando uma cópia da mensagem; null se a cópia falhar
	@Override
	public CoDeSMessage clone() {
		CoDeSMessage dupl = null;

		try {
			// super.clone() makes a shallow copy: the copy shares the same source and destiny
			// objects, so changing those objects through one message changes them in the other.
			dupl = (CoDeSMessage) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not reached in practice; if it
			// were, the method would return null.
			e.printStackTrace();
		}

		return dupl;
	}
	
}
