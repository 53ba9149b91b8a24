/*
 * Hosts Game3dRenderer on an OpenGL ES 2 surface and redraws only when a render is requested. Each
 * touch is turned into renderer calls that run on the GL thread. The pause and resume handlers are
 * plain forwarders that are meant to be called on that thread.
 */
package shell.game3d.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import shell.gamelib.GameContext;

/**
 * The game's GL view: it hosts Game3dRenderer (frames on demand, see GameContext.CAN_RENDER_FRAME)
 * and hands each touch to it on the GL thread.
 */
public class Game3dGLSurfaceView extends GLSurfaceView {
	final Game3dRenderer mRenderer;

	public Game3dGLSurfaceView(Activity context) {
		super(context);
		// Requests an OpenGL ES 2 context; this must happen before setRenderer.
		setEGLContextClientVersion(2);
		mRenderer = new Game3dRenderer();
		// The renderer learns the game's screen size before the GL thread starts, so it has that
		// size from the start.
		mRenderer.setScreenWidthAndHeight(GameContext.WIDTH, GameContext.HEIGHT);
		setRenderer(mRenderer);
		// Frames are drawn only when a render is requested, not in a continuous loop.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		setFocusableInTouchMode(true);
	}

	/** Runs on the GL thread (GameManager.onPause posts it). */
	public void handleOnPause() {
		mRenderer.handleOnPause();
	}

	/** Runs on the GL thread (GameManager.onResume posts it). */
	public void handleOnResume() {
		mRenderer.handleOnResume();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The action index names the pointer that went down or up; its id stays the same across
		// events, so the renderer can track each finger.
		final int index = event.getActionIndex();
		final int id = event.getPointerId(index);
		final float x = event.getX(index);
		// Values are copied into final locals on the UI thread because the runnable runs later,
		// after the MotionEvent may have been reused.
		final float y = event.getY(index);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mRenderer.handleActionDown(id, x, y);
					}
				});
				break;
			case MotionEvent.ACTION_MOVE:
				// A move event carries every pointer that is down, so all of them are copied; with
				// two fingers down, count is 2 and the renderer gets two move calls.
				final int count = event.getPointerCount();
				final int[] ids = new int[count];
				final float[] xs = new float[count];
				final float[] ys = new float[count];
				for (int i = 0; i < count; i++) {
					ids[i] = event.getPointerId(i);
					xs[i] = event.getX(i);
					ys[i] = event.getY(i);
				}
				queueEvent(new Runnable() {
					@Override
					public void run() {
						// Each pointer is handled in the order the event lists it, all within one
						// queued task.
						for (int i = 0; i < count; i++) {
							mRenderer.handleActionMove(ids[i], xs[i], ys[i]);
						}
					}
				});
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mRenderer.handleActionUp(id, x, y);
					}
				});
				break;
			case MotionEvent.ACTION_CANCEL:
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mRenderer.handleActionCancel(id, x, y);
					}
				});
				break;
			default:
				// Other actions are not consumed, so the view passes them on.
				return false;
		}
		return true;
	}
}
