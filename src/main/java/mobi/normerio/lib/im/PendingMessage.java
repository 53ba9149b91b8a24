/*
 * Wraps a chat message waiting for its media upload, giving the upload code its paths, id and text
 * and storing the upload results back into it.
 */
package mobi.normerio.lib.im;

public final class PendingMessage {
  /**
   * Raised once for each upload URL taken.
   */
  private int attempts=0;
  private ChatMessage holder;

  public PendingMessage(ChatMessage holder) {
    this.holder = holder;
  }

  /**
   * The upload results (the media and preview URLs, their browser URLs and the two sizes) are
   * stored in the message before it is handed to ChatManager.
   */
  void onUploaded(String url, String previewUrl, String browserUrl, String browserPreviewUrl, long previewSize, long mediaSize) {
	  // Both sizes are narrowed to int, so a value above Integer.MAX_VALUE wraps. The message is
	  // filled in before sendMessage receives this wrapper.
	  holder.message.setUrl(url);
    holder.message.setPreviewUrl(previewUrl);
    holder.message.setBrowserUrl(browserUrl);
    holder.message.setBrowserPreviewUrl(browserPreviewUrl);
    holder.message.setMediaSize((int)mediaSize);
    holder.message.setPreviewSize((int)previewSize);
    ChatManager.INSTANCE.sendMessage(this);
    String previewMessage = String.format(
    		"Sent '%s' of type %d at %s uploaded at %s",
    		holder.message.getMessage(),
    		holder.message.getStatus(),
    		holder.mediaPath,
    		url);

  }

  /**
   * Each getter returns null, or 0 for the id, when the wrapper was built without a holder.
   */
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
