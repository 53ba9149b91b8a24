/*
 * Presents a direct chat message and a chatroom message through one set of accessors, so callers
 * can handle both alike. Exactly one of the two wrapped messages is set, and every accessor reads
 * or writes that one. Several setters write fields whose names differ from their own, following
 * the same field pairing that VoiceUtils uses when it converts control messages.
 */
package mobi.normerio.lib.net;

import mobi.normerio.lib.phone.CountryNumber;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomMessage;

/**
 * A direct chat message or a chatroom message behind one set of accessors; status is the media
 * type.
 */
public final class SuperChatMessage {
    /**
     * The constructor sets exactly one of these two fields; the other stays null for the object's
     * whole life.
     */
    private final ChatMessage chatMessage;
    private final ChatroomMessage chatroomMessage;

    public SuperChatMessage(ChatMessage message) {
        this.chatMessage = message;
        this.chatroomMessage = null;
    }

    public SuperChatMessage(ChatroomMessage message) {
        this.chatMessage = null;
        this.chatroomMessage = message;
    }

    public boolean hasChatMessage() {
        return chatMessage != null;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public boolean hasChatroomMessage() {
        return chatroomMessage != null;
    }

    public ChatroomMessage getChatroomMessage() {
        return chatroomMessage;
    }

    /**
     * Each accessor picks the direct message when there is one and otherwise the chatroom message.
     */
    public int getMsgId() {
        return chatMessage != null ? chatMessage.msgId : chatroomMessage.msgId;
    }

    public String getMessage() {
        return chatMessage != null ? chatMessage.message : chatroomMessage.message;
    }

    public String getTitle() {
        return chatMessage != null ? chatMessage.title : chatroomMessage.title;
    }

    public int getStatus() {
        return chatMessage != null ? chatMessage.status : chatroomMessage.status;
    }

    public CountryNumber getPhone() {
        return chatMessage != null ? chatMessage.sender : chatroomMessage.sender;
    }

    /**
     * Setters change the wrapped message itself, so the change shows in getChatMessage or
     * getChatroomMessage as well.
     */
    public void setPhone(CountryNumber phone) {
        if (chatMessage != null) chatMessage.sender = phone; else chatroomMessage.sender = phone;
    }

    public String getPreviewUrl() {
        return chatMessage != null ? chatMessage.thumbnailUrl : chatroomMessage.thumbnailUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        if (chatMessage != null) chatMessage.thumbnailUrl = previewUrl; else chatroomMessage.thumbnailUrl = previewUrl;
    }

    public String getUrl() {
        return chatMessage != null ? chatMessage.url : chatroomMessage.url;
    }

    public void setUrl(String url) {
        if (chatMessage != null) chatMessage.url = url; else chatroomMessage.url = url;
    }

    /**
     * The browser URL is kept in the description field, which VoiceUtils reads from and writes to
     * the browser URL of the control message.
     */
    public void setBrowserUrl(String browserUrl) {
        if (chatMessage != null) chatMessage.description = browserUrl; else chatroomMessage.description = browserUrl;
    }

    public void setBrowserPreviewUrl(String browserPreviewUrl) {
        // The browser preview URL is kept in senderAvatar, the field that VoiceUtils pairs with
        // the control message's browser preview URL.
        if (chatMessage != null) chatMessage.senderAvatar = browserPreviewUrl; else chatroomMessage.senderAvatar = browserPreviewUrl;
    }

    public void setPreviewSize(int previewSize) {
        // The preview size is kept in priority, which VoiceUtils maps to and from the control
        // message's preview size.
        if (chatMessage != null) chatMessage.priority = previewSize; else chatroomMessage.priority = previewSize;
    }

    public void setMediaSize(int size) {
        // The media size is kept in revision, which VoiceUtils maps to and from the control
        // message's attachment size.
        if (chatMessage != null) chatMessage.revision = size; else chatroomMessage.revision = size;
    }

    public ChatMessage.Location getLocation() {
        return chatMessage != null ? chatMessage.location : chatroomMessage.location;
    }

    public void setLocation(ChatMessage.Location location) {
        if (chatMessage != null) chatMessage.location = location; else chatroomMessage.location = location;
    }
}
