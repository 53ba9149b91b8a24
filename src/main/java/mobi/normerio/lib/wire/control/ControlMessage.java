package mobi.normerio.lib.wire.control;

import java.io.Serializable;

/**
 *  Equivalent of IP level message.
 */
public class ControlMessage implements Serializable {
    
    /**
     * User agent (device) type this message is meant for.
     */
    private String deviceType = "";

    /**
     * Time stamp when the message was created.
     * Used for comparing messages.
     */
    public long timeStamp = 0L;

    /**
     * Create default control message.
     * Set the {@link #timeStamp} to {@link System#currentTimeMillis()}.
     */
    public ControlMessage() {
        // Two messages built in the same millisecond get equal timestamps, which equals relies on.
        timeStamp = System.currentTimeMillis();
    }

    /**
     * Compares two control messages.
     * @param other {@link ControlMessage} to compare.
     */
    public boolean equals(Object other) {
        if (other instanceof ControlMessage) {
            final ControlMessage compared = (ControlMessage) other;
            // deviceType is never null since it starts empty and no shown code assigns it.
            return deviceType.equals(compared.deviceType) && timeStamp == compared.timeStamp;
        }
        return false;
    }

    public int hashCode() {
        return deviceType.hashCode() * 31 + (int) (timeStamp ^ (timeStamp >>> 32));
    }

    /**
     * String representation for debugging.
     */
    public String toString() {
        return "deviceType:" + deviceType
                +  ",timeStamp:" + timeStamp;
    }
}
