/*
 * Abstract class with no members, so subclasses inherit nothing.
 */
package runenvironment;

public abstract class RunProcess
{
}
