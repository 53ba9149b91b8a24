package mobi.normerio.lib.im;

import java.io.File;

import mobi.normerio.lib.aws.S3Transfer;
import mobi.normerio.lib.net.ServerConnection;
import mobi.normerio.lib.wire.control.MemberList;
import mobi.normerio.lib.util.VoiceUtils;

/**
 * Uploads a pending message's optional preview file and its main media file, then hands the
 * resulting names and URLs back to the pending message.
 */
public class MediaUploadTask implements Runnable {
  private final PendingMessage pending;
  private final String logPrefix;

  public MediaUploadTask(PendingMessage pending) {
    this.pending = pending;
    this.logPrefix = "MediaSender " + pending.getMsgId() + ": ";
  }
  //Fetches URLs from the pool, and requests new ones when needed.
  private UrlPool.UrlEntry fetchUrl() {
    UrlPool.UrlEntry info = null;

    // Tries the pool up to three times; each empty take asks the server for two more URLs, so a
    // null result means all three takes came back empty.
    for (int i = 0; i < 3; i++) {
      info = UrlPool.INSTANCE.takeUrl();
      if (info != null) {
        break;
      }
      UrlPool.INSTANCE.requestUrls(2);
    }
    return info;
  }


  @Override
  public void run() {
          // upload to Amazon S3 using temporary URLs.
          String extraPath = pending.getPreviewPath();
          String audioPath = pending.getPath();
          File extrafile = null, audiofile = null;
          int previewSize = 0;

          try{
            if (extraPath != null){
              extrafile = new File(extraPath);
            }
            audiofile = new File(audioPath);

          }catch (Exception e){
            // ignored; a missing path leaves its file null
          }

          String extraName = null, extraUrl = null, mainName = null, mainUrl = null;

          // A failed preview upload abandons the whole send before the main file is tried.
          if (extraPath != null){
            MemberList.MemberInfo info = uploadFile(extraPath, false);
            if (info == null){
              return;
            }else {
              extraName = info.id;
              extraUrl = info.avatarUrl;
            }
          }

          MemberList.MemberInfo info = uploadFile(audioPath, true);
          if (info == null){
            return;
          }else {
            mainName = info.id;
            mainUrl = info.avatarUrl;
          }

          if (extrafile != null){
            // The preview's byte length and the main file's length are the two sizes of
            // onUploaded; both are cast to int there.
            previewSize = (int)extrafile.length();
          }


          pending.onUploaded(mainName, extraName, mainUrl, extraUrl, previewSize, audiofile.length());

  }

  public MemberList.MemberInfo uploadFile(String audioPath, boolean fromPreview){
      // upload to Amazon S3 using temporary URLs.
      for (int i = 0; i < 3; i++) {
        UrlPool.UrlEntry info = fetchUrl();
        if (info == null) {
          return null;
        }
        // Counted once per URL fetched, not once per upload.
        pending.incrementAttempts();
        boolean uploaded = false;
        for (int j = 0; j < 5; j++) {
          try{
            File file = new File(audioPath);

          } catch (Exception e ){
            e.printStackTrace();
          }
          uploaded = S3Transfer.uploadFromPath(audioPath, info.info.name,
                  info.fromPreview, pending, fromPreview);
          if (uploaded) {
            ServerConnection.getInstance().sendProbeA();
            break;
          }
          // wait one second before retrying
          VoiceUtils.sleep(1000);
        }
        if (uploaded) {
          return info.info;
        }
      }

      return null;

  }
}
