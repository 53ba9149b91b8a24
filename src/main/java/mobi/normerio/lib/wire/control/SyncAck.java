package mobi.normerio.lib.wire.control;

/**
 * Synchronous session is established by exchanging {@link Sync} and {@link SyncAck} messages.
 * 
 */
public final class SyncAck extends ControlMessage {

}
