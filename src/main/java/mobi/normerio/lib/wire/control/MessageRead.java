package mobi.normerio.lib.wire.control;

/**
 * Message read is sent from the client to confirm that user read the message.
 * 
 */
public final class MessageRead extends ControlMessage {
    
    /**
     * Identifies the ChatMessage the user read.
     */
    public int msgId;

}
