package mobi.normerio.lib.wire.control;

/**
 * Probe transport that device supports to configure transports.
 * 
 */
public final class TransportProbe extends ControlMessage {

    /**
     * Defaults to "UDP" when the sender leaves it unset.
     */
    public String transport = "UDP";

}
