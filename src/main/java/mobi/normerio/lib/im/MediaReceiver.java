/*
 * Downloads either the preview or the full media of a ChatMessage on a background thread.
 * downloadPreview or downloadMedia sets the url, the target path and the message's downloading and
 * failed flags, then hands this receiver to BackgroundExecutor, whose run does the transfer. run
 * tries the download up to ten times. When every try fails it raises a failure event or marks the
 * message failed; after a successful download it raises the media received event for audio
 * messages.
 */
package mobi.normerio.lib.im;

import com.talkray.arcvoice.ArcError;

import java.io.File;
import java.io.FileNotFoundException;

import mobi.normerio.lib.aws.S3Transfer;
import mobi.normerio.lib.net.ServerConnection;
import mobi.normerio.lib.system.BackgroundExecutor;
import mobi.normerio.lib.util.VoiceUtils;

public final class MediaReceiver implements Runnable {

	private final ChatMessage chatMessage;
	private String url;
	private String path;

	public MediaReceiver(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}

	public void downloadPreview() {
		// The preview address comes from the sender field, and the path is previewPath, which
		// ChatManager sets before the download.
		url = this.chatMessage.message.getPreviewUrl();
		path = this.chatMessage.previewPath;
		this.chatMessage.downloading = true;
		this.chatMessage.failed = false;
		BackgroundExecutor.execute(this);
	}

	public void downloadMedia() {
		url = this.chatMessage.message.getUrl();
		// When ChatManager has not already set mediaPath, a path is derived from the title here
		// and stored on the message.
		if (this.chatMessage.mediaPath == null)
			this.chatMessage.mediaPath = ChatManager.resolveId(this.chatMessage.message
					.getTitle());
		path = this.chatMessage.mediaPath;
		// Non-audio media is marked failed before the transfer starts; after a successful download
		// the end of run clears failed again.
		if (MessageTypes.isAudioMessage(this.chatMessage.message)) {
			this.chatMessage.downloading = true;
			this.chatMessage.failed = false;
		} else {
			this.chatMessage.failed = true;
			this.chatMessage.downloading = false;
		}
		BackgroundExecutor.execute(this);
	}

	@Override
	public void run() {
		try {
			new File(path);
		} catch (Exception e4) {
			com.talkray.arcvoice.client.ClientEvents.INSTANCE
					.onMediaDownloadFailed(ArcError.INVALID_FILE, e4);
		}
		try {
			Exception downloadException = null;
			boolean downloaded = false;
			int attempt = 0;
			// Retry schedule: the first five failed tries each wait 1 second and later ones wait
			// 30 seconds, so ten failures wait 5 + 150 = 155 seconds in all.
			while ((attempt < 10)&&(!downloaded)) {
				try {
					downloaded = S3Transfer.downloadFile(url, path);
				} catch (FileNotFoundException e4) {
					com.talkray.arcvoice.client.ClientEvents.INSTANCE.onMediaDownloadFailed(
							ArcError.INVALID_FILE, e4);
					return;
				} catch (Exception e) {
					downloadException = e;
				}
				if (downloaded) {
					ServerConnection.getInstance().sendProbeB();
					break;
				}

				int wait = attempt >= 5 ? 30 : 1;

				VoiceUtils.sleep(wait * 1000);

				attempt++;
			}
			if (!downloaded) {
				// A preview still marked downloading for image or video fails quietly: no event,
				// the message is marked failed.
				if ((this.chatMessage.downloading)
						&& (!this.chatMessage.failed)
						&& (MessageTypes.isImageOrVideoMessage(this.chatMessage.message))) {
					this.chatMessage.downloading = false;
					this.chatMessage.failed = true;
					return;
				} else {
					com.talkray.arcvoice.client.ClientEvents.INSTANCE.onMediaDownloadFailed(
							ArcError.DOWNLOAD_FAILURE, downloadException);
					return;
				}
			} else {
				// A file message sent by this client returns here without the received event and
				// keeps its failed flag as it was.
				if ((MessageTypes.isFileMessage(this.chatMessage.message))
						&& (this.chatMessage.isFromSelf())) {
					this.chatMessage.downloading = false;
					return;
				}
			}
		} catch (Exception e0) {
			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onMediaDownloadFailed(
					ArcError.DOWNLOAD_FAILURE, e0);
			return;
		}
		if (MessageTypes.isAudioMessage(this.chatMessage.message)) {
			
			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onMediaReceived(chatMessage,path);
		}
		this.chatMessage.downloading = false;
		this.chatMessage.failed = false;
	}

}
