package mobi.normerio.lib.wire.control;

/**
 * Positive acknowledgement of a {@link ControlMessage}.
 * 
 */
public final class Ack extends ControlMessage {
}
