package mobi.normerio.lib.wire.control;

/**
 * Response with on transport that device supports to configure transports.
 * 
 */
public final class TransportResponse extends ControlMessage {

    /**
     * Defaults to "UDP" when the sender leaves it unset.
     */
    public String transport = "UDP";

}
