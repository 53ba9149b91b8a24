package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.CountryNumber;

/**
 * Message receipt sent from the client that observes a new {@link ChatMessage}.
 * 
 */
public final class MessageReceipt extends ControlMessage {
    
    /**
     * Identifies the ChatMessage being acknowledged.
     */
    public int msgId;
    
    public CountryNumber target;
    
    public CountryNumber sender;
}
