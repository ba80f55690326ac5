/*
 * Unchecked exception that carries only a message; LSimFactory throws it when its shared instance
 * already holds a different simulator type.
 */
package edu.garvenex.dpcs.lsim;

public class LSimInstantiatedDiferentType extends RuntimeException{
	private static final long serialVersionUID = -5446843506425176383L;

	public LSimInstantiatedDiferentType(String message) {
		super(message);
	}
}
