/*
 * Plays a live FLV stream through an IjkMediaPlayer with display turned off and reports progress
 * through ShowHelper.postInfo. start builds a fresh player, attaches the four listener objects and
 * prepares it asynchronously. The prepared listener then starts playback, while the info,
 * completion and error listeners turn player events into InfoListener codes. mCurrentState tracks
 * the player's lifecycle and gates resume, pause and isPlaying, and stop releases the player and
 * resets that state. When no OnPlayStatusListener is set, a finished stream is reopened from its
 * own data source.
 */
package com.tortatix.show.sdk.play;

import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tortatix.show.sdk.InfoListener;
import com.tortatix.show.sdk.ShowHelper;
import com.tortatix.show.sdk.exception.NoArtistException;
import com.tortatix.show.sdk.utils.LogUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkShowPlay implements IShowPlay {
    /**
     * Current player; null before the first start and after stop, which is why isInPlaybackState
     * checks it before looking at the state.
     */
    IMediaPlayer mMediaPlayer;

    /**
     * Parsed form of the last URL given to start; start sets it before calling createPlayer, which
     * builds a player only when it is non-null.
     */
    Uri mUri;
    long mTimes = 0;

    /**
     * IDLE at first and after stop, PREPARING after prepareAsync, PREPARED in onPrepared, PLAYING
     * after resume, PAUSED after pause, ERROR on any failure.
     */
    private int mCurrentState = STATE_IDLE;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * With a listener set, stream end goes to its onComplete instead of reopening the stream, and
     * errors also reach its onError.
     */
    public void setOnPlayStatusListener(OnPlayStatusListener playStatusListener) {
        mPlayStatusListener = playStatusListener;
    }

    OnPlayStatusListener mPlayStatusListener;

    /**
     * createPlayer sets start-on-prepared to 0, so the player waits after preparing and this
     * callback starts it; the state stays PREPARED rather than PLAYING, which isInPlaybackState
     * still counts as playable.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            // The state was just set to PREPARED, so this check only skips the start when the
            // player has already been stopped and nulled.
            if (isInPlaybackState()) {
                mMediaPlayer.start();
            }
            mTimes = 0;
        }
    };

    private int mTargetState = STATE_IDLE;
    /**
     * Video rendering start, buffering start and end, and audio rendering start are posted as
     * InfoListener codes; every other code is only logged with its extra value, and true reports
     * the info as handled.
     */
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    ShowHelper.postInfo(InfoListener.INFO_PLAY_RENDERING_START);
                    LogUtil.e("173", "MEDIA_INFO_VIDEO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    ShowHelper.postInfo(InfoListener.INFO_PLAY_BUFFERING_START);
                    LogUtil.e("173", "MEDIA_INFO_BUFFERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LogUtil.e("173", "MEDIA_INFO_BUFFERING_END:");
                    ShowHelper.postInfo(InfoListener.INFO_PLAY_BUFFERING_END);
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    ShowHelper.postInfo(InfoListener.INFO_PLAY_START);
                    LogUtil.e("173", "MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    LogUtil.e("173", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    LogUtil.e("173", "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    LogUtil.e("173", "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    LogUtil.e("173", "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    LogUtil.e("173", "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    LogUtil.e("173", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    LogUtil.e("173", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    LogUtil.e("173", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                default:
                    LogUtil.e("173", what + "," + extra);
                    break;

            }
            return true;
        }
    };

    /**
     * INFO_PLAY_END is posted first. Then either the status listener is told, or, with none set,
     * start runs again with this player's own data source, which releases this player and builds a
     * new one; any failure of that restart is only printed.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final IMediaPlayer mp) {
            LogUtil.e("173", "onCompletion!!!!");
            ShowHelper.postInfo(InfoListener.INFO_PLAY_END);
            if (mPlayStatusListener != null) {
                mPlayStatusListener.onComplete();
            } else {
                // 无监听时自动重新拉流
                try {
                    start(mMediaPlayer.getDataSource());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Moves to ERROR so that resume, pause and isPlaying stop touching the player. The player
     * itself is not released here; that happens on the next start or stop.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            ShowHelper.postInfo(InfoListener.INFO_PLAY_FAIL);
            LogUtil.e("173", "Error: " + framework_err + "," + impl_err);
            mCurrentState = STATE_ERROR;
            if (mPlayStatusListener != null) {
                mPlayStatusListener.onError();
            }

            return true;
        }
    };

    @Override
    public void start(String streamUrl) throws NoArtistException, IOException {
        // TextUtils.isEmpty covers both null and the empty string; either one throws before any
        // player is touched, so a current stream keeps running.
        if (TextUtils.isEmpty(streamUrl)) {
            throw new NoArtistException("url");
        }
        mUri = Uri.parse(streamUrl);

        // The old player is released before it is replaced.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        try {
            mMediaPlayer = createPlayer();

            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setDataSource(mUri.toString());

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);

            mMediaPlayer.prepareAsync();
            // PREPARING is set only after prepareAsync returns, so if that call throws, the catch
            // below leaves ERROR instead; INFO_PLAY carries the URL.
            mCurrentState = STATE_PREPARING;
            ShowHelper.postInfo(InfoListener.INFO_PLAY, streamUrl);
        } catch (Exception ex) {
            LogUtil.e("jdoe", "Unable to open content: " + mUri + ex.getMessage());
            mCurrentState = STATE_ERROR;
            // Routes setup failures through the same path as player errors, so the listener's
            // onError fires and INFO_PLAY_FAIL is posted twice.
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            ShowHelper.postInfo(InfoListener.INFO_PLAY_FAIL);
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            LogUtil.e("jdoe", "UnsatisfiedLinkError:" + unsatisfiedLinkError.getMessage());
            mCurrentState = STATE_ERROR;
            ShowHelper.postInfo(InfoListener.INFO_INIT_PLAY_ERROR);
        }
    }

    @Override
    public void resume() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
            mTargetState = STATE_PAUSED;
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            mTimes = 0;
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            ShowHelper.postInfo(InfoListener.INFO_PLAY_STOP);
        }
    }

    @Override
    public boolean isPlaying() {
        // Asks the player itself, because mCurrentState stays PREPARED after onPrepared starts
        // playback and is not updated when the stream ends.
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * Excludes the cases where calling start or pause on the player would be invalid: no player,
     * an error, idle, or still preparing.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING);
    }


    /**
     * Returns null when mUri is unset; start always sets mUri first, so it always gets a player
     * from here.
     */
    public IMediaPlayer createPlayer() {

        IjkMediaPlayer mediaPlayer = null;
        if (mUri != null) {
            mediaPlayer = new IjkMediaPlayer();
            // Debug-level native logging is set through a static call, so it applies globally and
            // not per player.
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
//    开启硬解
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            // opensles 0 keeps audio output off OpenSL ES.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);

            // overlay-format RV32 selects a 32-bit RGB overlay, and framedrop 1 lets late video
            // frames be dropped.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            // iformat flv forces the FLV demuxer, so the input is not probed for its format.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "iformat", "flv");
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vn", 0);
            // nodisp 1 turns off display output, while vn 0 leaves the video stream enabled.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "nodisp", 1);

            // packet-buffering 0 keeps playback from pausing to refill its buffers.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5);

            // analyzeduration is in microseconds, so 2000000 caps stream analysis at 2 seconds;
            // nobuffer and a 4096-byte probesize further shorten startup.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", "2000000");
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 4096);

            //    设置http流媒体协议是否设置范围，rtmp协议请设置为0
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

            //关闭环路过滤，降低解码开销
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        }
        return mediaPlayer;
    }

    /**
     * onComplete replaces the automatic reopen at stream end, and onError follows each player
     * error or setup exception.
     */
    public interface OnPlayStatusListener {
        void onComplete();

        void onError();
    }
}
