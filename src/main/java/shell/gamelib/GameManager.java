/*
 * Drives the shell Activity's lifecycle. onCreate sets full-screen window flags and fills
 * GameContext. It then loads the code-update native library, creates the UI message handler, and
 * builds a view tree with the GL surface under a touch-swallowing welcome layout. onPause and
 * onResume pause and resume rendering through runOnGLThread, but only while GAME_STATUS is PLAYING
 * with stage ONGOING; goGameTask is what switches the status to PLAYING. onCreate must finish
 * before runOnGLThread, onPause, onResume or onWindowFocusChanged run, because they use
 * mGLSurfaceView.
 */
package shell.gamelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import shell.game3d.lib.Game3dGLSurfaceView;
import shell.game3d.lib.Game3dHandler;
import shell.game3d.lib.Game3dHelper;
import shell.jni.Java2C;
import shell.jni.UpdateCodeJava2C;
import shell.jni.UpdateResJava2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;

public class GameManager {
	
	/**
	 * Each constant is a single shared object, so changeStage changes that status for the whole
	 * process. A stage is kept when GAME_STATUS moves to another constant and back.
	 */
	public enum GameStatus {
		INIT(GameContext.START),
		DOWNLOAD_MEDIA(GameContext.START),
		UPDATE_CODE(GameContext.START),
		UPDATE(GameContext.START),
		PLAYING(GameContext.START);

		private int stage;

		GameStatus(int stage) {
			this.stage = stage;
		}

		public void changeStage(int stage){
			this.stage = stage;
		}

		public boolean onGoing() {
			return stage == GameContext.ONGOING;
		}

		public boolean isStrat() {
			return stage == GameContext.START;
		}

		public boolean isFinish() {
			return stage == GameContext.FINISH;
		}
	}
	/**
	 * 游戏界面UI消息处理
	 */
	public static Game3dHandler mHandler;

	/** 主游戏界面渲染类 */
	public Game3dGLSurfaceView mGLSurfaceView;

	/**
	 * Set after the first focus gain finishes initialisation, so initPush and speech registration
	 * run once per instance.
	 */
	private boolean noInit;

	/* 静态类 */
	private static GameManager INSTANCE;
	
	private RelativeLayout welcomLayout; 

	/**
	 * Created lazily on first call; later calls return the same instance.
	 */
	public static GameManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GameManager();
		}
		return INSTANCE;
	}

	public void onCreate(Activity context) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// The same immersive flags are applied to the GL view again each time the window gains
			// focus.
			context.getWindow().getDecorView().setSystemUiVisibility(
															View.SYSTEM_UI_FLAG_LAYOUT_STABLE
															  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
															  | View.SYSTEM_UI_FLAG_FULLSCREEN
															  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
															  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
															  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
		GameContext.CONTEXT = context;
		context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    // When the launch intent carries BROUGHT_TO_FRONT, the Activity finishes here. mHandler,
	    // mGLSurfaceView and GameContext paths are then never set up.
	    if ((context.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
	        context.finish();
	        return;
	    }
	    // Text assets must load before registerGameContext, which reads media_type through
	    // AppUtil.getTextString.
	    AppUtil.loadTextByAssets(context);
	    DialogTipsManager.getInstance().initDialog();
	    
		// 注册全局变量
		registerGameContext(context);
		
		// 加载代码更新库
		System.loadLibrary("CodeUpdate");
		// Must follow System.loadLibrary("CodeUpdate"); native methods fail with
		// UnsatisfiedLinkError until their library is loaded.
		UpdateCodeJava2C.initHttpJava2C(context.getAssets());
		
		Game3dHelper.init(context);
	    
		mHandler = new Game3dHandler(context);
		
		onCreateGameView(context);
	}
	
	/**
	 * 初始化游戏主界面
	 * @param context
	 */
	private void onCreateGameView(Activity context) {
		ViewGroup vGroup = getRootView(context);
		
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		linearParams.gravity = Gravity.CENTER;
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(linearParams);
		
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.CENTER;

		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(flp);

		// The GL surface is added before the welcome layout, so the welcome layout sits above it
		// in the FrameLayout.
		mGLSurfaceView = new Game3dGLSurfaceView(context);

		frameLayout.addView(mGLSurfaceView);
		
		LayoutInflater get_layout = (LayoutInflater) context.getSystemService("layout_inflater");
		welcomLayout = (RelativeLayout) get_layout.inflate(ResourceHelper.getLayoutId(context, "shell_2d") , vGroup, false);
		// Returning true consumes every touch on the welcome layout, so none reach the GL surface
		// underneath.
		welcomLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		frameLayout.addView(welcomLayout);

		linearLayout.addView(frameLayout);
		context.setContentView(linearLayout);
	}
	
	/**
	 * 移除欢迎界面
	 */
	public void removeWelcomLayout() {
		// Can run only once: the field is nulled afterwards, so a second call would throw a
		// NullPointerException.
		ViewGroup vg = (ViewGroup) welcomLayout.getParent();
		vg.removeView(welcomLayout);
		welcomLayout = null;
	}

	/**
	 * 取出最底层的视图
	 * @see android.app.Activity#findViewById(int id)
	 */
	public ViewGroup getRootView(Activity context) {
		// Returns the parent of the content frame. onCreateGameView uses it only to supply inflate
		// layout params (attachToRoot is false).
		return ((ViewGroup) (context.findViewById(android.R.id.content))
				.getParent());
	}

	/**
	 * 初始化全局变量
	 * @param context
	 */
	private void registerGameContext(Activity context) {
		GameContext.HANDLER = new GameUIHandler();
		
		GameContext.SHELL_SP = context.getSharedPreferences("shell_sp", Activity.MODE_PRIVATE);
		
		try {
			// If either path lookup throws, a storage-error dialog is shown and the method
			// returns. PATH_DATA, SHELL_SP's siblings MEDIA_TYPE, WIDTH and HEIGHT then stay at
			// their defaults.
			GameContext.PATH_SDCARD_RES = AppUtil.getSDCardPath(context) + File.separator;
			
			GameContext.PATH_SDCARD_RES_TEMP = Environment.getExternalStorageDirectory().toString() + "/" + 
					AppUtil.getPackageName(context) + ".temp" + "/";
		} catch (Exception e) {// 外部存储路径无法获取直接报错
			DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.EXTERNAL_STORAGE_ERROR, 
					DialogTipsManager.DialogEnum.EXTERNAL_STORAGE_ERROR.getMessage());
			return;
		}
		GameContext.PATH_DATA = context.getFilesDir().getPath();
		GameContext.FILE_SDCARD_RES = new File(GameContext.PATH_SDCARD_RES);
		GameContext.MEDIA_TYPE = Integer.valueOf(AppUtil.getTextString(GameContext.KEY_CONFIG_MEDIA_TYPE));// 媒体类型
		setWidthAndHeight(context);
	}
	
	/**
	 * 屏幕信息
	 */
	private void setWidthAndHeight(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		GameContext.WIDTH = metrics.widthPixels;
		GameContext.HEIGHT = metrics.heightPixels;
		
		// getRealSize is called through reflection and replaces the getMetrics values with the
		// full display size. Any failure is ignored, and the getMetrics values remain.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // 增加导航栏计算
            try {
                @SuppressWarnings("rawtypes")
				Class c = Class.forName("android.view.Display");
                @SuppressWarnings("unchecked")
				Method method = c.getMethod("getRealSize", Point.class);
                Point point = new Point();
                method.invoke(display, point);
                GameContext.WIDTH = point.x;
                GameContext.HEIGHT = point.y;
            } catch (Exception ignored) {}
        }
		
		// Forces landscape ordering so WIDTH is the longer side; for example, a portrait 1080x2340
		// reading becomes WIDTH 2340, HEIGHT 1080.
		if (GameContext.WIDTH < GameContext.HEIGHT) {
			int temp = GameContext.WIDTH;
			GameContext.WIDTH = GameContext.HEIGHT;
			GameContext.HEIGHT = temp;
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			boolean ret = false;
			try {
	            ClassLoader cl = context.getClassLoader();
	            @SuppressWarnings("rawtypes")
				Class c = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
	            @SuppressWarnings("unchecked")
				Method get = c.getMethod("hasNotchInScreen");
	            // hasNotchInScreen is invoked with the Class object as receiver; for a static
	            // method the receiver is ignored. Any failure leaves ret false.
	            ret = (Boolean) get.invoke(c);
	            
	         } catch (ClassNotFoundException e) {
	            Log.e("test", "hasNotchInScreen ClassNotFoundException");
	         } catch (NoSuchMethodException e) {
	            Log.e("test", "hasNotchInScreen NoSuchMethodException");
	
	         } catch (Exception e) {
	            Log.e("test", "hasNotchInScreen Exception");
	
	         }
			// Devices without the vendor notch class, or reporting no notch, skip the window-flag
			// step.
			if(!ret) return;  // 不是华为全面屏不需要设置
	        
			// 华为设备适配
			WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            try {
                Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con=layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj=con.newInstance(lp);
                Method method=layoutParamsExCls.getMethod("addHwFlags", int.class);
                // The constant flag is passed to addHwFlags on a wrapper built around the window's
                // current attributes object.
                method.invoke(layoutParamsExObj, 0x00010000);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                Log.e("test", "hw add notch screen flag api error");
            } catch (Exception e) {
                Log.e("test", "other Exception");
            }
        }
	}
	
	public void runOnGLThread(Runnable r) {
        // queueEvent runs r on the GLSurfaceView's render thread; every Java2C call in this class
        // goes through here.
        mGLSurfaceView.queueEvent(r);
	}

	public void onKeyDown(int keyCode, KeyEvent event) {
		
	}
	
	/**
	 * Activity生命周期
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	public void onStart(Context context) {
		
	}
	
	public void onRestart(Context context) {
		
	}

	public void onPause(Context context) {
		
		// A showing video is stopped on every pause, whatever the game status.
		if (GameContext.VIDEO_VIEW != null) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Java2C.StopMovie();
				}
			});
			GameContext.VIDEO_VIEW.removeMedia();
		}
		
		if (GameContext.ASDK != null) {
			GameContext.ASDK.onPause();
		}
		
		// Rendering is only paused when PLAYING is the current status and its stage is ONGOING.
		if (!onGoing(GameStatus.PLAYING)) {
			return;
		}
		
		GameContext.CAN_RENDER_FRAME = false;
		
		// 暂停渲染
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				mGLSurfaceView.handleOnPause();
			}
		});
	}
	
	public void onResume(Context context) {
		
		if (GameContext.ASDK != null) {
			GameContext.ASDK.onResume();
		}
		
		if (!onGoing(GameStatus.PLAYING)) {
			return;
		}
		
		// If the script check trips, a dialog is shown and rendering stays paused with
		// CAN_RENDER_FRAME still false.
		if (AppUtil.checkScript(GameContext.CONTEXT)) {
        	DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR, 
        			DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR.getMessage());
			return;
		}
		
		GameContext.GUARD_STATUS_ON_RESUME = true;
		
		// 唤醒
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameContext.CAN_RENDER_FRAME = true;
				
				mGLSurfaceView.requestRender();
				
				mGLSurfaceView.handleOnResume();
			}
		});
	}
	
	public void onStop(Context context) {
		
	}

	public void onDestroy(Context context) {
		// 彻底杀死进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(Activity context,boolean hasFocus) {
		// Losing focus returns at once; the one-time setup below runs only on a focus gain.
		if (hasFocus) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				mGLSurfaceView.setSystemUiVisibility(
																View.SYSTEM_UI_FLAG_LAYOUT_STABLE
																  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
																  | View.SYSTEM_UI_FLAG_FULLSCREEN
																  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
																  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
																  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	        }
		} else {
			return;
		}
		
		if (noInit) {
			return;
		}
		
		initPush(context);
		
		// 语音登录
		GameSpeechManager.getInstance().register(context);
		
		noInit = true;
	}
	
	/**
	 * 推送的初始化
	 */
	private void initPush(Activity context) {
		
	}
	
	public static boolean onGoing(GameStatus status) {
		// Both the current status and its stage must match. For example, GAME_STATUS UPDATE with
		// stage ONGOING makes onGoing(PLAYING) false.
		if (!GameContext.GAME_STATUS.equals(status)) {
			return false;
		}
		return GameContext.GAME_STATUS.onGoing();
	}
	
	public static boolean isFinish(GameStatus status) {
		if (!GameContext.GAME_STATUS.equals(status)) {
			return false;
		}
		return GameContext.GAME_STATUS.isFinish();
	}
	
	public static boolean isStart(GameStatus status) {
		if (!GameContext.GAME_STATUS.equals(status)) {
			return false;
		}
		return GameContext.GAME_STATUS.isStrat();
	}
	
	/**
	 * 更新完成后设置弹出标示
	 */
	public void checkAnnouncement() {
		// 完成更新后刷新值，用于显示公告
		if (GameContext.NEED_SHOW_ANNOUNCEMENT) {
			// Only flags the new version to native code when NEED_SHOW_ANNOUNCEMENT is set;
			// otherwise nothing is sent.
			Java2C.setNewVersion(true);
		}
	}

	/**
	 * 游戏界面触发goGame
	 */
	public Runnable goGameTask = new Runnable() {
		@Override
		public void run() {
			// This switches the status but not its stage, so the pause/resume rendering paths also
			// depend on PLAYING's stage having been set to ONGOING through changeStage.
			GameContext.GAME_STATUS = GameStatus.PLAYING;
			GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(GameWelcomeView.PROGRESS_INITGAME, GameContext.KEY_PARAM_PROGRESS_TIP, 
			AppUtil.getTextString("progress_engine_init"));
			UpdateResJava2C.getAnnouncementMsgFunction(2);
			// The flag is raised last, after the status, progress tip and announcement request are
			// set.
			GameContext.CAN_INIT_GAME = true; // 此开关用于初始化引擎
		}
	};
	
}
