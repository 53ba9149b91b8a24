/*
 * Downloads one url to one local path with retries and reports the outcome through ClientEvents. A
 * null or empty url, or a FileNotFoundException during a try, fails at once. After a successful
 * download the finish event is raised; otherwise a download failure is raised with the last
 * exception caught.
 */
package mobi.normerio.lib.im;

import com.talkray.arcvoice.ArcError;

import java.io.File;
import java.io.FileNotFoundException;

import mobi.normerio.lib.aws.S3Transfer;
import mobi.normerio.lib.net.ServerConnection;
import mobi.normerio.lib.util.VoiceUtils;

public final class UrlDownloadTask implements Runnable {
	private String url;
	private String path;

	public UrlDownloadTask(String url, String path) {
		super();
		this.url = url;
		this.path = path;
	}

	public void run() {
		
		boolean downloaded = false;
		Exception ex=null;
		
		if(url == null || url.isEmpty()){
			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onDownloadFailed(url, path,ArcError.INVALID_URL,null);
			return;
		}
		try{
			new File(path);
		}catch(Exception e){
			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onDownloadFailed(url, path,ArcError.INVALID_FILE,e);
			return;
		}
		try {
			int retry = 0;
			// Up to five tries with a 1-second pause after each failure, about 5 seconds of
			// waiting in all when every try fails.
			while ((retry < 5) && (!downloaded)) {
				try{
					downloaded = S3Transfer.downloadFile(url,
						 path);
				}catch(FileNotFoundException e){
					com.talkray.arcvoice.client.ClientEvents.INSTANCE.onDownloadFailed(url, path,ArcError.INVALID_FILE,e);
					return;
				}catch(Exception e){
					// Only the last exception is kept for the final failure event; it stays null
					// when every try just returned false, as downloadFile does on a non-200
					// response.
					ex = e;
				}
				if (!downloaded) {
					
					int wait = (retry < 5) ? 1 : 30;
					VoiceUtils.sleep(1000*wait);
					retry++;
				} else {
					File connectionHint = new File(path);
					ServerConnection.getInstance().sendProbeB();
				}
			}
		} catch (Exception e2) {

			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onDownloadFailed(url, path,ArcError.DOWNLOAD_FAILURE,e2);
			return;

		}

		if (downloaded){
			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onDownloadFinished(url, path);
		}else{
			try {
				com.talkray.arcvoice.client.ClientEvents.INSTANCE.onDownloadFailed(url, path,ArcError.DOWNLOAD_FAILURE,ex);
			} catch (Exception e2) {
				com.talkray.arcvoice.client.ClientEvents.INSTANCE.onDownloadFailed(url, path,ArcError.DOWNLOAD_FAILURE,e2);
			}
		}

	}

}
