/*
 * Routes chat messages between the server connection and the client events. An incoming message
 * with more than one attachment is answered only with a receipt request. Any other message is
 * rebuilt as a ChatMessage and handed to a MediaReceiver download. Outgoing messages are held in
 * an LRU cache under their decimal message id until a ChatAck with that id arrives; the entry is
 * then removed and the sent event is raised. sendMessage and onMessageSent both synchronize on the
 * single enum instance, so their updates to the shared static cache do not interleave.
 */
package mobi.normerio.lib.im;

import com.talkray.arcvoice.client.ClientApp;

import mobi.normerio.lib.net.ServerConnection;
import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.phone.CountryNumber;
import mobi.normerio.lib.util.LruCache;
import mobi.normerio.lib.wire.control.ControlMessage;
import mobi.normerio.lib.wire.control.MessageReceipt;
import mobi.raltetec.wire.control.ControlProto;
import mobi.normerio.lib.util.VoiceUtils;

public enum ChatManager {
  INSTANCE;

  // pending messages keyed by message id
  static private final LruCache cache = new LruCache(25600);




  /**
   * Falls back to a fresh media path unless the title is non-null and not empty: a title of ""
   * gives newMediaPath(), while a title of "song" gives mediaPath("song").
   */
  static public String resolveId(String title) {
    String id = VoiceUtils.newMediaPath();
    if (title != null) {
      if (title.compareToIgnoreCase("") != 0) {
        id = VoiceUtils.mediaPath(title);
      }
    }
    return id;
  }

  public synchronized void onMessageReceived(SuperChatMessage message) {
    if ((message.hasChatMessage()) && (message.getChatMessage() != null)) {
      // The receipt is sent back to the message's own phone number, and no download starts for
      // such messages.
      if (message.getChatMessage().attachments.length > 1) {
        INSTANCE.sendRequest(message.getMsgId(), message.getPhone());
        return;
      }
    }

    ChatMessage msg = buildMessage(message, null, null);

    clearPaths(msg);

    startMediaDownload(msg);
  }

  public synchronized void sendMessage(PendingMessage pending) {
    SuperChatMessage message = pending.getPending().message;
    // Kept until the server acknowledges it, which raises the sent event.
    cache.put(Integer.toString(message.getMsgId()), pending);

    // A chatroom part takes precedence; the chat part is sent only when there is no chatroom part.
    ControlMessage ctlMsg = message.hasChatroomMessage() ? message.getChatroomMessage() : message.getChatMessage();
    ServerConnection.getInstance().enqueueControlMessage(ctlMsg);

  }

  public void sendRequest(int id, CountryNumber phone) {
    MessageReceipt request = new MessageReceipt();
    request.msgId = id;
    request.sender = ClientApp.INSTANCE.getOwnNumber();
    request.target = phone;
    ServerConnection.getInstance().enqueueControlMessage(request);
  }

  synchronized public void onMessageSent(ControlProto.ChatAck msg) {
    String id = Integer.toString(msg.getMsgId());
    // Acks whose id is not in the cache raise no event.
    if (cache.containsKey(id)) {
      PendingMessage m = (PendingMessage) cache.remove(id);
      if (m != null) {
    	com.talkray.arcvoice.client.ClientEvents.INSTANCE.onMessageSent(m.getPending());
      }
    }
  }

  synchronized public void onMessageStatus(ControlProto.ChatDeliveryAck status) {
    String id = Integer.toString(status.getMsgId());
  }






  private ChatMessage buildMessage(SuperChatMessage message, String fullPath, String previewPath) {
    ChatMessage msg = new ChatMessage(message.hasChatroomMessage());
    msg.message = message;
    // The phone is replaced by its normalized form, built from the country code and the number.
    msg.message.setPhone(VoiceUtils.normalizedNumber(message.getPhone().countryCode, msg.message.getPhone().number));
    msg.mediaPath = fullPath;
    msg.previewPath = previewPath;
    if (msg.message.getLocation() == null) {
      // A missing location is replaced by one at 0.0, 0.0.
      msg.message.setLocation(new mobi.normerio.lib.wire.control.ChatMessage.Location(0.0D, 0.0D));
    }

    return msg;
  }

  private void startMediaDownload(ChatMessage chatMessage) {

    // One path is chosen here and used for either the preview or the full media, never both.
    String path = resolveId(chatMessage.message.getTitle());

    chatMessage.mediaPath = null;

    if ((chatMessage.message.getPreviewUrl() != null) && (chatMessage.message.getUrl() != null)) {
      int previewDifferentFromFullVersion = chatMessage.message.getPreviewUrl().compareToIgnoreCase(chatMessage.message.getUrl());
    }


    // A preview address takes priority: only the preview is fetched then, even for audio. Without
    // one, only audio messages that have a full address are downloaded, and every other message
    // gets no download.
    if (chatMessage.message.getPreviewUrl() != null) {
      chatMessage.previewPath = path;
      new MediaReceiver(chatMessage).downloadPreview();
    }

    else {
      if ((chatMessage.message.getUrl() != null) && (MessageTypes.isAudioMessage(chatMessage.message))) {
        chatMessage.previewPath = null;
        chatMessage.mediaPath = path;
        new MediaReceiver(chatMessage).downloadMedia();
      }
    }
  }

  private void clearPaths(ChatMessage msg) {
    msg.previewPath = null;
    msg.mediaPath = null;
  }

}
