package mobi.normerio.lib.wire.control;

/**
 * Reset request.
 */
public final class Reset extends ControlMessage {

}
