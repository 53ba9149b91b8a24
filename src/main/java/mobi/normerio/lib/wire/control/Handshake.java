package mobi.normerio.lib.wire.control;

/**
 * Hand-shake message between server and client.
 */
public final class Handshake extends ControlMessage {


    public Handshake() {
        super();
    }

    /**
     * Always 0; no version is carried.
     */
    public int getVersion()
    {
        return 0;
    }

}
