/*
 * Drives the game's GL thread: the first frame starts the native engine and swaps the welcome
 * screen for a touch-absorbing overlay, and every later frame runs the native tick, capped to the
 * animation interval. Touch, text and pause/resume events are forwarded to native code through
 * Java2C. A background thread measures wall-clock seconds into INTERVAL. Screenshots are read from
 * the framebuffer on the GL thread, then flipped and saved on a worker thread before the saved
 * path goes back to native on the GL thread.
 */
package shell.game3d.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brimemex.flzj.R;

import java.io.File;
import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.C2Java;
import shell.jni.Java2C;
import shell.support.AppUtil;

public class Game3dRenderer implements GLSurfaceView.Renderer {

	public static final long NANOSECONDSPERSECOND = 1000000000L;
	public static final long NANOSECONDSPERMILLISECOND = 1000000;
	/**
	 * Default frame budget: 1/30 s gives 33,333,333 ns.
	 */
	public static long sAnimationInterval = (long) (1.0 / 30 * Game3dRenderer.NANOSECONDSPERSECOND);
	private long mLastTickInNanoSeconds;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mOutputWidth;
	private int mOutputHeight;
	public static long timeStart = 0, timeend = 0;
	// 守护的开始时间
	private long guardStartTime = 0;
	private int[] bitmapBuffer;
	private IntBuffer intBuffer;

	/**
	 * Set the interval of game frame. Its default value is 1/30 second.
	 * 
	 * @param interval
	 */
	public static void setAnimationInterval(double interval) {
		// For example, an interval of 1/60 gives 16,666,666 ns per frame.
		sAnimationInterval = (long) (interval * Game3dRenderer.NANOSECONDSPERSECOND);
	}

	public void setScreenWidthAndHeight(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Sets the baseline for the first frame's elapsed time and the timing thread's first
		// measurement.
		mLastTickInNanoSeconds = System.nanoTime();
		// 日志守护时间
		guardStartTime = System.currentTimeMillis();
		startTimingThread();
	}

	private Thread timingThread;

	/**
	 * Starts, once for this renderer, a thread that loops forever, each second storing in INTERVAL
	 * the milliseconds since its previous pass.
	 */
	public void startTimingThread() {
		// Guards against a second thread when the surface is created again.
		if (timingThread != null) {
			return;
		}
		timingThread = new Thread(new Runnable() {
			@Override
			public void run() {

				while (true) {
					try {
						long currentTime = System.currentTimeMillis();
						// 从后台切回来时使用固定间隔
						if (GameContext.GUARD_STATUS_ON_RESUME == true) {
							// A resume from the background reports the fixed 1000 ms, not the real
							// gap, and clears the flag so only one pass is affected.
							INTERVAL = INTERVAL_MAX;
							GameContext.GUARD_STATUS_ON_RESUME = false;
						} else {
							INTERVAL = currentTime - guardStartTime;
						}
						// 刷新数据
						guardStartTime = currentTime;

						Thread.sleep(1000);
					} catch (Throwable e) {
						// A failure is printed and the loop keeps running.
						e.printStackTrace();
					}
				}
			}
		});
		timingThread.start();
	}

	public static final long INTERVAL_MAX = 1000;
	public static long INTERVAL;

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);

		// The output size is used later for initGame, resetWindow and the screenshot buffer.
		mOutputWidth = width;
		mOutputHeight = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		final long nowInNanoSeconds = System.nanoTime();
		final long elapsedNanoSeconds = nowInNanoSeconds - mLastTickInNanoSeconds;

		// One-time start-up, run on the first frame after CAN_INIT_GAME is set; clearing the flag
		// below keeps it from running twice.
		if (GameContext.CAN_INIT_GAME) {
			Java2C.initGame(GameContext.PATH_SDCARD_RES,
					GameContext.PATH_SDCARD_RES + "lord.project",
					GameContext.PATH_SDCARD_RES, mOutputWidth, mOutputHeight,
					GameContext.CONTEXT.getAssets());
			// View changes are posted to the main thread because Android views cannot be changed
			// from the GL thread.
			GameContext.HANDLER.post(new Runnable() {
				@Override
				public void run() {
					GameManager.getInstance().removeWelcomLayout();
					GameContext.WELCOM_AND_LOADING_VIEW = null;
					FrameLayout layout = new FrameLayout(GameContext.CONTEXT);
					layout.setId(R.id.fragment_layout);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					layout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Returning true consumes every touch on this overlay.
							return true;
						}
					});
					GameContext.CONTEXT.addContentView(layout, params);
				}
			});

			// 初始化游戏
			GameContext.GAME_LOGIN = true;

			// 标记 主渠道key
			if (!GameContext.CHANNEL_BI_KEY.isEmpty())
				Java2C.setPlatformChannel(GameContext.CHANNEL_BI_KEY);

			// 标记 子渠道名
			if (!GameContext.CHANNEL_SUB.isEmpty())
				Java2C.setPlatformChannelSub(GameContext.CHANNEL_SUB);

			Java2C.resetWindow(mOutputWidth, mOutputHeight);
			GameManager.getInstance().checkAnnouncement();

			GameContext.GAME_STATUS.changeStage(GameContext.ONGOING);

			// 监听电池变化
			GameContext.CONTEXT.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (!Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						return;
					}
					GameContext.BATTERY_LEVEL = intent.getIntExtra("level", 0);

				}
			}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			GameContext.CAN_INIT_GAME = false;
			GameManager.getInstance().mGLSurfaceView.requestRender();
			// The start-up frame skips the tick, screenshot and frame throttling and asks for a
			// new frame at once.
			return;
		}

		if (GameManager.onGoing(GameManager.GameStatus.PLAYING)) {
			// 判断是否他有回调回来
			if (C2Java.GetBackResultSuf()) {
				Java2C.SendEventFireLuaEx(C2Java.GetBackResult());
				C2Java.SetBackResultSuf(false);
				C2Java.lockThread = false;

			}
			Java2C.tick();
		}

		if (GameContext.IS_TAKEPIC) {
			GameContext.IS_TAKEPIC = false;
			screenshot(gl);
		}

		// Sleeps off the rest of the frame budget. For example, 20 ms elapsed against 33.3 ms
		// gives (33,333,333 − 20,000,000) / 1,000,000 = 13 ms after integer division.
		if (elapsedNanoSeconds < sAnimationInterval) {
			try {
				Thread.sleep((sAnimationInterval - elapsedNanoSeconds)
						/ Game3dRenderer.NANOSECONDSPERMILLISECOND);
			} catch (final Exception e) {
			}
		}

		// Uses the time taken before the sleep, so the next frame's elapsed time includes this
		// sleep.
		mLastTickInNanoSeconds = nowInNanoSeconds;

		// Another frame is requested only while CAN_RENDER_FRAME is set.
		if (GameContext.CAN_RENDER_FRAME) {
			GameManager.getInstance().mGLSurfaceView.requestRender();
		}
	}

	private void screenshot(GL10 gl) {
		bitmapBuffer = new int[this.mOutputWidth * this.mOutputHeight];
		intBuffer = IntBuffer.wrap(bitmapBuffer);
		((Buffer) intBuffer).position(0);
		// glReadPixels needs the GL context, so it runs here on the GL thread; only the processing
		// below moves to a worker thread.
		GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

		new Thread(new Runnable() {
			@Override
			public void run() {

				int[] bitmapBuffer2 = new int[mOutputWidth * mOutputHeight];
				IntBuffer intBuffer2 = IntBuffer.wrap(bitmapBuffer2);
				((Buffer) intBuffer2).position(0);

				// 上下翻转像素行
				for (int i = 0; i < mOutputHeight; i++) {
					int offset1 = i * mOutputWidth;
					int offset2 = (mOutputHeight - i - 1) * mOutputWidth;

					intBuffer2.put(bitmapBuffer, offset2, mOutputWidth);

					((Buffer) intBuffer2).position(offset1 + mOutputWidth);
				}
				((Buffer) intBuffer2).position(0);

				Bitmap bitmap = Bitmap.createBitmap(mOutputWidth, mOutputHeight,
						Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(intBuffer2);

				final String imageName = "Image_" + System.currentTimeMillis()
						+ ".png";
				final String imageFileDir = GameContext.PATH_SDCARD_RES
						+ "screenshot";
				final String imagePath = imageFileDir + File.separator
						+ imageName;
				AppUtil.saveBitmap(GameContext.CONTEXT, bitmap, imageFileDir, imageName);
				// The saved path is handed to native code on the GL thread.
				GameManager.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Java2C.setScreenShotLink(imagePath,
								GameContext.SCREEN_TYPE);
					}
				});
			}
		}).start();


	}

	public void handleActionDown(int id, float x, float y) {
		// Coordinates are cut to whole pixels.
		Java2C.touchBegin(id, (int) x, (int) y);
	}

	public void handleActionUp(int id, float x, float y) {
		Java2C.touchEnd(id, (int) x, (int) y);
	}

	public void handleActionCancel(int id, float x, float y) {
		// A cancelled touch is reported to native code as a touch end.
		Java2C.touchEnd(id, (int) x, (int) y);
	}

	public void handleActionMove(int id, float x, float y) {
		Java2C.touchMove(id, (int) x, (int) y);
	}

	public void handleOnPause() {
		// Pause and resume reach native code only while the game is in the PLAYING state.
		if (GameManager.onGoing(GameManager.GameStatus.PLAYING)) {
			Java2C.onGamePause();
		}
	}

	public void handleOnResume() {
		if (GameManager.onGoing(GameManager.GameStatus.PLAYING)) {
			Java2C.onGameResume();
		}
	}

	public void handleKeyDown(final int keyCode) {
	}

	private static native void nativeInsertText(final String text);

	private static native void nativeDeleteBackward();

	private static native String nativeGetContentText();

	public void handleInsertText(final String text) {
		nativeInsertText(text);
	}

	public void handleDeleteBackward() {
		nativeDeleteBackward();
	}

	public String getContentText() {
		return nativeGetContentText();
	}

}
