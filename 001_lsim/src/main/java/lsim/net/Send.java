/*
 * Declares the public interface Send, which has no methods or constants.
 */
package lsim.net;

public interface Send {
    
}
