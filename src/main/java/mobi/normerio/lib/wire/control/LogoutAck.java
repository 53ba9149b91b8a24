package mobi.normerio.lib.wire.control;

/**
 * LogoutAck is a synchronous control message used in acknowledging logout.
 * 
 */
public final class LogoutAck extends ControlMessage {

}
