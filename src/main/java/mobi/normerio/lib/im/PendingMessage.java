package mobi.normerio.lib.im;

public final class PendingMessage {
  private int attempts=0;
  private ChatMessage holder;

  public PendingMessage(ChatMessage holder) {
    this.holder = holder;
  }

  /**
   * The upload results are stored in the message's url, sender, recipient and channel fields, and
   * the two lengths in start and end, before it is handed to ChatManager.
   */
  void onUploaded(String url, String oname, String avatarUrl, String extrurl, long start, long end) {
	  holder.message.setUrl(url);
    holder.message.setSender(oname);
    holder.message.setRecipient(avatarUrl);
    holder.message.setChannel(extrurl);
    holder.message.setEnd((int)end);
    holder.message.setStart((int)start);
    ChatManager.INSTANCE.sendMessage(this);
    String previewMessage = String.format(
    		"Sent '%s' of type %d at %s uploaded at %s",
    		holder.message.getMessage(),
    		holder.message.getStatus(),
    		holder.mediaPath,
    		url);

  }

  String getPath() {
    if (holder != null) {
      return holder.mediaPath;
    }
    return null;
  }

  String getPreviewPath() {
    if (holder != null) {
      return holder.previewPath;
    }
    return null;
  }

  /**
   * Returns 0 when there is no holder.
   */
  int getMsgId() {
    if (holder != null) {
      return holder.message.getMsgId();
    }
    return 0;
  }

  public String getMessage() {
    if (holder != null){
      return holder.message.getMessage();
    }
    return null;
  }

  public ChatMessage getPending() {
    return holder;
  }
  
  public void incrementAttempts(){
    attempts++;
  }
}
