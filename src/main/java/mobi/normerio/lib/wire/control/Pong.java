package mobi.normerio.lib.wire.control;

/**
 * Pong message is the reply to {@link Ping}.
 * 
 */
public final class Pong extends ControlMessage {

}
