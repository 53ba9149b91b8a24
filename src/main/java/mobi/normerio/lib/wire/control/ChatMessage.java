package mobi.normerio.lib.wire.control;

import java.io.Serializable;
import java.util.Arrays;

import mobi.normerio.lib.phone.CountryNumber;

/**
 * Chat message sent between users; carries text, optional location and multimedia fields.
 */
public final class ChatMessage extends ControlMessage {

    /**
     * Placeholder sender that makes an unset sender visible; callers are expected to overwrite it.
     */
    public CountryNumber sender = new CountryNumber("us", "You forgot to initialize Chat from field");

    public int msgId;

    public String senderId;
    public String senderName;
    public Location location;
    public String senderAvatar;
    public String message;

    public CountryNumber[] attachments;

    //MULTIMEDIA message parameters

    /**
     * Multimedia message type.
     */
    public String mediaType;

    /**
     * Thumbnail media resource URL.
     */
    public String thumbnailUrl;

    /**
     * Full media resource URL.
     */
    public String url;

    /**
     * Media resource title.
     */
    public String title;

    /**
     * Media resource description.
     */
    public String description;

    /**
     * A value of -1 in these int fields means not set.
     */
    public int priority = -1;

    public int length = -1;

    public int retryCount = -1;

    public int status = -1;

    public int type = -1;

    public boolean isRead = false;

    public boolean isEdited = false;

    public int revision = -1;

    public boolean isDeleted= false;

    /**
     * Check if two ChatMessages are equivalent.  They are equivalent if their base fields,
     * message id, attachments, sender and message body are the same.
     * @param other The ChatMessage to compare this to.
     * @return true if they are equivalent; false otherwise.
     */
    public boolean equals(Object other) {
        if (other instanceof ChatMessage) {
            final ChatMessage comparedChat = (ChatMessage) other;
            // Null-safe: two null senders count as equal.
            boolean senderEquals = sender == null ? comparedChat.sender == null : sender.equals(comparedChat.sender);
            boolean messageEquals = message == null ? comparedChat.message == null : message.equals(comparedChat.message);
            return super.equals(other)
                && msgId == ((ChatMessage)other).msgId 
                && Arrays.equals(attachments, ((ChatMessage) other).attachments) 
                && senderEquals
                && messageEquals;
        }
        return false;
    }

    /**
     * Immutable serializable coordinate pair.
     */
    public static final class Location implements Serializable {
        public final double latitude;

        public final double longitude;

        public Location(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

}
