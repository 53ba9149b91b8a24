package shell.game3d.lib;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.lang3.StringUtils;

import shell.gamelib.GameContext;
import shell.thirdpart.LiveShow173;

/**
 * Holds one shared background MediaPlayer; every member is static, so all callers share one track,
 * one path and one volume pair.
 */
public class Game3dMusic {

	/** 左声道 **/
	public static float mLeftVolume;
	/** 右声道 **/
	public static float mRightVolume;
	/** Background Audio MediaPlayer */
	public static MediaPlayer mBackgroundMediaPlayer;
	/** Is current music paused? */
	public static boolean mPaused;
	/** current music file path */
	public static String mCurrentPath;
	/** 是否循环 **/
	public static boolean mIsLoop;

	static {
		// Runs once at class load, so volumes start at 0.5 and no player or path is set before any
		// call.
		initData();
	}

	public static void preloadBackgroundMusic(String path) {
		// A repeat preload of the same path keeps the existing player and its playback position.
		if (mCurrentPath == null || !mCurrentPath.equals(path)) {
			if (mBackgroundMediaPlayer != null) {
				mBackgroundMediaPlayer.release();
			}
			// createMediaplayer returns null on any failure, yet the path is still recorded, so
			// later calls with that path do not retry.
			mBackgroundMediaPlayer = createMediaplayer(path);
			mCurrentPath = path;
		}
	}

	/**
	 * Returns without change while LiveShow173.ON_PLAYING is set, so music cannot start over a
	 * playing video.
	 */
	public static void playBackgroundMusic(String path, boolean isLoop) {
		// 如果视频在播放，音乐播放不了
		if (LiveShow173.ON_PLAYING)
			return;

		if (mCurrentPath == null) {
			mBackgroundMediaPlayer = createMediaplayer(path);
			mCurrentPath = path;
		} else if (!mCurrentPath.equals(path)) {
			if (mBackgroundMediaPlayer != null) {
				mBackgroundMediaPlayer.release();
			}
			mBackgroundMediaPlayer = createMediaplayer(path);
			mCurrentPath = path;
		}

		if (mBackgroundMediaPlayer != null) {
			try {
				// A paused track restarts from the beginning rather than resuming; a playing
				// track jumps back to 0 and keeps playing.
				if (mPaused) {
					mBackgroundMediaPlayer.seekTo(0);
					mBackgroundMediaPlayer.start();
				} else if (mBackgroundMediaPlayer.isPlaying()) {
					mBackgroundMediaPlayer.seekTo(0);
				} else {
					mBackgroundMediaPlayer.start();
				}
				mBackgroundMediaPlayer.setLooping(isLoop);
				mPaused = false;
				mIsLoop = isLoop;
			} catch (Exception e) {

			}
		}
	}

	public static void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			// stop() leaves the player in the stopped state; it is prepared again so that a later
			// start() plays the same track from the beginning.
			mBackgroundMediaPlayer.stop();
			try {
				mBackgroundMediaPlayer.prepare();
			} catch (Exception e) {

			}
			mPaused = false;
		}
	}

	public static void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			if (mBackgroundMediaPlayer.isPlaying()) {
				mBackgroundMediaPlayer.pause();
				mPaused = true;
			}
		}
	}

	public static void resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mPaused
				&& !LiveShow173.ON_PLAYING) {
			// Only resumes a track paused through pauseBackgroundMusic, and never while a video
			// plays.
			mBackgroundMediaPlayer.start();
			mPaused = false;
		}
	}

	/**
	 * 重新播放
	 */
	public static void rewindBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			// Replays the current path with the last loop flag, restarting from 0.
			playBackgroundMusic(mCurrentPath, mIsLoop);
		}
	}

	public static boolean isBackgroundMusicPlaying() {

		if (mBackgroundMediaPlayer == null) {
			return false;
		} else {
			return mBackgroundMediaPlayer.isPlaying();
		}
	}

	public static void end() {
		// release bg music
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
		}
		// Resets volume to 0.5 as well, so a volume set earlier is lost after end().
		initData();
	}

	/**
	 * @return the volume (float) of the background music after it's adjusted
	 */
	public static float getBackgroundVolume() {
		if (mBackgroundMediaPlayer != null) {
			// Returns the stored volume, not one read back from the player; 0 whenever no player
			// exists.
			return (mLeftVolume + mRightVolume) / 2;
		}
		return 0;
	}

	/**
	 * Set background music volume.
	 * 
	 * 0.0 is the minimum value. 1.0 is the maximum value.
	 * 
	 * @param volume
	 *            The background music volume.
	 */
	public static void setBackgroundVolume(float volume) {
		// Clamps into [0, 1]; for example 1.7 becomes 1.0 and -0.2 becomes 0.0.
		if (volume < 0.0f)
			volume = 0.0f;

		if (volume > 1.0f)
			volume = 1.0f;

		// The stored value also applies to players created later, since createMediaplayer sets it.
		mRightVolume = mLeftVolume = volume;

		if (null != mBackgroundMediaPlayer)
			mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
	}

	/**
	 * mIsLoop is not reset here and keeps its last value.
	 */
	public static void initData() {
		mLeftVolume = 0.5f;
		mRightVolume = 0.5f;
		mBackgroundMediaPlayer = null;
		mPaused = false;
		mCurrentPath = null;
	}

	/**
	 * Create a prepared MediaPlayer for an audio file, looked up first under
	 * the SD card resource "Sound/" folder, then as the given path, then in
	 * the assets "Sound/" folder.
	 * 
	 * @param _path
	 *            The file path of an audio.
	 * @return An MediaPlayer instance, or null on failure.
	 */
	public static MediaPlayer createMediaplayer(final String _path) {
		AssetFileDescriptor assetFileDescritor = null;
		MediaPlayer mediaPlayer = new MediaPlayer();
		String path = _path;
		// An absolute path is reduced to its file name: "/a/b/x.ogg" becomes "x.ogg", then
		// "Sound/x.ogg".
		if (path.startsWith("/")) {
			path = StringUtils.substring(path,
					StringUtils.lastOrdinalIndexOf(path, "/", 1) + 1);

		}
		path = "Sound/" + path;
		try {
			FileInputStream fis = null;
			File file = new File(GameContext.PATH_SDCARD_RES
					+ File.separator + path);
			if (file.exists()) {
				fis = new FileInputStream(file.getAbsoluteFile());
				// The descriptor is handed to the player before the stream is closed.
				mediaPlayer.setDataSource(fis.getFD());
				fis.close();
			} else {
				File file2 = new File(_path);
				if (file2.exists()) {
					fis = new FileInputStream(file2.getAbsoluteFile());
					mediaPlayer.setDataSource(fis.getFD());
					fis.close();
				} else {
					assetFileDescritor = GameContext.CONTEXT.getAssets()
							.openFd(path);
					mediaPlayer
							.setDataSource(assetFileDescritor.getFileDescriptor(),
									assetFileDescritor.getStartOffset(),
									assetFileDescritor.getLength());
					assetFileDescritor.close();
				}
			}

			// Prepares synchronously, so this call blocks until the file is ready.
			mediaPlayer.prepare();
			mediaPlayer.setVolume(mLeftVolume, mRightVolume);
		} catch (Exception e) {
			// Any failure in lookup or prepare releases the player built above and yields null.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	public static float GetSoundDuration(String path) {
		MediaPlayer player = createMediaplayer(path);
		if (player != null) {
			// Duration is in milliseconds and is -1 when the length is unknown.
			float ret = player.getDuration();
			player.release();
			return ret;
		}
		return 0F;
	}

}
