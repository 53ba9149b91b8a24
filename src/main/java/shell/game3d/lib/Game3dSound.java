/*
 * Plays short sound effects through one shared SoundPool and tracks, for each file path, its
 * loaded sound id and the stream ids it has played. initData must run before any other call
 * because it builds the pool and installs the load listener. A path that is not loaded yet is
 * queued in mPlayWhenLoadedEffects, and the listener plays it once loading succeeds. Volume,
 * pause, resume and stop act on the tracked stream ids, and end releases the pool and rebuilds it
 * from empty maps.
 */
package shell.game3d.lib;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

import shell.gamelib.GameContext;

public class Game3dSound {

	/** 左声道 **/
	public static float mLeftVolume;
	/** 右声道 **/
	public static float mRightVolume;

	public static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 10;

	public static final float SOUND_RATE = 1.0f;
	// the sound pool used the play effect
	public static SoundPool mSoundPool;
	// is delete sound pool?
	public static boolean isDelete = false;
	// MAX stream;
	public static int MAX = 0;
	public static String temp = "mySound";

	// save all path to stream id that playing.
	public static final HashMap<String, LinkedList<Integer>> mPathStreamIDsMap = new HashMap<String, LinkedList<Integer>>();

	// stream id returned while the sound is still loading
	public static int mStreamIdSyn;

	// Key: the sound path , Value is sound id
	public static final HashMap<String, Integer> mPathSoundIDMap = new HashMap<String, Integer>();

	public static final int INVALID_STREAM_ID = -1;
	public static final int INVALID_SOUND_ID = -1;

	public static final int SOUND_PRIORITY = 1;

	public static final int SOUND_QUALITY = 5;

	public static ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted> mPlayWhenLoadedEffects = new ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted>();

	public static long lastPauseTime;

	public static long UPTime;

	public static boolean IS_Init = false;

	public static int LOAD_TIME_OUT = 500;

	/**
	 * Builds a pool with up to 10 simultaneous streams on the music stream, and resets both
	 * channels to full volume.
	 */
	public static void initData() {
		mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT,
				AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		mSoundPool.setOnLoadCompleteListener(new OnLoadCompletedListener());

		mLeftVolume = 1.0f;
		mRightVolume = 1.0f;
	}

	public static int preloadEffect(final String path) {
		Integer soundId = mPathSoundIDMap.get(path);
		// A failed load is not cached, so a later call tries to load the file again.
		if (soundId == null) {
			soundId = createSoundIDFromAsset(path);
			if (soundId != INVALID_SOUND_ID) {
				mPathSoundIDMap.put(path, soundId);
			}
		}

		return soundId;
	}

	public static void unloadEffect(final String path) {
		LinkedList<Integer> streamIds = mPathStreamIDsMap.get(path);
		if (streamIds != null) {

			for (Integer tempStreamId : streamIds) {
				// Streams are stopped before the sound is unloaded, so nothing keeps playing from
				// it.
				mSoundPool.stop(tempStreamId);
			}
		}

		mPathStreamIDsMap.remove(path);
		// A path that was never loaded has no sound to unload.
		Integer soundId = mPathSoundIDMap.get(path);
		if (soundId != null) {
			mSoundPool.unload(soundId);
		}
		mPathSoundIDMap.remove(path);
	}

	public static int playEffect(final String path, boolean isLoop) {
		Integer soundId = mPathSoundIDMap.get(path);
		if (soundId != null) {
			return doPlayEffect(path, soundId, isLoop);
		} else {
			Integer tmpSoundId = preloadEffect(path);
			if (tmpSoundId == INVALID_SOUND_ID) {
				return INVALID_STREAM_ID;
			}

			SoundInfoForLoadedCompleted info = new SoundInfoForLoadedCompleted(
					path, tmpSoundId, isLoop);
			// putIfAbsent keeps the first request when the same sound id is queued twice before
			// loading ends.
			mPlayWhenLoadedEffects.putIfAbsent(tmpSoundId, info);

			return mStreamIdSyn;
		}
	}

	public static void stopEffect(int streamId) {
		mSoundPool.stop(streamId);

		for (String key : mPathStreamIDsMap.keySet()) {
			if (mPathStreamIDsMap.get(key).contains(streamId)) {
				mPathStreamIDsMap.get(key).remove(
						mPathStreamIDsMap.get(key).indexOf(
								Integer.valueOf(streamId)));
				// Only the first list holding this stream id is changed.
				break;
			}
		}
	}

	public static void stopEffectByName(String name) {
		LinkedList<Integer> list = mPathStreamIDsMap.get(name);
		if (list == null || list.size() < 1)
			return;
		// Stops the streams but leaves their ids in the map.
		for (int i = 0; i < list.size(); i++) {
			int streamID = list.get(i);
			mSoundPool.stop(streamID);

		}
	}

	public static void pauseEffect(int streamId) {
		mSoundPool.pause(streamId);
	}

	public static void resumeEffect(int streamId) {
		mSoundPool.resume(streamId);
	}

	public static void pauseAllEffects() {
		// autoPause pauses every active stream in the pool, including ones not tracked here.
		mSoundPool.autoPause();
	}

	public static void resumeAllEffects() {
		if (mPathStreamIDsMap.isEmpty()) {
			return;
		}

		for (final Map.Entry<String, LinkedList<Integer>> it : mPathStreamIDsMap
				.entrySet()) {
			LinkedList<Integer> streamIds = it.getValue();
			for (int streamId : streamIds) {
				mSoundPool.resume(streamId);
			}
		}
	}

	// stop all playing sound effect
	public static void stopAllEffects() {
		if (mPathStreamIDsMap.isEmpty()) {
			return;
		}

		for (Map.Entry<String, LinkedList<Integer>> it : mPathStreamIDsMap
				.entrySet()) {
			LinkedList<Integer> streamIds = it.getValue();
			for (int streamId : streamIds) {
				mSoundPool.stop(streamId);
			}
		}

		mPathStreamIDsMap.clear();
	}

	public static float getEffectsVolume() {
		return (mLeftVolume + mRightVolume) / 2;
	}

	public static void setEffectsVolume(float volume) {

		if (volume < 0.0f)
			volume = 0.0f;

		if (volume > 1.0f)
			volume = 1.0f;

		mRightVolume = mLeftVolume = volume;
		// Volumes are still clamped and stored when no stream is tracked; later plays in
		// doPlayEffect use them.
		if (mPathStreamIDsMap.isEmpty()) {
			return;
		}

		for (final Map.Entry<String, LinkedList<Integer>> it : mPathStreamIDsMap
				.entrySet()) {
			LinkedList<Integer> streamIds = it.getValue();
			for (int streamId : streamIds) {
				mSoundPool.setVolume(streamId, mLeftVolume, mRightVolume);
			}
		}
	}

	public static void end() {
		// The pool is released before its ids are cleared; initData then builds a new pool, so
		// later calls can still use mSoundPool.
		mSoundPool.release();
		mPathStreamIDsMap.clear();
		mPathSoundIDMap.clear();
		mPlayWhenLoadedEffects.clear();
		mLeftVolume = 1.0f;
		mRightVolume = 1.0f;
		MAX = 0;
		initData();
	}

	public static int createSoundIDFromAsset(final String path) {
		String _path = path;
		// A path starting with "/" is cut to its last segment, so "/a/b/c.ogg" becomes "c.ogg",
		// then "Sound/c.ogg".
		if (_path.startsWith("/")) {
			_path = StringUtils.substring(_path,
					StringUtils.lastOrdinalIndexOf(_path, "/", 1) + 1);
		}

		_path = "Sound/" + _path;
		Integer soundId = INVALID_SOUND_ID;
		try {
			// Lookup order: the SD-card resource folder first, then the path as given, then the
			// app assets.
			File file = new File(GameContext.PATH_SDCARD_RES
					+ File.separator + _path);
			if (file.exists()) {
				soundId = mSoundPool.load(file.getAbsolutePath(), 0);
			} else {
				File file2 = new File(path);
				if (file2.exists()) {
					soundId = mSoundPool
							.load(file2.getAbsolutePath(), 0);
				} else {
					AssetFileDescriptor assetFileDescritor = GameContext.CONTEXT
							.getAssets().openFd(_path);
					soundId = mSoundPool.load(assetFileDescritor, 0);
					assetFileDescritor.close();
				}
			}
		} catch (Exception e) {
		}

		// A returned id of 0 is treated as a failed load.
		if (soundId == 0) {
			soundId = INVALID_SOUND_ID;
		}

		return soundId;
	}

	public static int doPlayEffect(final String path, int soundId,
			boolean isLoop) {
		// A loop count of −1 repeats forever and 0 plays once.
		int streamID = mSoundPool.play(soundId, mLeftVolume, mRightVolume,
				SOUND_PRIORITY, isLoop ? -1 : 0, SOUND_RATE);

		LinkedList<Integer> streamIds = mPathStreamIDsMap.get(path);
		if (streamIds == null) {
			streamIds = new LinkedList<Integer>();
			mPathStreamIDsMap.put(path, streamIds);
		}
		// At most 50 stream ids are tracked for each path; the oldest is dropped from tracking
		// without being stopped.
		if (streamIds.size() >= 50) {
			streamIds.poll();// remove the oldest stream ID
		}
		streamIds.offer(streamID);
		return streamIds.getLast();
	}

	public static class OnLoadCompletedListener implements
			SoundPool.OnLoadCompleteListener {
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			// Status 0 means the load succeeded; a failed load leaves its queued entry in place.
			if (status == 0) {
				SoundInfoForLoadedCompleted info = mPlayWhenLoadedEffects
						.get(sampleId);
				if (info != null) {
					doPlayEffect(info.path, sampleId, info.isLoop);
					mPlayWhenLoadedEffects.remove(sampleId);
				}
			}
		}
	}

	public static class SoundInfoForLoadedCompleted {

		public SoundInfoForLoadedCompleted(final String path, int soundID,
				boolean isLoop) {
			this.path = path;
			this.soundID = soundID;
			this.isLoop = isLoop;
		}

		public String path;
		public int soundID;
		public boolean isLoop;
	}
}
