package mobi.normerio.lib.wire.control;

/**
 * Disconnect control message.
 * 
 */
public final class Disconnect extends ControlMessage {
}
