/*
 * Runs one process-wide client for a game audio-show service: it logs a player in, picks an
 * artist's room, plays that room's audio stream and keeps the session alive. Public calls check
 * their input and hand requests to the inner ShowHttp. ShowHttp caches each account's login in
 * SharedPreferences and holds the session state (sid, uuid, game, room, artist and audio URL) that
 * every later request reads and the status checks rewrite. Once a start succeeds, playback begins,
 * barrage polling starts if it is enabled, and ShowKeepAlive runs heartbeat and room-check timers.
 * Player errors, the room check and a ten-minute countdown re-query the artist and restart
 * playback when it changes, and all progress is reported to one InfoListener through the static
 * postInfo.
 */
package com.tortatix.show.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortatix.show.sdk.exception.NoArtistException;
import com.tortatix.show.sdk.exception.NoLoginExcpetion;
import com.tortatix.show.sdk.http.HttpCallBackListener;
import com.tortatix.show.sdk.http.HttpUtils;
import com.tortatix.show.sdk.model.Artist;
import com.tortatix.show.sdk.model.Barrage;
import com.tortatix.show.sdk.model.LoginInfo;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.Rooms;
import com.tortatix.show.sdk.play.IjkShowPlay;
import com.tortatix.show.sdk.utils.JsonUtil;
import com.tortatix.show.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 唱响工厂类
 */
public class ShowHelper {
	private ShowKeepAlive mKeepAlive;
	private ShowHttp mHttp;
	private IjkShowPlay mPlay;
	private InfoListener mInfoListener;
	private SharedPreferences mSP;
	/**
	 * Null until the first artist-offline event. endCount cancels the countdown but keeps the
	 * reference, so cancelling again later is harmless.
	 */
	CountDownTimer mCountTimer;
	private Timer mGetBarrageTimer;
	/**
	 * Cursor sent with each barrage request. It is replaced by the endIdx of each successful
	 * response and reset to 0 when polling stops, so the next polling run starts from 0.
	 */
	private long mLastLoadBarrageTime;
	/**
	 * The caller's barrage preference. It is stored even while nothing plays and applied once
	 * playback starts.
	 */
	private boolean loadBarrage;
	/**
	 * Main-looper handler. The barrage Timer thread posts requests through it, so getBarrage and
	 * its guard flag run on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private static ShowHelper mInstance;
	private boolean isLoadingBarrage;
	/**
	 * True from a successful play start until release or the end of the keep-alive loop. It
	 * decides whether a new start must stop the old one first and whether loadBarrage acts at
	 * once.
	 */
	private boolean hasRequestPlayed;

	/**
	 * A null context leaves mSP null. Login caching is then off for the lifetime of the singleton,
	 * because the constructor runs only once.
	 */
	private ShowHelper(Context context) {
		mHttp = new ShowHttp();
		mKeepAlive = new ShowKeepAlive();
		mPlay = new IjkShowPlay();
		if (context != null) {
			mSP = context.getSharedPreferences("173sdk", Context.MODE_PRIVATE);
		}
		setPlayStatusListener();
	}

	/**
	 * 获取实例
	 */
	public synchronized static ShowHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ShowHelper(context);
		}
		return mInstance;
	}

	/**
	 * 上报错误码
	 */
	public static void postInfo(int infoCode, Object... params) {
		LogUtil.e("173", "postInfo:" + infoCode);
		if (mInstance != null && mInstance.mInfoListener != null) {
			mInstance.mInfoListener.onInfo(infoCode, params);
		}
	}

	/**
	 * With a null listener this returns at once and does not even log in. Empty gameId or account
	 * fails with CODE_MISS_PARAMTER before any request is made.
	 */
	public void doStart(String gameId, String account, String nick, final HttpCallBackListener<String> callBackListener) {
		if (callBackListener == null)
			return;
		if (TextUtils.isEmpty(gameId)) {
			Throwable throwable = new Throwable("wrong parameter : gameId must not be empty!");
			callBackListener.fail(ResultCode.CODE_MISS_PARAMTER, throwable);
			return;
		}

		if (TextUtils.isEmpty(account)) {
			Throwable throwable = new Throwable("wrong parameter : account must not be empty!");
			callBackListener.fail(ResultCode.CODE_MISS_PARAMTER, throwable);
			return;
		}

		// Login (cached or remote) must finish before the artist lookup, because the lookup needs
		// the sid and uuid that login stores. A null roomId is then passed through to the info
		// request.
		doLogin(gameId, account, nick, new HttpCallBackListener<LoginInfo>() {
			@Override
			public void success(LoginInfo t) {
				getSingleRoomInfo(null, callBackListener);
			}

			@Override
			public void fail(int responseCode, Throwable throwable) {
				callBackListener.fail(responseCode, throwable);
			}
		});
	}

	/**
	 * Uses the same checks and login step as doStart, but lists rooms instead of starting
	 * playback.
	 */
	public void getRoomList(String gameId, String account, String nick, final HttpCallBackListener<Rooms> callBackListener) {
		if (callBackListener == null)
			return;
		if (TextUtils.isEmpty(gameId)) {
			Throwable throwable = new Throwable("wrong parameter : gameId must not be empty!");
			callBackListener.fail(ResultCode.CODE_MISS_PARAMTER, throwable);
			return;
		}

		if (TextUtils.isEmpty(account)) {
			Throwable throwable = new Throwable("wrong parameter : account must not be empty!");
			callBackListener.fail(ResultCode.CODE_MISS_PARAMTER, throwable);
			return;
		}

		doLogin(gameId, account, nick, new HttpCallBackListener<LoginInfo>() {
			@Override
			public void success(LoginInfo t) {
				mHttp.getRoomList(callBackListener);
			}

			@Override
			public void fail(int responseCode, Throwable throwable) {
				callBackListener.fail(responseCode, throwable);
			}
		});
	}

	/**
	 * Does not log in. It relies on an earlier login having stored gameId, uuid and sid; otherwise
	 * getInfo fails with CODE_MISS_PARAMTER and a NoLoginExcpetion.
	 */
	public void doStartByRoomId(String roomId, final HttpCallBackListener<String> listener) {
		if (listener == null)
			return;
		if (TextUtils.isEmpty(roomId)) {
			Throwable throwable = new Throwable("wrong parameter : roomId must not be empty!");
			listener.fail(ResultCode.CODE_MISS_PARAMTER, throwable);
			return;
		}

		getSingleRoomInfo(roomId, listener);
	}

	private void getSingleRoomInfo(String roomId, final HttpCallBackListener<String> callBackListener) {
		// Tears down the previous session (player, keep-alive, countdown, barrage) so two streams
		// or timer sets never run together.
		if (hasRequestPlayed)
			doStop();
		getInfo(roomId, new HttpCallBackListener<Artist>() {
			@Override
			public void success(Artist t) {
				try {
					onSuccess();
				} catch (NoArtistException e) {
					e.printStackTrace();
					callBackListener.fail(ResultCode.CODE_NO_ARTIST, e);
				} catch (Exception e) {
					e.printStackTrace();
					callBackListener.fail(ResultCode.CODE_PLAY_FAIL, e);
				}
			}

			private void onSuccess() throws Exception {
				play();
				// This is set only after play() returns. If play() throws, the flag stays false
				// and the catch blocks report CODE_PLAY_FAIL, or CODE_NO_ARTIST for NoArtistException.
				hasRequestPlayed = true;
				// Starts barrage polling only if the caller enabled it earlier through
				// loadBarrage.
				checkIsLoadBarrage(loadBarrage);
				// Only the end of the keep-alive loop acts here, by stopping barrage polling.
				// Single heartbeat timeouts are ignored.
				OnKeepAliveTimeoutListener onKeepAliveTimeoutListener = new OnKeepAliveTimeoutListener() {

					@Override
					public void onTimeoutEnd() {
						checkIsLoadBarrage(false);
					}

					@Override
					public void onTimeout(int timeoutNum) {

					}
				};
				// The boolean result is ignored. If roomId, uuid or sid is empty, no keep-alive
				// runs, but success is still reported.
				startKeepTask(onKeepAliveTimeoutListener);
				// The caller receives the stream URL that getInfo just stored.
				callBackListener.success(mHttp.audioUrl);
			}

			@Override
			public void fail(int responseCode, Throwable throwable) {
				callBackListener.fail(responseCode, throwable);
			}
		});
	}

	public void doStop() {
		stop();
	}

	public void setInfoListener(InfoListener l) {
		this.mInfoListener = l;
	}

	/**
	 * Does no checks of its own. ShowHttp only posts INFO_GAME_PARAM_ERROR for empty values and
	 * still goes ahead.
	 */
	public void doLogin(String gameId, String account, String nick, HttpCallBackListener<LoginInfo> listener) {
		mHttp.doLogin(gameId, account, nick, listener);
	}

	/**
	 * Only the sid is checked, so a cached login counts as logged in without any network call.
	 */
	public boolean isLogin() {
		return mHttp.isLogin();
	}

	public void getInfo(HttpCallBackListener<Artist> listener) {
		mHttp.getInfo(null, listener);
	}

	public void getInfo(String roomId, HttpCallBackListener<Artist> listener) {
		mHttp.getInfo(roomId, listener);
	}

	public void sendChat(String content, HttpCallBackListener<Result> listener) {
		mHttp.sendChat(content, listener);
	}

	public void sendGift(String giftId, String giftNum, String giftType, String showNick, String showUser, String money, String giftName,
			HttpCallBackListener<Result> listener) {
		mHttp.sendGift(giftId, giftNum, giftType, showNick, showUser, money, giftName, listener);
	}

	public void keepalive(HttpCallBackListener<Result> listener) {
		mHttp.keepalive(listener);
	}

	public boolean startKeepTask(OnKeepAliveTimeoutListener listener) {
		return mKeepAlive.startKeepTask(listener);
	}

	public void stopKeepTask() {
		mKeepAlive.stopKeepTask();
	}

	/**
	 * Plays whatever audioUrl holds at call time, which getInfo, checkPlayStatus and
	 * checkArtistInRoom each rewrite.
	 */
	public void play() throws Exception {
		mPlay.start(mHttp.audioUrl);
	}

	public void resume() {
		mPlay.resume();
	}

	@Deprecated
	public boolean isPlaying() {
		return isAudioPlaying();
	}

	public boolean isAudioPlaying() {
		return mPlay.isPlaying();
	}

	public void pause() {
		mPlay.pause();
	}

	@Deprecated
	public void stop() {
		release();
	}

	/**
	 * Clears hasRequestPlayed first, then stops keep-alive, the player, the artist countdown and
	 * barrage polling. Every step is safe to repeat, so calling it when idle does nothing harmful.
	 */
	public void release() {
		hasRequestPlayed = false;
		stopKeepTask();
		mPlay.stop();
		endCount();
		checkIsLoadBarrage(false);
	}

	/**
	 * Both completion and error lead to a status query with retry, so the stream is restarted
	 * whether it ended or broke.
	 */
	private void setPlayStatusListener() {
		mPlay.setOnPlayStatusListener(new IjkShowPlay.OnPlayStatusListener() {
			@Override
			public void onComplete() {
				checkPlayStatus(true);
			}

			@Override
			public void onError() {
				checkPlayStatus(true);
			}
		});
	}

	/**
	 * Started only when checkPlayStatus sees the artist go from present to absent. An artist
	 * change ends it early.
	 */
	private void startCount() {
		LogUtil.e("173", "start Check artist");
		// This cancels any earlier countdown first, so repeated artist-offline events never leave two
		// countdowns running.
		endCount();
		// Ticks every 30 s over a 10 min window. CountDownTimer also ticks once at start, so that
		// gives about 20 status checks. If the artist has not come back by then, INFO_ARTIST_CHECK_FINISH is posted.
		mCountTimer = new CountDownTimer(1000 * 60 * 10, 1000 * 30) {

			@Override
			public void onTick(long millisUntilFinished) {
				checkPlayStatus(false);
			}

			@Override
			public void onFinish() {
				postInfo(InfoListener.INFO_ARTIST_CHECK_FINISH);
				endCount();
			}
		};
		mCountTimer.start();

	}

	private void endCount() {
		LogUtil.e("173", "end Check artist");
		if (mCountTimer != null) {
			mCountTimer.cancel();
		}
	}

	/**
	 * isPlayError is true when the player stopped (retry play after the query) and false for
	 * countdown ticks (only watch for a change). Example: an error while the same artist and URL
	 * come back leads to no change branch and then a single play() retry with the same URL.
	 */
	private void checkPlayStatus(final boolean isPlayError) {
		HttpUtils.getInfo(mHttp.sid, mHttp.uuid, mHttp.gameId, mHttp.roomId, mHttp.nick, false, new HttpCallBackListener<Artist>() {

			@Override
			public void success(Artist t) {
				LogUtil.e("173", "checkPlayStatus:" + t);
				if (t.getResult() == ResultCode.CODE_SUCCESS) {
					String uuid = t.getData().getUuid();
					String nick = t.getData().getNick();
					String audio = t.getData().getAudio();
					String roomid = t.getData().getRoomid();
					String subroomid = t.getData().getSubroomid();
					// A change is either a new artist id or a new audio URL for the same artist.
					// The caller's roomId and subRoomId are also replaced, so later chat, gift and
					// keep-alive requests go to the new room.
					if (!uuid.equals(mHttp.artistId) || !audio.equals(mHttp.audioUrl)) {
						mHttp.artistId = uuid;
						mHttp.artistNick = nick;
						mHttp.audioUrl = audio;
						mHttp.roomId = roomid;
						mHttp.subRoomId = subroomid;
						postInfo(InfoListener.INFO_ARTIST_CHANGE);
						postInfo(InfoListener.INFO_ARTIST_SUCCESS, t);
						endCount();
						try {
							play();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The change branch has already called play(), so the return stops the
						// retry below from starting the stream a second time.
						return;
					}
				} else {
					// The clear, the INFO_ARTIST_OFFLINE post and the countdown happen only on the transition
					// from having an artist to having none. Repeated failures after that do
					// nothing until an artist appears again.
					if (!TextUtils.isEmpty(mHttp.artistId)) {
						mHttp.artistId = "";
						mHttp.artistNick = "";
						mHttp.audioUrl = "";
						postInfo(InfoListener.INFO_ARTIST_OFFLINE);
						startCount();
					}
				}
				// Runs for an unchanged artist and after the offline branch. It uses whatever
				// audioUrl holds at this point.
				if (isPlayError) {
					try {
						play();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void fail(int statusCode, Throwable throwable) {
				LogUtil.e("173", "checkPlayStatus statusCode:" + statusCode);
				// A failed query still retries playback when the player stopped, so a network blip
				// does not leave audio silent.
				if (isPlayError) {
					try {
						play();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The flag is kept either way. It takes effect at once only while playback has been requested;
	 * otherwise getSingleRoomInfo applies it after play.
	 */
	public void loadBarrage(boolean enabled) {
		loadBarrage = enabled;
		if(hasRequestPlayed)
			checkIsLoadBarrage(loadBarrage);
	}

	/**
	 * Synchronized because it is called from caller threads, the keep-alive timeout path and
	 * release. The null checks make repeated enables or disables no-ops, so at most one barrage
	 * timer exists.
	 */
	private synchronized void checkIsLoadBarrage(boolean enabled) {
		if (enabled && mGetBarrageTimer == null) {
			mGetBarrageTimer = new Timer();
			TimerTask mGetBarrageTimerTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mHttp.getBarrage();
						}
					});
				}
			};
			// The first fetch runs at once and then every 5 s. Ticks that come while a request is
			// still open are dropped by the isLoadingBarrage guard in getBarrage.
			mGetBarrageTimer.schedule(mGetBarrageTimerTask, 0, 5 * 1000);
		} else if (!enabled && mGetBarrageTimer != null) {
			mLastLoadBarrageTime = 0;
			mGetBarrageTimer.cancel();
			mGetBarrageTimer = null;
		}
	}

	public void setDebugMode(boolean isDebug) {
		LogUtil.DEBUG = isDebug;
	}

	/**
	 * Holds the session state shared by all requests. Each request method first checks the fields
	 * it needs and fails the listener with CODE_MISS_PARAMTER and an exception naming the first
	 * empty field.
	 */
	class ShowHttp {
		String nick;

		String sid;
		String gameId;

		String uuid;
		String audioUrl;

		String roomId;
		String subRoomId;

		/**
		 * Empty string (set by the offline branch of checkPlayStatus) marks "no artist", which
		 * keeps that branch from firing again.
		 */
		String artistId;
		String artistNick;

		/**
		 * Results go both to InfoListener codes and to the optional listener. A null listener is
		 * allowed throughout.
		 */
		public void doLogin(final String gameId, final String account, String nick, final HttpCallBackListener<LoginInfo> listener) {
			// Empty gameId or account only posts INFO_GAME_PARAM_ERROR. Login still goes ahead with the empty
			// values.
			if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(account)) {
				postInfo(InfoListener.INFO_GAME_PARAM_ERROR);
			}
			this.gameId = gameId;
			this.nick = nick;
			if (TextUtils.isEmpty(this.nick)) {
				this.nick = "unkown";
			}
			postInfo(InfoListener.INFO_START_LOGIN);
			// The cache is keyed per account, so switching accounts never reuses another account's
			// sid.
			final String spKey = "account_" + account;
			String saveData = mSP == null ? null : mSP.getString(spKey, null);
			LoginInfo saveLoginInfo = null;
			if (saveData != null) {
				try {
					// Unparsable saved data is treated as no cache and falls through to a network
					// login.
					saveLoginInfo = JsonUtil.fromJson(saveData, LoginInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A cached login needs both sid and uuid. In that case the listener is called
			// synchronously, before doLogin returns, and no request is sent.
			if (saveLoginInfo != null && !TextUtils.isEmpty(saveLoginInfo.getSid()) && !TextUtils.isEmpty(saveLoginInfo.getUuid())) {
				LogUtil.e("173", "savedLoginInfo:" + saveLoginInfo);
				sid = saveLoginInfo.getSid();
				uuid = saveLoginInfo.getUuid();
				postInfo(InfoListener.INFO_LOGIN_SUCCESS, saveLoginInfo);
				if (listener != null) {
					listener.success(saveLoginInfo);
				}
				return;
			}

			// The server receives the raw nick argument. The "unkown" default is used only in
			// later requests that read this.nick.
			HttpUtils.login(gameId, account, nick, new HttpCallBackListener<LoginInfo>() {

				@Override
				public void success(LoginInfo loginInfo) {
					LogUtil.e("173", "loginInfo:" + loginInfo);
					if (loginInfo.getResult() == ResultCode.CODE_SUCCESS) { // 登录成功
						sid = loginInfo.getSid();
						uuid = loginInfo.getUuid();
						if (mSP != null)
							mSP.edit().putString(spKey, JsonUtil.toJson(loginInfo)).commit();
						postInfo(InfoListener.INFO_LOGIN_SUCCESS, loginInfo);
						if (listener != null) {
							listener.success(loginInfo);
						}
					} else {
						postInfo(InfoListener.INFO_LOGIN_FAIL);
						if (listener != null) {
							// A reply with a non-success result code reaches the listener as
							// status 404 with a null throwable.
							listener.fail(404, null);
						}
					}
				}

				@Override
				public void fail(int statusCode, Throwable throwable) {
					LogUtil.e("173", "statusCode:" + statusCode);
					postInfo(InfoListener.INFO_LOGIN_FAIL);
					if (listener != null) {
						listener.fail(statusCode, throwable);
					}
				}
			});
		}

		public boolean isLogin() {
			return !TextUtils.isEmpty(sid);
		}

		/**
		 * Checks run in the order gameId, uuid, sid, and only the first empty field is reported.
		 */
		public void getRoomList(final HttpCallBackListener<Rooms> listener) {
			postInfo(InfoListener.INFO_ROOM_LIST);
			if (TextUtils.isEmpty(gameId)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("gameId"));
				}
				return;
			}

			if (TextUtils.isEmpty(uuid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("uuid"));
				}
				return;
			}

			if (TextUtils.isEmpty(sid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("sid"));
				}
				return;
			}
			HttpUtils.getRoomList(sid, uuid, gameId, new HttpCallBackListener<Rooms>() {

				@Override
				public void success(Rooms rooms) {
					LogUtil.e("173", "Rooms:" + rooms);
					postInfo(InfoListener.INFO_ROOM_LIST_SUCCESS, rooms);
					if (listener != null) {
						listener.success(rooms);
					}
				}

				@Override
				public void fail(int statusCode, Throwable throwable) {
					postInfo(InfoListener.INFO_ROOM_LIST_FAIL);
					if (listener != null) {
						listener.fail(statusCode, throwable);
					}
				}
			});

		}

		/**
		 * Posts INFO_ARTIST before checking its inputs, so that code appears even when the call
		 * fails at once.
		 */
		public void getInfo(String roomId, final HttpCallBackListener<Artist> listener) {
			postInfo(InfoListener.INFO_ARTIST);

			if (TextUtils.isEmpty(gameId)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("gameId"));
				}
				return;
			}

			if (TextUtils.isEmpty(uuid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("uuid"));
				}
				return;
			}

			if (TextUtils.isEmpty(sid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("sid"));
				}
				return;
			}
			// roomId may be null, as doStart passes it. The room fields stored below come from the
			// reply, not from this argument.
			HttpUtils.getInfo(sid, uuid, gameId, roomId, nick, true, new HttpCallBackListener<Artist>() {

				@Override
				public void success(Artist artist) {
					LogUtil.e("173", "Artist:" + artist);
					if (artist.getResult() == ResultCode.CODE_SUCCESS) {
						artistId = artist.getData().getUuid();
						artistNick = artist.getData().getNick();
						ShowHttp.this.roomId = artist.getData().getRoomid();
						subRoomId = artist.getData().getSubroomid();
						audioUrl = artist.getData().getAudio();
						// An empty audio URL still counts as success for the listener; only the
						// info code differs (INFO_ARTIST_EMPTY instead of INFO_ARTIST_SUCCESS).
						if (TextUtils.isEmpty(audioUrl)) {
							postInfo(InfoListener.INFO_ARTIST_EMPTY);
						} else {
							postInfo(InfoListener.INFO_ARTIST_SUCCESS, artist);
						}

						if (listener != null) {
							listener.success(artist);
						}
					} else {
						postInfo(InfoListener.INFO_ARTIST_EMPTY);
						if (listener != null) {
							// A reply with a non-success result code reaches the listener as
							// status 200 with a null throwable, after INFO_ARTIST_EMPTY.
							listener.fail(200, null);
						}
					}
				}

				@Override
				public void fail(int statusCode, Throwable throwable) {
					LogUtil.e("173", "statusCode:" + statusCode);
					postInfo(InfoListener.INFO_ARTIST_FAIL);
					if (listener != null) {
						listener.fail(statusCode, throwable);
					}
				}
			});
		}

		/**
		 * roomId is checked first, and an empty one is reported as NoArtistException because only
		 * a successful artist lookup sets it. gameId is not checked here.
		 */
		public void sendChat(String content, final HttpCallBackListener<Result> listener) {
			postInfo(InfoListener.INFO_CHAT);
			if (TextUtils.isEmpty(roomId)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoArtistException("roomId"));
				}
				return;
			}

			if (TextUtils.isEmpty(uuid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("uuid"));
				}
				return;
			}

			if (TextUtils.isEmpty(sid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("sid"));
				}
				return;
			}

			HttpUtils.sendChat(gameId, sid, uuid, roomId, subRoomId, content, nick, artistNick, artistId, new HttpCallBackListener<Result>() {

				@Override
				public void success(Result result) {
					LogUtil.e("173", "Result:" + result);
					postInfo(InfoListener.INFO_CHAT_SUCCESS);
					if (listener != null) {
						listener.success(result);
					}
				}

				@Override
				public void fail(int statusCode, Throwable throwable) {
					LogUtil.e("173", "statusCode:" + statusCode);
					postInfo(InfoListener.INFO_CHAT_FAIL);
					if (listener != null) {
						listener.fail(statusCode, throwable);
					}
				}
			});
		}

		/**
		 * Uses the same order of checks and room fields as sendChat. The gift fields are passed on
		 * unchanged.
		 */
		public void sendGift(String giftId, String giftNum, String giftType, String showNick, String showUser, String money, String giftName,
				final HttpCallBackListener<Result> listener) {
			postInfo(InfoListener.INFO_GIFT);
			if (TextUtils.isEmpty(roomId)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoArtistException("roomId"));
				}
				return;
			}

			if (TextUtils.isEmpty(uuid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("uuid"));
				}
				return;
			}

			if (TextUtils.isEmpty(sid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("sid"));
				}
				return;
			}

			HttpUtils.sendGift(gameId, sid, uuid, roomId, subRoomId, giftId, giftNum, giftType, showNick, showUser, money, giftName,
					new HttpCallBackListener<Result>() {

						@Override
						public void success(Result result) {
							LogUtil.e("173", "Result:" + result);
							postInfo(InfoListener.INFO_GIFT_SUCCESS);
							if (listener != null) {
								listener.success(result);
							}
						}

						@Override
						public void fail(int statusCode, Throwable throwable) {
							LogUtil.e("173", "statusCode:" + statusCode);
							postInfo(InfoListener.INFO_GIFT_FAIL);
							if (listener != null) {
								listener.fail(statusCode, throwable);
							}
						}
					});
		}

		/**
		 * Posts no info codes of its own. The heartbeat in ShowKeepAlive reports failures through
		 * doTimeoutNum instead.
		 */
		public void keepalive(final HttpCallBackListener<Result> listener) {
			if (TextUtils.isEmpty(roomId)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoArtistException("roomId"));
				}
				return;
			}

			if (TextUtils.isEmpty(uuid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("uuid"));
				}
				return;
			}

			if (TextUtils.isEmpty(sid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("sid"));
				}
				return;
			}
			HttpUtils.keepalive(gameId, sid, uuid, roomId, subRoomId, new HttpCallBackListener<Result>() {

				@Override
				public void success(Result result) {
					LogUtil.e("173", "Result:" + result);
					if (listener != null) {
						listener.success(result);
					}
				}

				@Override
				public void fail(int statusCode, Throwable throwable) {
					LogUtil.e("173", "statusCode:" + statusCode);
					if (listener != null) {
						listener.fail(statusCode, throwable);
					}
				}
			});
		}

		/**
		 * Needs roomId and no gameId. A missing roomId is reported as NoLoginExcpetion here,
		 * unlike sendChat.
		 */
		public void getRoomInfo(final HttpCallBackListener<Artist> listener) {
			postInfo(InfoListener.INFO_ARTIST);

			if (TextUtils.isEmpty(roomId)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("roomid"));
				}
				return;
			}

			if (TextUtils.isEmpty(uuid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("uuid"));
				}
				return;
			}

			if (TextUtils.isEmpty(sid)) {
				if (listener != null) {
					listener.fail(ResultCode.CODE_MISS_PARAMTER, new NoLoginExcpetion("sid"));
				}
				return;
			}
			HttpUtils.getRoomInfo(gameId, sid, uuid, roomId, new HttpCallBackListener<Artist>() {

				@Override
				public void success(Artist artist) {
					if (listener != null) {
						listener.success(artist);
					}
				}

				@Override
				public void fail(int statusCode, Throwable throwable) {
					LogUtil.e("173", "statusCode:" + statusCode);
					if (listener != null) {
						listener.fail(statusCode, throwable);
					}
				}
			});

		}

		/**
		 * The guard flag is set before the request and cleared in both callbacks, so at most one
		 * barrage request is open at a time.
		 */
		synchronized void getBarrage() {
			if (isLoadingBarrage) {
				return;
			}
			isLoadingBarrage = true;
			HttpUtils.getBarrage(gameId, roomId, subRoomId, mLastLoadBarrageTime, uuid, sid, new HttpCallBackListener<String>() {

				@Override
				public void success(String t) {
					LogUtil.e("173", "getBarrage:" + t);
					Barrage barrage = null;
					try {
						barrage = JsonUtil.fromJson(t, Barrage.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (barrage == null || barrage.getResult() != ResultCode.CODE_SUCCESS) {
						postInfo(InfoListener.INFO_BARRAGE_FAIL);
					} else {
						// The cursor moves forward only on a parsed, successful reply. A failure
						// keeps the old cursor, so the next poll asks for the same range again.
						mLastLoadBarrageTime = barrage.getEndIdx();
						postInfo(InfoListener.INFO_BARRAGE_SUCCESS, t);
					}
					isLoadingBarrage = false;
				}

				@Override
				public void fail(int statusCode, Throwable throwable) {
					postInfo(InfoListener.INFO_BARRAGE_FAIL);
					isLoadingBarrage = false;
				}
			});

		}
	}

	/**
	 * Runs two Timers whose tasks post work to a Handler, so the network calls start on that
	 * handler's thread instead of on the Timer threads.
	 */
	class ShowKeepAlive {
		/**
		 * 心跳间隔时间
		 */
		final static int HEARTBEAT_INTERVAL = 1000 * 250;
		/**
		 * 检测播放主播是否在房间的间隔时间
		 */
		final static int CHECK_ARTIST_IN_ROOM_INTERVAL = 1000 * 60;

		/**
		 * 心跳接口超时最大限制次数
		 */
		private final static int MAX_HELLO_TIMEOUT_NUM = Integer.MAX_VALUE;

		/**
		 * Created once, on the first successful startKeepTask, from the caller thread's looper.
		 * Later starts from other threads still post to that first looper.
		 */
		Handler mHandler;

		/**
		 * 心跳接口超时检测定时器
		 */
		Timer mHelloTimer;

		/**
		 * 检测播放主播是否在房间定时器
		 */
		Timer mCheckArtistTimer;

		TimerTask mHelloTimerTask;
		TimerTask mCheckArtistTimerTask;

		/**
		 * Counts consecutive heartbeat failures. A successful heartbeat resets it, but
		 * stopKeepTask does not.
		 */
		int helloTimeOutNum = 0;

		OnKeepAliveTimeoutListener mKeepAliveTimeoutListener;

		Runnable helloRunnable = new Runnable() {

			@Override
			public void run() {
				helloBeat();
			}
		};
		Runnable checkArtistRunnable = new Runnable() {

			@Override
			public void run() {
				checkArtistInRoom();
			}
		};

		/**
		 * Returns false, posting nothing, when roomId, uuid or sid is empty. Otherwise it replaces
		 * any running timers and returns true.
		 */
		public boolean startKeepTask(OnKeepAliveTimeoutListener keepAliveTimeoutListener) {
			if (TextUtils.isEmpty(mHttp.roomId) || TextUtils.isEmpty(mHttp.uuid) || TextUtils.isEmpty(mHttp.sid)) {
				return false;
			}
			postInfo(InfoListener.INFO_ALIVE_LOOP);
			mKeepAliveTimeoutListener = keepAliveTimeoutListener;
			// stopKeepTask nulls both timers and both tasks, so the null checks below always build
			// new ones. A cancelled Timer or TimerTask cannot be scheduled again.
			stopKeepTask();
			if (mHandler == null) {
				mHandler = new Handler(Looper.myLooper());
			}
			if (mHelloTimer == null) {
				mHelloTimer = new Timer();
			}
			if (mHelloTimerTask == null) {
				mHelloTimerTask = new TimerTask() {
					@Override
					public void run() {
						mHandler.post(helloRunnable);
					}
				};
			}
			// The first heartbeat comes after 10 s and then every 250 s, for example at 10 s, 260
			// s and 510 s.
			mHelloTimer.schedule(mHelloTimerTask, 10000, HEARTBEAT_INTERVAL);

			if (mCheckArtistTimer == null) {
				mCheckArtistTimer = new Timer();
			}
			if (mCheckArtistTimerTask == null) {
				mCheckArtistTimerTask = new TimerTask() {
					@Override
					public void run() {
						mHandler.post(checkArtistRunnable);
					}
				};
			}
			// The room check first runs after 60 s and then every 60 s.
			mCheckArtistTimer.schedule(mCheckArtistTimerTask, CHECK_ARTIST_IN_ROOM_INTERVAL, CHECK_ARTIST_IN_ROOM_INTERVAL);
			return true;
		}

		/**
		 * Removing the runnables drops ticks that were already posted, so no heartbeat or room
		 * check runs after a stop.
		 */
		public void stopKeepTask() {
			if (mHandler != null) {
				mHandler.removeCallbacks(helloRunnable);
				mHandler.removeCallbacks(checkArtistRunnable);
			}
			if (mHelloTimer != null) {
				mHelloTimer.cancel();
				mHelloTimer = null;
			}
			if (mHelloTimerTask != null) {
				mHelloTimerTask.cancel();
				mHelloTimerTask = null;
			}
			if (mCheckArtistTimer != null) {
				mCheckArtistTimer.cancel();
				mCheckArtistTimer = null;
			}
			if (mCheckArtistTimerTask != null) {
				mCheckArtistTimerTask.cancel();
				mCheckArtistTimerTask = null;
			}
		}

		/**
		 * Only a reply with CODE_SUCCESS clears the counter. Any other reply code counts as a
		 * failure just like a network error.
		 */
		private void helloBeat() {
			mHttp.keepalive(new HttpCallBackListener<Result>() {
				@Override
				public void success(Result t) {
					if (t.getResult() == ResultCode.CODE_SUCCESS) {
						helloTimeOutNum = 0;
					} else {
						doTimeoutNum();
					}
				}

				@Override
				public void fail(int statusCode, Throwable throwable) {
					doTimeoutNum();
				}
			});
		}

		/**
		 * Each failure posts INFO_ALIVE_FAIL and passes the running count to the listener, for
		 * example 1, 2, 3 for three failures in a row.
		 */
		private void doTimeoutNum() {
			postInfo(InfoListener.INFO_ALIVE_FAIL);
			helloTimeOutNum++;
			if (mKeepAliveTimeoutListener != null) {
				mKeepAliveTimeoutListener.onTimeout(helloTimeOutNum);
			}
			// With the limit at Integer.MAX_VALUE, this branch needs that many failures in a row.
			// It stops the timers and barrage polling and clears hasRequestPlayed, but does not
			// stop the player.
			if (helloTimeOutNum >= MAX_HELLO_TIMEOUT_NUM) {
				helloTimeOutNum = 0;
				stopKeepTask();
				if (mKeepAliveTimeoutListener != null) {
					mKeepAliveTimeoutListener.onTimeoutEnd();
				}
				postInfo(InfoListener.INFO_ALIVE_LOOP_END);
				hasRequestPlayed = false;
				checkIsLoadBarrage(false);
			}
		}

		/**
		 * Unlike checkPlayStatus, a failed or non-success reply is ignored here, so this path
		 * never marks the artist offline or starts the countdown.
		 */
		private void checkArtistInRoom() {
			mHttp.getRoomInfo(new HttpCallBackListener<Artist>() {
				@Override
				public void success(Artist t) {
					LogUtil.e("173", "checkArtistInRoom:" + t);
					if (t.getResult() == ResultCode.CODE_SUCCESS) {
						String uuid = t.getData().getUuid();
						String nick = t.getData().getNick();
						String audio = t.getData().getAudio();
						String roomid = t.getData().getRoomid();
						String subroomid = t.getData().getSubroomid();
						// Same change handling as checkPlayStatus. This path runs from the 60 s
						// room check and updates the room and sub-room ids as well.
						if (!uuid.equals(mHttp.artistId) || !audio.equals(mHttp.audioUrl)) {
							mHttp.artistId = uuid;
							mHttp.artistNick = nick;
							mHttp.audioUrl = audio;
							mHttp.roomId = roomid;
							mHttp.subRoomId = subroomid;
							postInfo(InfoListener.INFO_ARTIST_CHANGE);
							postInfo(InfoListener.INFO_ARTIST_SUCCESS, t);
							endCount();
							try {
								play();
							} catch (Exception e) {
								e.printStackTrace();
							}

							return;
						}
					}
				}

				@Override
				public void fail(int statusCode, Throwable throwable) {
					// 不做处理
				}

			});
		}
	}

	/**
	 * onTimeout gets the running count of consecutive heartbeat failures. onTimeoutEnd runs once
	 * when the keep-alive loop gives up.
	 */
	public static interface OnKeepAliveTimeoutListener {
		public void onTimeout(int count);

		/**
		 * 心跳接口请求超时
		 */
		public void onTimeoutEnd();
	}
}
