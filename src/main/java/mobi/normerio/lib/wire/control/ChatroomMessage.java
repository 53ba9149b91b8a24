package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.CountryNumber;

/**
 * Message posted to a chatroom; mirrors ChatMessage but adds chatroomId and has no attachments.
 */
public final class ChatroomMessage extends ControlMessage {


    // chatroom id of the message
    public String chatroomId = null;

    /**
     * Placeholder sender that makes an unset sender visible; callers are expected to overwrite it.
     */
    public CountryNumber sender = new CountryNumber("us", "You forgot to initialize Chat from field");

    public int msgId;

    public String senderId;
    public String senderName;
    public ChatMessage.Location location;
    public String senderAvatar;
    public String message;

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
     * Check if two ChatroomMessages are equivalent.  They are equivalent if their base fields,
     * message id, chatroom id, sender and message body are the same.
     * @param other The ChatroomMessage to compare this to.
     * @return true if they are equivalent; false otherwise.
     */
    public boolean equals(Object other) {
        if (other instanceof ChatroomMessage) {
            final ChatroomMessage comparedChat = (ChatroomMessage) other;
            boolean senderEquals = sender == null ? comparedChat.sender == null : sender.equals(comparedChat.sender);
            boolean messageEquals = message == null ? comparedChat.message == null : message.equals(comparedChat.message);
            // Null-safe: two messages with no chatroom id count as equal.
            boolean chatroomEquals = chatroomId == null ? comparedChat.chatroomId == null : chatroomId.equals(comparedChat.chatroomId);
            return super.equals(other)
                && msgId == ((ChatroomMessage)other).msgId
                && chatroomEquals
                && senderEquals
                && messageEquals;
        }
        return false;
    }

}
