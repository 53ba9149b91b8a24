package mobi.normerio.lib.wire.control;

/**
 * Bye is a synchronous control message used to logout.
 * 
 */
public final class Bye extends ControlMessage {

}
