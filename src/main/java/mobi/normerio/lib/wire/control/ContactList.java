package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.CountryNumber;

/**
 * Provide current list of all the owner's contacts.
 * 
 *
 */
public final class ContactList extends ControlMessage {
    
    public CountryNumber owner;
    
    /**
     * Compared by reference nowhere here; the array may be null.
     */
    public CountryNumber[] contacts;

}
