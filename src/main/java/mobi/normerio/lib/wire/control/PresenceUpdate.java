package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.CountryNumber;

/**
 * PresenceUpdate control message is used to publish or receive presence of particular contact.
 * 
 */
public final class PresenceUpdate extends ControlMessage {
    
    /**
     * Presence state code; its meaning is defined by the sender.
     */
    public int state;
    
    public CountryNumber from;
    
    public CountryNumber to;

}
