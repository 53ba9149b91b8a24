package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.CountryNumber;

/**
 * Broker gateway call acceptance by callee.
 */
public final class CallAcceptance extends ControlMessage {

    /**
     * Calling party.
     */
    public CountryNumber caller;
    
    /**
     * Called party.
     */
    public CountryNumber callee;

    /**
     * True if call is accepted.
     */
    public boolean accepted;
    
}
