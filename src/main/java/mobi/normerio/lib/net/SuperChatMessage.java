package mobi.normerio.lib.net;

import mobi.normerio.lib.phone.CountryNumber;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomMessage;

/**
 * A direct chat message (A) or a chatroom message (D) behind one set of accessors. The media
 * fields: sender is the preview URL, url the media URL, recipient and channel their browser URLs,
 * start and end the preview and media sizes, type the location, status the media type.
 */
public final class SuperChatMessage {
    private final ChatMessage aMessage;
    private final ChatroomMessage dMessage;

    public SuperChatMessage(ChatMessage message) {
        this.aMessage = message;
        this.dMessage = null;
    }

    public SuperChatMessage(ChatroomMessage message) {
        this.aMessage = null;
        this.dMessage = message;
    }

    public boolean hasAMessage() {
        return aMessage != null;
    }

    public ChatMessage getAMessage() {
        return aMessage;
    }

    public boolean hasDMessage() {
        return dMessage != null;
    }

    public ChatroomMessage getDMessage() {
        return dMessage;
    }

    public int getMsgId() {
        return aMessage != null ? aMessage.msgId : dMessage.msgId;
    }

    public String getMessage() {
        return aMessage != null ? aMessage.message : dMessage.message;
    }

    public String getToken() {
        return aMessage != null ? aMessage.senderId : dMessage.senderId;
    }

    public String getTitle() {
        return aMessage != null ? aMessage.title : dMessage.title;
    }

    public int getLength() {
        return aMessage != null ? aMessage.length : dMessage.length;
    }

    public int getStatus() {
        return aMessage != null ? aMessage.status : dMessage.status;
    }

    public CountryNumber getPhone() {
        return aMessage != null ? aMessage.sender : dMessage.sender;
    }

    public void setPhone(CountryNumber phone) {
        if (aMessage != null) aMessage.sender = phone; else dMessage.sender = phone;
    }

    public String getSender() {
        return aMessage != null ? aMessage.thumbnailUrl : dMessage.thumbnailUrl;
    }

    public void setSender(String previewUrl) {
        if (aMessage != null) aMessage.thumbnailUrl = previewUrl; else dMessage.thumbnailUrl = previewUrl;
    }

    public String getUrl() {
        return aMessage != null ? aMessage.url : dMessage.url;
    }

    public void setUrl(String url) {
        if (aMessage != null) aMessage.url = url; else dMessage.url = url;
    }

    public void setRecipient(String browserUrl) {
        if (aMessage != null) aMessage.description = browserUrl; else dMessage.description = browserUrl;
    }

    public void setChannel(String browserPreviewUrl) {
        if (aMessage != null) aMessage.senderAvatar = browserPreviewUrl; else dMessage.senderAvatar = browserPreviewUrl;
    }

    public void setStart(int previewSize) {
        if (aMessage != null) aMessage.priority = previewSize; else dMessage.priority = previewSize;
    }

    public void setEnd(int size) {
        if (aMessage != null) aMessage.revision = size; else dMessage.revision = size;
    }

    public ChatMessage.Location2 getType() {
        return aMessage != null ? aMessage.location : dMessage.location;
    }

    public void setType(ChatMessage.Location2 location) {
        if (aMessage != null) aMessage.location = location; else dMessage.location = location;
    }
}
