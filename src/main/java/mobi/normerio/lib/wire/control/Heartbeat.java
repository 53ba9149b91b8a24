package mobi.normerio.lib.wire.control;

/**
 * Periodic heart beat from client to the service.
 * 
 */
public final class Heartbeat extends ControlMessage {

}
