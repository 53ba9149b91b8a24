package mobi.normerio.lib.wire.control;

/**
 * Ping is a synchronous control message used to test connectivity.
 * 
 */
public final class Ping extends ControlMessage {

}
