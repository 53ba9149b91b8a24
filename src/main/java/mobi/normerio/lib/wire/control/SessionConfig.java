/*
 * Control message with a single flag, enabled, defaulting to true.
 */
package mobi.normerio.lib.wire.control;

/**
 * Option session configurations.
 * 
 */
public final class SessionConfig extends ControlMessage {

    public boolean enabled = true;
}
