/*
 * Classifies messages by integer status: 10 and 11 are audio, 20 image, 30 video and 40 file. Each
 * message overload reads getStatus and delegates to the matching int check.
 */
package mobi.normerio.lib.im;

import mobi.normerio.lib.net.SuperChatMessage;

public final class MessageTypes {
  protected MessageTypes() {}//not for instantiating
  /**
   * The message must be non-null, since getStatus is called on it directly.
   */
  public static boolean isAudioMessage(SuperChatMessage message) {
    return isAudioType(message.getStatus());
  }
  public static boolean isAudioType(int status) {
    return status == 10 || status == 11;
  }

  
  public static boolean isImageOrVideoMessage(SuperChatMessage message) {
	    return isImageOrVideoType(message.getStatus());
	  }
  public static boolean isImageOrVideoType(int status) {
	    return isImageType(status) || isVideoType(status);
	  }

  public static boolean isImageType(int status) {
    return status == 20;
  }
  
  public static boolean isVideoType(int status) {
	    return status == 30;
	  }
  
  public static boolean isFileMessage(SuperChatMessage message) {
	    return isFileType(message.getStatus());
	  }
  
  public static boolean isFileType(int status) {
	    return status == 40;
	  }

}
