/*
 * Declares the public class ResourceAPI, which has no fields or methods.
 */
package lsim.resource;

public class ResourceAPI {

}
