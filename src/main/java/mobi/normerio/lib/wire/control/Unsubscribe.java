package mobi.normerio.lib.wire.control;

/**
 * Unsubscribe from routable messages. Used for publish-subscribe services.
 * 
 */
public final class Unsubscribe extends ControlMessage {

}
