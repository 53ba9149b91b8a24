/*
 * Checks a recorded audio file and uploads it through the inherited uploadFile, reporting the
 * outcome once through ClientEvents. A missing path, a file estimated at over 30 seconds, an
 * unreadable file, or an upload that returns no member or no id each raise a failure code.
 * Otherwise the finish event carries the returned id as the upload address.
 */
package mobi.normerio.lib.im;

import com.talkray.arcvoice.ArcError;

import java.io.File;

import mobi.normerio.lib.wire.control.MemberList;

public final class AudioUploadTask  extends MediaUploadTask {

	private String  filePath;




	public AudioUploadTask(String audioFilePath) {
		super(new PendingMessage(null));
		this.filePath=audioFilePath;
	}
	public void run() {
		String uploadUrl=null;
		if(filePath==null){
			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onUploadFailed(null,ArcError.INVALID_FILE);
			return;
		}
		
		int duration = 0;
		try{
			duration = VoiceRecordingManager.getDurationSeconds(new File(filePath));
			// The estimate counts whole seconds, so a file judged at 30900 ms gives 30 and still
			// passes.
			if(duration>30){
				com.talkray.arcvoice.client.ClientEvents.INSTANCE.onUploadFailed(filePath, ArcError.AUDIO_MESSAGE_TOO_LARGE);
				return;
			}
		}catch(Exception e){
			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onUploadFailed(filePath,ArcError.INVALID_FILE);
			return;
		}
		MemberList.MemberInfo member = uploadFile(filePath, true);
		if(member==null){
			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onUploadFailed(filePath,ArcError.UPLOAD_FAILURE);
			return;
		}

		uploadUrl=member.id;
		if(uploadUrl==null){
			com.talkray.arcvoice.client.ClientEvents.INSTANCE.onUploadFailed(filePath,ArcError.UPLOAD_FAILURE);
			return;
		}

		com.talkray.arcvoice.client.ClientEvents.INSTANCE.onUploadFinished(uploadUrl, filePath);
	
	}


}
