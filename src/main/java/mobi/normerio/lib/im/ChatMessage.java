/*
 * Holds one wrapped wire message, either chatroom or one-to-one as chosen at construction,
 * together with download flags and local file paths. Equality and hash code use only the wrapped
 * wire part, picked by whether a chat message part is present, so the flags and paths play no part
 * in them.
 */
package mobi.normerio.lib.im;

import com.talkray.arcvoice.client.ClientApp;

import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.phone.CountryNumber;
import mobi.normerio.lib.wire.control.ChatroomMessage;

public final class ChatMessage {
	public SuperChatMessage message;
	public transient boolean downloading = false;
	public transient boolean failed = false;
	public String previewPath = null;
	public String mediaPath = null;

	public boolean isAudioMessage() {
		// True for chatroom messages.
		return this.message.hasChatroomMessage();
	}

	public ChatMessage(boolean isChatroom) {
		if (isChatroom) {
			message=new SuperChatMessage(new ChatroomMessage());
		} else {
			message=new SuperChatMessage(new mobi.normerio.lib.wire.control.ChatMessage());
		}
	}

	/**
	 * Compares the message's phone with the client's own number through CountryNumber.equals.
	 */
	public boolean isFromSelf() {
		CountryNumber myPhone = ClientApp.INSTANCE.getOwnNumber();
		return message.getPhone().equals(myPhone);

	}

	@Override
	public boolean equals(Object other) {
		// Compares the wrapped wire messages.
		if (!(other instanceof ChatMessage)) {
			return false;
		}
		if (message.hasChatMessage()) {
			return message.getChatMessage().equals(((ChatMessage) other).message.getChatMessage());
		}
		return message.getChatroomMessage().equals(((ChatMessage) other).message.getChatroomMessage());

	}

	@Override
	public int hashCode() {
		return message.hasChatMessage() ? message.getChatMessage().hashCode() : message.getChatroomMessage().hashCode();
	}

	

}
