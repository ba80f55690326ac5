package dispatcher;

/**
 * Empty class without members.
 *
 **/
public class Globals {

}
