package lsim.net;

/**
 * It is not implemented
 *
 */
public class SendMulticast {

}
