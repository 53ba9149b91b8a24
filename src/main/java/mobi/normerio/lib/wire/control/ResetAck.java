package mobi.normerio.lib.wire.control;

/**
 * Reset acknowledgement
 */
public final class ResetAck extends ControlMessage {

}
