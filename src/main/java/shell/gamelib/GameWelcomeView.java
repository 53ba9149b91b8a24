/*
 * Runs the game shell's splash and loading screen. It shows logo images and decides whether
 * bundled resources must be copied to external storage. It then checks media downloads and code or
 * resource updates through native bridge classes, and animates a shared progress bar while those
 * run. normalprocess starts a timed chain on GameContext.HANDLER: after 2 s it swaps the logo and
 * calls normalCopy, and 2.1 s later logoInTask waits until NEED_COPY_RES is false before checking
 * media and updates. Results reach the UI as handler messages keyed by "dailogType", and
 * GameContext.GAME_STATUS decides which progress runnable keeps reposting itself.
 */
package shell.gamelib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import shell.gamelib.GameManager.GameStatus;
import shell.jni.Java2C;
import shell.jni.UpdateCodeJava2C;
import shell.jni.UpdateResJava2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.DialogTipsManager.DialogEnum;
import shell.support.Param;
import shell.support.ResourceUtil;
import shell.support.UpdateRelatedEnum;

/**
 * Image view that registers itself as the global welcome and loading view and owns the progress
 * bar runnables.
 */
public  class GameWelcomeView extends AppCompatImageView {
	/**
	 * Becomes true on the first window focus gain, so the check in onWindowFocusChanged passes
	 * only once.
	 */
	private boolean runone;
	
	/**
	 * Read by DrawUpdateCodeProgress: while false and a total size is known, the bar is drawn full
	 * with no KB text.
	 */
	public static boolean UPDATE_CODE = false;
	/**
	 * Written by checkCopyRes; logoInTask keeps reposting itself while this is true, so update
	 * checks wait on it.
	 */
	public static boolean NEED_COPY_RES = false;
	/**
	 * Declared before fadeInTask, so it is already set when that runnable's field initializers
	 * load their bitmaps.
	 */
	private String loading_image_name = "loading1";
	
	public GameWelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the delayed runnable in normalprocess reach this view; a later instance would
		// replace the reference.
		GameContext.WELCOM_AND_LOADING_VIEW = this;
	}

	/**
	 * Only the first focus gain sets runone; focus loss and later gains just pass to the
	 * superclass.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(!hasFocus || runone) return;
		runone=true;
	}


	/**
	 * Must run before setProgressShow, because gameProgressBar is only assigned here. The SDK
	 * check parses the "minSdkVersion" text, so a non-numeric value throws NumberFormatException.
	 */
	public void normalprocess(){
		Bitmap bm = ResourceUtil.readBitMap(getContext(), getResources(),ResourceHelper.getDrawableId(getContext(), "gamelogo"),GameContext.WIDTH,GameContext.HEIGHT);
		setImageBitmap(bm);
		gameProgressBar=GameContext.CONTEXT.findViewById(ResourceHelper.getId(GameContext.CONTEXT, "progressBar"));
		gameProgressBar.initText();
		if(Build.VERSION.SDK_INT < Integer.parseInt(AppUtil.getTextString("minSdkVersion"))){
			// The low-SDK dialog is shown but the splash chain below still starts.
			DialogTipsManager.getInstance().show(DialogEnum.ANDROID_SDK_LOW, DialogEnum.ANDROID_SDK_LOW.getMessage());
		}
		
		// Timeline from this call: second logo and normalCopy at 2000 ms, fadeInTask at 4000 ms,
		// logoInTask at 4100 ms.
		GameContext.HANDLER.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bm = ResourceUtil.readBitMap(getContext(), getResources(),ResourceHelper.getDrawableId(getContext(), "gamelogo1"),GameContext.WIDTH,GameContext.HEIGHT);
				setImageBitmap(bm);
				GameContext.HANDLER.postDelayed(fadeInTask, 2000);
				GameContext.WELCOM_AND_LOADING_VIEW.normalCopy();
				
				GameContext.HANDLER.postDelayed(logoInTask,2100 );
				
			}
		}, 2000);
		
	}

	/**
	 * Does nothing when checkCopyRes finds no copy needed. On a space or storage failure it
	 * returns early with NEED_COPY_RES still true, so logoInTask keeps waiting.
	 */
	public void normalCopy(){
		checkCopyRes();
		if(NEED_COPY_RES){
			// Required free space is 1000 without full media and 500 with it, in whatever unit
			// AppUtil.haveEnoughFree uses.
			int freeSpace = 0;
			if(!GameContext.isFullyMedia()){
				freeSpace = 1000;		
			}else{
				freeSpace=500;	
			}
			try {
				// An exception from the free-space query shows the storage error dialog directly
				// instead of posting a handler message.
				if(AppUtil.haveEnoughFree(AppUtil.getSDCardPath(getContext()), freeSpace)){
				}else{
					GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.NOT_ENOUGH_FREE);
					return;
				}
			} catch (Exception e) {
				DialogTipsManager.getInstance().show(DialogEnum.EXTERNAL_STORAGE_ERROR, DialogEnum.EXTERNAL_STORAGE_ERROR.getMessage());
				return;
			}
			AppUtil.clearResFile(GameContext.CONTEXT,GameContext.PATH_SDCARD_RES);
			AppUtil.clearResFile(GameContext.CONTEXT,GameContext.PATH_DATA + File.separator);
			// Clearing the stored hash means a later force.apk can only be installed directly
			// after a new hash is saved; commit writes synchronously.
			GameContext.SHELL_SP.edit().putString("forceMd5", "").commit();

			GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_COPY);
			return;
		}
		
	}
	
	/**
	 * Returns true whenever it has set status DOWNLOAD_MEDIA and sent a download message whose
	 * "type" is 2, 1 or 0. It returns false only when the pak check returns 0 and the Sound folder
	 * exists.
	 */
	public boolean checkDownloadMedia(){
		String md5_media1 = GameContext.SHELL_SP.getString("media1Md5", "");
		String md5_media2 = GameContext.SHELL_SP.getString("media2Md5", "");
		
		// Type 3 makes DrawDownloadMediaProgress show three-part labels (1/3, 2/3, 3/3).
		GameContext.DOWNLOAD_MEDIA_TYPE = 3;
		
		// A zero result leads only to the Sound folder check; any other result goes on to
		// validationMedia.
		int result = UpdateCodeJava2C.checkPakBag(GameContext.PATH_SDCARD_RES,md5_media1,md5_media2);
		if(result == 0){
			if(!new File(GameContext.PATH_SDCARD_RES + File.separator + "Sound").exists()){
				GameContext.GAME_STATUS = GameStatus.DOWNLOAD_MEDIA;
				GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DOWNLOAD_MEDIA,"type",2);
				return true;
			}else{
				return false;
			}
		}else{
			result = UpdateCodeJava2C.validationMedia(2,GameContext.PATH_SDCARD_RES_TEMP,GameContext.PATH_SDCARD_RES,GameContext.DOWNLOAD_MEDIA_TYPE);
			if(result == 0){
				GameContext.GAME_STATUS = GameStatus.DOWNLOAD_MEDIA;
				GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DOWNLOAD_MEDIA,"type",1);
				return true;
			}else{
				String md = UpdateCodeJava2C.getBaseVersion(GameContext.PATH_SDCARD_RES);
				// Drops the last two characters of versions longer than three, e.g. "1.0.501"
				// becomes "1.0.5"; shorter values are compared unchanged.
				if(md.length() > 3) md = md.substring(0, md.length()-2);
				// On a version mismatch the temp media folder is deleted and a media scanner
				// broadcast is sent for its path before downloading.
				if(!md.equals( AppUtil.getVersionName(getContext()))){
					File file = new File(GameContext.PATH_SDCARD_RES_TEMP);
					AppUtil.delete(file);
					Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file));  
					getContext().sendBroadcast(intent);
				}
				GameContext.GAME_STATUS = GameStatus.DOWNLOAD_MEDIA;
				GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DOWNLOAD_MEDIA,"type",0);
				return true;
			}
		}
	}
	
	/**
	 * IDs for setProgressShow; PROGRESS_COPY has no case there, and logoInTask passes 0, which
	 * also matches none, so only visibility and tip text change.
	 */
	public static final int   PROGRESS_CHECK_UPDATE = 5 ;
	public static final int   PROGRESS_DOWNLOAD_MEDIA= 6 ;
	public static final int   PROGRESS_UPDATE_CODE = 7 ;
	public static final int   PROGRESS_COPY = 1 ;
	public static final int   PROGRESS_UPDATE_RES = 2 ;
	public static final int   PROGRESS_INITGAME = 3 ;
	
	/**
	 * Runs two stages. The UpdateCodeJava2C check can stop with a dialog or a code update offer.
	 * The resource check after loading InterfaceJava2C ends in a dialog, a forced APK install, or
	 * goGameTask when nothing needs updating.
	 */
	public void checkUpdate(){
		
		if(!AppUtil.networkConnected(getContext())){
			GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.NOT_IN_NETWORK);
			return;
		}
		
		UpdateCodeJava2C.setPlatForm(GameContext.CHANNEL_BI_KEY);
		// The native int result is mapped to an UpdateRelatedEnum by its type code.
		UpdateRelatedEnum resultEnum = UpdateRelatedEnum.getType(UpdateCodeJava2C.checkVersion(GameContext.PATH_SDCARD_RES, AppUtil.getPackageName(getContext())));
		if(resultEnum.equals(UpdateRelatedEnum.RESULT_FAILURE)){
			GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType",DialogEnum.UPDATE_FAILD);
			return;
		}else if(resultEnum.equals(UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE)){
			// Unlike the plain failure branch, this one records the type in
			// GameContext.UPDATE_TYPE before asking to continue.
			GameContext.UPDATE_TYPE = UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE;
			GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.UPDATE_CONTINUE_CHECK);
			return;
		}else if(resultEnum.equals(UpdateRelatedEnum.UPDATE_PACKAGE) || resultEnum.equals(UpdateRelatedEnum.UPDATE_PACKAGE_GOTOURL)){

		}else{
			// Reached for every result except the two failures and the two package types, which
			// skip the code check and go straight to the resource stage.
			GameContext.UPDATE_TYPE = UpdateRelatedEnum.getType(UpdateCodeJava2C.checkCodeVersion());
			if(GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.UPDATE_CODE)){
				GameContext.GAME_STATUS = GameStatus.UPDATE_CODE;
				// Uses the code check's type code when the first check found nothing, otherwise
				// the first check's own code.
				String sizeStr = UpdateCodeJava2C.getUpdateFileSize(resultEnum.equals(UpdateRelatedEnum.UPDATE_NONE) ? GameContext.UPDATE_TYPE.typeCode : resultEnum.typeCode);
				GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.UPDATE,"updateSize",sizeStr);	
				return;
			}
		}
		
		// The native library is loaded before any UpdateResJava2C or Java2C call below.
		AppUtil.mLoadLibrary(GameContext.PATH_DATA,"InterfaceJava2C");
		UpdateResJava2C.initHttpJava2C(getContext().getAssets());
		UpdateResJava2C.setPlatForm(GameContext.CHANNEL_BI_KEY);
		Java2C.setPlatformChannel(GameContext.CHANNEL_BI_KEY);
		Java2C.setPlatformChannelSub(GameContext.CHANNEL_SUB);
		GameContext.UPDATE_TYPE = UpdateRelatedEnum.getType(UpdateResJava2C.checkVersion(GameContext.PATH_SDCARD_RES, AppUtil.getPackageName(getContext())));
		if(GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.RESULT_FAILURE)){
			GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType",DialogEnum.UPDATE_FAILD);
		}else if(GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE)){
			GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.UPDATE_CONTINUE_CHECK);
		}else if(GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.UPDATE_NONE)){
			GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
		}else{
			GameContext.GAME_STATUS = GameStatus.UPDATE;
			String sizeStr = UpdateResJava2C.getUpdateFileSize(GameContext.UPDATE_TYPE.typeCode);
			// A force.apk whose MD5 matches the stored forceMd5 is installed at once. Any other
			// existing force.apk triggers the existing-APK dialog. Only without a file does the
			// 400 free-space check pick the forced update or not-enough-space dialog.
			if(GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.UPDATE_PACKAGE)){
				// Names are appended without a separator here and in checkCopyRes, so
				// PATH_SDCARD_RES is expected to end with one.
				File file = new File(GameContext.PATH_SDCARD_RES + "force.apk");
				String forceMd5 = GameContext.SHELL_SP.getString("forceMd5", "");
				// fileMd5 returns "" on any read error, which never matches the non-empty stored
				// hash.
				if(!forceMd5.isEmpty() && file.exists() && forceMd5.equalsIgnoreCase(fileMd5(file))){
					String path = GameContext.PATH_SDCARD_RES+"force.apk";
					AppUtil.installApk(GameContext.CONTEXT, path);
					return;
				}else if(file.exists()) {
					GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType",DialogEnum.UPDATE_FORCE_APK_EXIST);
					return;
				}

				if(AppUtil.haveEnoughFree(GameContext.PATH_SDCARD_RES, 400)){
					GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.UPDATE_FORCE,"updateSize",sizeStr);
				}else{
					GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.NOT_ENOUGH_FREE);
				}
			}else {
				GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.UPDATE,"updateSize",sizeStr);
			}
		}
		
	}
	
	
	/**
	 * A copy is needed when the stored versionNum (0 if absent) differs from the app versionCode,
	 * or any of the three marker files is missing. On a fresh install, 0 against a versionCode of,
	 * say, 12 sets the flag true.
	 */
	public void checkCopyRes(){

		int loacalVersionNum = GameContext.SHELL_SP.getInt("versionNum", 0);

		File resVersionFile = new File(GameContext.PATH_SDCARD_RES+"resVersion.xml");
		File codeVersionFile = new File(GameContext.PATH_SDCARD_RES+"codeVersion.xml");
		File pakFile = new File(GameContext.PATH_SDCARD_RES+"MediaWeek.pak");


		if(loacalVersionNum != AppUtil.getVersionCode(getContext()) || !codeVersionFile.exists() || !resVersionFile.exists() || !pakFile.exists()){
			NEED_COPY_RES = true;
			return;
		}		
		NEED_COPY_RES = false;
	}
	

	 /**
	  * Its bitmaps load once, when the view is constructed, which field order and the completed
	  * super constructor allow. Each run shows the current image and toggles it every 5 s.
	  */
	 private Runnable fadeInTask = new Runnable(){
		private Bitmap loading1 = ResourceUtil.readBitMap(getContext(), getResources(), ResourceHelper.getDrawableId(getContext(), loading_image_name),GameContext.WIDTH,GameContext.HEIGHT);
		private Bitmap loading2 = ResourceUtil.readBitMap(getContext(), getResources(), ResourceHelper.getDrawableId(getContext(), loading_image_name),GameContext.WIDTH,GameContext.HEIGHT);
        private Bitmap loadingNow = loading1;
		
		public void run() {
			setImageBitmap(loadingNow);
			loadingNow = (loadingNow== loading1) ? loading2: loading1;
			// Once status is PLAYING it stops rescheduling, keeping the image set by this run.
			if(GameManager.onGoing(GameStatus.PLAYING)) return;
			GameContext.HANDLER.postDelayed(this,5000);
		}
	 };

	 /**
	  * Reposts itself with no delay, so it runs on every handler turn until NEED_COPY_RES clears.
	  * Then it sets the "check update" tip and runs the checks in a separate, later message.
	  */
	 private Runnable logoInTask = new Runnable(){
		public void run() {			
			if(NEED_COPY_RES){
				// keep waiting until the resource copy has finished
				GameContext.HANDLER.post(this);
			}else{
				GameContext.HANDLER.post(new Runnable(){
					public void run() {
						setProgressShow(0,"progressTip",AppUtil.getTextString("progress_check_update"));
						GameContext.HANDLER.post(new Runnable() {
							@Override
							public void run() {
								// When CDN media is enabled and checkDownloadMedia starts a
								// download, the update check is skipped; otherwise checkUpdate
								// runs.
								if(GameContext.isCdnMedia() && checkDownloadMedia()){
									
								}else{
									checkUpdate();
								}
							}
						});
					}
				});
			}
		}
	};
	
	/**
	 * Assigned in normalprocess; setProgressShow and every Draw runnable dereference it.
	 */
	private GameProgressBar gameProgressBar;
	
	/**
	 * params are key/value pairs read by Param, e.g. ("progressTip", text, "showVersion", true).
	 * Draw runnables are created on first use and reused, so their fields carry over between
	 * calls; the update ones reset sizeMax to 0.
	 */
	public void setProgressShow(int WHICH_PROGRESS,Object... params) {
		Param param = new Param(params);
		gameProgressBar.setAllVisibility(View.VISIBLE);
		gameProgressBar.setTextTip(param.getString("progressTip"));
		switch (WHICH_PROGRESS) {
		case PROGRESS_CHECK_UPDATE:
			gameProgressBar.setTextProgressTip("");
			gameProgressBar.getProgressTextView().setVisibility(View.GONE);
			gameProgressBar.setVisibility(View.GONE);
			break;
		case PROGRESS_DOWNLOAD_MEDIA:
			if(drawDownloadMediaProgress==null) drawDownloadMediaProgress = new DrawDownloadMediaProgress();
			GameContext.HANDLER.post(drawDownloadMediaProgress);
			break;
		case PROGRESS_UPDATE_CODE:
			if(drawUpdateCodeProgress==null) drawUpdateCodeProgress = new DrawUpdateCodeProgress();
			drawUpdateCodeProgress.sizeMax=0;
			gameProgressBar.setMax(0);
			gameProgressBar.setTextProgressTip("");
			GameContext.HANDLER.post(drawUpdateCodeProgress);
			break;
		case PROGRESS_UPDATE_RES:
			if(drawUpdateResProgress==null)  drawUpdateResProgress = new DrawUpdateResProgress();
			if(param.getBoolean("showVersion")){
				String curVer = UpdateResJava2C.getCurVersion(GameContext.PATH_SDCARD_RES);
				String upVer = UpdateResJava2C.getUpVersion();
				// Both version strings drop their last two characters, so each must be at least
				// two characters long.
				String cur = AppUtil.getTextString("progress_res_cur_version") + " "+curVer.substring(0, curVer.length()-2) ;
				String up = AppUtil.getTextString("progress_res_up_version") + " "+upVer.substring(0, upVer.length()-2) ;
				gameProgressBar.setTextResCurVersion( cur );
				gameProgressBar.setTextResUpVersion(up);
			}
			drawUpdateResProgress.sizeMax=0;
			gameProgressBar.setMax(0);
			gameProgressBar.setTextProgressTip("");
			GameContext.HANDLER.post(drawUpdateResProgress);
			break;
		case PROGRESS_INITGAME:
			gameProgressBar.setTextResCurVersion("");
			gameProgressBar.setTextResUpVersion("");
			gameProgressBar.setMax(100);
			if(drawInitProgress==null) drawInitProgress = new DrawInitProgress();
			GameContext.HANDLER.post(drawInitProgress);
			break;
		}
	}
	


	/**
	 * Simulated init progress. It displays 0 to 88 every 50 ms (about 4.45 s), then waits 1 s
	 * after each of 89 to 99 and stops after showing 100. Once status is PLAYING the delay becomes
	 * 0 and it finishes quickly.
	 */
	private class DrawInitProgress implements Runnable{
		public int progress=0;
		public int delayed=50;
		@Override
		public void run() {
			gameProgressBar.setProgress(progress);
			gameProgressBar.setTextProgressTip(progress+"%");
			progress++;
			if(progress>=90 && progress<100) delayed=1000;
	    	if(GameManager.onGoing(GameStatus.PLAYING)) delayed=0;
			if(progress<=100) GameContext.HANDLER.postDelayed(this, delayed);
		}
	}
	
	/**
	 * Polls the resource download every 25 ms while status is UPDATE. Byte counts become KB by
	 * integer division, e.g. 1536000 becomes 1500. It stops on lost network (after a dialog) or
	 * when validation starts, leaving the bar full.
	 */
	private class DrawUpdateResProgress implements Runnable{
		public int sizeMax;
		@Override
		public void run() {
			if( !AppUtil.networkConnected(getContext())){
				GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.NOT_IN_NETWORK);	
				return;
			}
			int curSize = UpdateResJava2C.getCurDownLoadSize(),max =0;
			curSize = curSize /1024;
			max = UpdateResJava2C.getDownLoadSize();
			max =  max /1024;
			// A zero total is ignored; until a nonzero total arrives, sizeMax stays 0 and the KB
			// text stays empty.
			if(sizeMax!=max && max!=0){
				sizeMax =  max;
				gameProgressBar.setMax(sizeMax);
			}

			String progress_percent="";
			if(sizeMax>0){
				progress_percent=curSize+"KB/"+sizeMax+"KB";
				gameProgressBar.setProgress(curSize);
			}
			gameProgressBar.setTextProgressTip(progress_percent);
			if(UpdateResJava2C.getIsValidation()){
				gameProgressBar.setTextTip(AppUtil.getTextString("progress_res_validate"));
				gameProgressBar.setTextProgressTip("");
				gameProgressBar.setProgress(gameProgressBar.getMax());
				return;
			}
			if(GameManager.onGoing(GameStatus.UPDATE)) GameContext.HANDLER.postDelayed(this,25);
		}
	}
	
	
	/**
	 * Same polling as the resource version, using UpdateCodeJava2C counters while status is
	 * DOWNLOAD_MEDIA. Labels come from the 1-based file index, so for types 2 and 3 the index must
	 * be 1 to 3.
	 */
	private class DrawDownloadMediaProgress implements Runnable{
		public int sizeMax;
		private String[] textTips=null;
		@Override
		public void run() {

			if( !AppUtil.networkConnected(getContext())){
				GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.NOT_IN_NETWORK);	
				return;
			}
			
			int curSize = UpdateCodeJava2C.getCurDownLoadSize(),max =0;
			curSize = curSize /1024;
			max = UpdateCodeJava2C.getDownLoadSize();
			max =  max /1024;
			if(sizeMax!=max && max!=0){
				sizeMax =  max;
				gameProgressBar.setMax(sizeMax);
			}

			String progress_percent="";
			if(sizeMax>0){
				progress_percent=curSize+"KB/"+sizeMax+"KB";

				
				// A finished status shows the bar full with the validation tip and no KB text.
				if(GameContext.GAME_STATUS.isFinish()){
					gameProgressBar.setTextTip(AppUtil.getTextString("progress_res_validate"));
					gameProgressBar.setProgress(sizeMax);
					progress_percent="";
				}else{
					gameProgressBar.setProgress(curSize);
					String text ="";
					int index = UpdateCodeJava2C.getCurDownLoadIndex();
					switch (GameContext.DOWNLOAD_MEDIA_TYPE) {
						case 1:
						text = AppUtil.getTextString("progress_download_media");
						break;
						case 2:
						String media =AppUtil.getTextString("progress_download_media");
						// textTips is built once, so the type seen on first use fixes the labels
						// for this instance.
						if(textTips==null) textTips = new String[] { AppUtil.getTextString("progress_download_media")+"(1/2)", AppUtil.getTextString("progress_download_media")+"(1/2)",AppUtil.getTextString("progress_download_sound")+"(2/2)"};
						text = textTips[index-1];
						break;
						case 3:
						String m =AppUtil.getTextString("progress_download_media");
						if(textTips==null) textTips = new String[] { m+"(1/3)", m+"(2/3)",AppUtil.getTextString("progress_download_sound")+"(3/3)"};
						text = textTips[index-1];
						break;
					}
					if(!text.isEmpty()) gameProgressBar.setTextTip(text);
				}				
			}
			gameProgressBar.setTextProgressTip(progress_percent);
			if(GameManager.onGoing(GameStatus.DOWNLOAD_MEDIA)) GameContext.HANDLER.postDelayed(this,25);
		}
	}
	
	/**
	 * Polls code update progress every 25 ms while status is UPDATE_CODE, with the same KB
	 * conversion and zero-total rule.
	 */
	private class DrawUpdateCodeProgress implements Runnable{
		public int sizeMax;
		@Override
		public void run() {
			if( !AppUtil.networkConnected(getContext())){
				GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG,"dailogType",DialogEnum.NOT_IN_NETWORK);	
				return;
			}
			int curSize = UpdateCodeJava2C.getCurDownLoadSize(),max =0;
			curSize = curSize /1024;
			max = UpdateCodeJava2C.getDownLoadSize();
			max =  max /1024;
			if(sizeMax!=max && max!=0){
				sizeMax =  max;
				gameProgressBar.setMax(sizeMax);
			}

			String progress_percent="";
			if(sizeMax>0){
				progress_percent=curSize+"KB/"+sizeMax+"KB";
				gameProgressBar.setProgress(curSize);
				if(!UPDATE_CODE) {
					progress_percent="";
					gameProgressBar.setProgress(gameProgressBar.getMax());
				}
			}
			gameProgressBar.setTextProgressTip(progress_percent);
			
			if(GameManager.onGoing(GameStatus.UPDATE_CODE)) GameContext.HANDLER.postDelayed(this,25);
		}
		
	}

	/**
	 * Divisor for DrawCleanProgress. When it is 0, a positive I_PROGRESS_VALUE gives Infinity,
	 * clamped to 100; a zero value gives NaN, which casts to 0.
	 */
	private long copySizeMax;
	private DrawInitProgress drawInitProgress;
	private DrawDownloadMediaProgress drawDownloadMediaProgress;
	private DrawUpdateResProgress drawUpdateResProgress;
	private DrawUpdateCodeProgress drawUpdateCodeProgress;
	private DrawCleanProgress drawCleanProgress;
	
	
	/**
	 * Shows I_PROGRESS_VALUE as a percentage of copySizeMax, capped at 100, e.g. 250 of 1000 gives
	 * 25%. finish is set after the repost decision, so one extra frame at 100% runs before it
	 * stops.
	 */
	private class DrawCleanProgress implements Runnable{
		private boolean finish;
		@Override
		public void run() {			
			int progress = (int)Math.min(GameContext.I_PROGRESS_VALUE*1.0/copySizeMax * 100,100);
			gameProgressBar.setProgress(progress);
			gameProgressBar.setTextProgressTip(progress+"%");
			if(GameManager.onGoing(GameStatus.UPDATE) && !finish) GameContext.HANDLER.postDelayed(this,50);
			finish = progress>=100;
		}
	}
	

	// total size of the bundled code and resource assets to be copied
	private long needCopyMaxSize(){
		// Sums available() of each opened asset as its size: every file under copy_code, and
		// entries under copy_res, going one level into names without a dot. Any IOException ends
		// the loop and returns the partial total.
		long fileSize = 0;
		try {
			String copyDirRes=AppUtil.getTextString("copy_res");
			String copyDirCode=AppUtil.getTextString("copy_code");	
			String[] fileNames = getResources().getAssets().list(copyDirRes);
			String[] filesCode = getResources().getAssets().list(copyDirCode);
			for(String fName : filesCode){
				fileSize+=getResources().getAssets().open(copyDirCode+"/"+fName).available();
			}
			
			for(String fName : fileNames){
				if(!fName.contains(".")){
					for(String s : getResources().getAssets().list(copyDirRes+"/"+fName)){
						fileSize+=getResources().getAssets().open(copyDirRes+"/"+fName+"/"+s).available();
					}
				}else{
					fileSize+=getResources().getAssets().open(copyDirRes+"/"+fName).available();	
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	/**
	 * Reads the file in 8 KB chunks and returns the MD5 as lowercase hex, two digits per byte,
	 * e.g. byte -1 gives "ff". A missing file or any error gives "".
	 */
	static String fileMd5(File file){
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
			StringBuilder sb = new StringBuilder();
			for(byte b : digest.digest()) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

};
