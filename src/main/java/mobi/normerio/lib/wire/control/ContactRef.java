package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.CountryNumber;

/**
 * Reference control message to a contact of the current user.
 * 
 *
 */
public final class ContactRef extends ControlMessage {
    
    /**
     * Null until assigned.
     */
    public CountryNumber contact;

}
