package mobi.normerio.lib.wire.control;

/**
 * Ready is a synchronous control message that serves acknowledgement that client is ready to participate in a session.
 * 
 */
public final class Ready extends ControlMessage {

}
