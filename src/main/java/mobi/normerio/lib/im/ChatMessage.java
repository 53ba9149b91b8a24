package mobi.normerio.lib.im;

import com.talkray.arcvoice.client.ClientApp;

import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.phone.CountryNumber;
import mobi.normerio.lib.wire.control.ChatroomMessage;

public final class ChatMessage {
	public SuperChatMessage message;
	/**
	 * Transient state flags, not meant to be kept when saved.
	 */
	public transient boolean downloading = false;
	public transient boolean failed = false;
	public String previewPath = null;
	public String mediaPath = null;

	public boolean isAudioMessage() {
		// This is true for D messages, which the constructor builds as chatroom messages.
		return this.message.hasDMessage();
	}

	public ChatMessage(boolean isChatroom) {
		if (isChatroom) {
			message=new SuperChatMessage(new ChatroomMessage());
		} else {
			message=new SuperChatMessage(new mobi.normerio.lib.wire.control.ChatMessage());
		}
	}

	public boolean isFromSelf() {
		CountryNumber myPhone = ClientApp.INSTANCE.getOwnNumber();
		return message.getPhone().equals(myPhone);

	}

	@Override
	public boolean equals(Object other) {
		// Compares the wrapped wire message with other, so a ChatMessage is never equal to another
		// ChatMessage wrapper. hashCode is not overridden to match.
		if (message.hasAMessage()) {
			return message.getAMessage().equals(other);
		}
		return message.getDMessage().equals(other);

	}

	

}
