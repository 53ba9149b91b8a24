package mobi.normerio.lib.wire.control;

/**
 * Hello message is an optional synchronous control message
 * 
 */
public final class Hello extends ControlMessage {

}
