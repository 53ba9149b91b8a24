package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.CountryNumber;

/**
 * Broker gateway call request.
 */
public final class CallRequest extends ControlMessage {

    /**
     * Calling party.
     */
    public CountryNumber caller;
    
    /**
     * Called party.
     */
    public CountryNumber callee;

}
