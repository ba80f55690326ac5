/*
 * Empty class with no members and no main method.
 */
package runenvironment.test;

public class RunEnvironemntTest
{
}
