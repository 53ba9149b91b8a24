package mobi.normerio.lib.wire.control;

/**
 * Subscribe for routable messages. Used for publish-subscribe services.
 * 
 */
public final class Subscribe extends ControlMessage {

}
