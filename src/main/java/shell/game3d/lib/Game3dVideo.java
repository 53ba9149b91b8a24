/*
 * Plays a cut-scene video full-screen on a SurfaceView and stops the native movie when playback
 * ends or the player taps to skip. The constructor registers the view as its own surface callback.
 * Once the surface exists, playVideo loads the file and starts it, then allows skipping after 3
 * seconds. playMedia puts the shared GameContext.VIDEO_VIEW on top of the content view.
 * removeMedia stops and releases the player, then detaches and clears that shared view. Completion
 * and skip both queue Java2C.StopMovie on the GL thread.
 */
package shell.game3d.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.File;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.C2Java;
import shell.jni.Java2C;

/**
 * 视频播放类
 */
public class Game3dVideo extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * 是否跳过cg判断
	 */
	private boolean CAN_QUIT;
	
	private SurfaceHolder holder;

	private MediaPlayer mMediaPlayer = new MediaPlayer();
	
	private String filename;

	public Game3dVideo(Context context, String filename)
	{
		super(context);
		this.filename = filename;
		holder = getHolder();
		// Without this registration surfaceCreated never fires, so playback would never start.
		holder.addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Playback waits for this callback because setDisplay needs a surface that already exists.
		playVideo(filename);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Masking drops the pointer-index bits, so only the last finger's ACTION_UP can skip;
		// returning true consumes every event.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_UP:
				// A null VIDEO_VIEW means removeMedia already ran; CAN_QUIT stays false until 3
				// seconds after start.
				if(GameContext.VIDEO_VIEW != null && CAN_QUIT){
					removeMedia();
					GameManager.getInstance().runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Java2C.StopMovie();
						}
					});
					C2Java.AddTrackingEvent("gameSkipCG", "");
				}
				break;
		}
		return true;
	}
	
	private void playVideo(final String filename) 
	{
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) 
					{
						removeMedia();
						GameManager.getInstance().runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Java2C.StopMovie();
							}
						});
					}
				});
		
		if (mMediaPlayer.isPlaying()) 
		{
			mMediaPlayer.reset();
		}
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDisplay(holder);
		
		try {
			// An existing SD-card copy of the named file is used; otherwise the bundled asset
			// Sound/cg.mp4 plays, whatever name was passed.
			File file = new File(GameContext.PATH_SDCARD_RES + "Sound/" + filename);
			if (file.exists()) {
				mMediaPlayer.setDataSource(file.getAbsolutePath());
			} else {
				AssetFileDescriptor localAssetFileDescriptor = GameContext.CONTEXT.getAssets().openFd("Sound/cg.mp4");
				mMediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor(), 
						localAssetFileDescriptor.getStartOffset(), localAssetFileDescriptor.getLength());
				localAssetFileDescriptor.close();
			}
			mMediaPlayer.setLooping(false);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMediaPlayer.start();
		// Skipping turns on 3000 ms after start, through the UI handler.
		GameContext.HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				CAN_QUIT = true;
			}
		}, 3000);
	}
	
	public void playMedia()
	{
		Game3dMusic.pauseBackgroundMusic();
		// Keeps the video surface drawn above the GL game surface.
		GameContext.VIDEO_VIEW.setZOrderOnTop(true);
		ViewGroup vg = (ViewGroup) GameContext.VIDEO_VIEW.getParent();
		// addContentView throws if the view already has a parent, so the view is detached first.
		if (vg != null)
		{
			vg.removeView(GameContext.VIDEO_VIEW);
		}
		GameContext.CONTEXT.addContentView(GameContext.VIDEO_VIEW, 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	public void removeMedia()
	{
		// If the shared view is already cleared, only the player is stopped and released.
		if(GameContext.VIDEO_VIEW == null){
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}
			return;
		}
		mMediaPlayer.stop();
		mMediaPlayer.release();
		
		ViewGroup parent = (ViewGroup) GameContext.VIDEO_VIEW.getParent();
		parent.removeView(GameContext.VIDEO_VIEW);
		GameContext.VIDEO_VIEW = null;
	}

}
