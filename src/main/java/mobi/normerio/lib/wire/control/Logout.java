package mobi.normerio.lib.wire.control;

/**
 * Logout is a synchronous control message used for logout.
 * 
 */
public final class Logout extends ControlMessage {

}
