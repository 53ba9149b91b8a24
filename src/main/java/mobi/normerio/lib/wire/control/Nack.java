package mobi.normerio.lib.wire.control;

/**
 * Negative acknowledgement of a {@link ControlMessage}.
 * 
 */
public final class Nack extends ControlMessage {
}
