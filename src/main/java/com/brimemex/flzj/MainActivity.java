/*
 * Hosts the game inside an Android activity. It publishes a PwrdSDK instance as GameContext.SDK,
 * and it only starts that SDK once external-storage permission is held. Lifecycle, key, window,
 * intent, state and permission callbacks are forwarded to the SDK, to GameManager, or to both.
 * Activity results go to the SDK first and are then used to answer a pending GameWebView
 * file-chooser callback. While the activity is resumed, it reads the accelerometer and turns sharp
 * changes in acceleration into a shake event, which it sends to native code on the GL thread.
 */
package com.brimemex.flzj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.Java2C;
import shell.support.AppUtil;
import shell.support.GameWebView;
import shell.support.PermissionsManager;
import shell.thirdpart.LiveShow173;
import shell.thirdpart.ThirdPartSdk;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements SensorEventListener
{
    /**
     * The channel SDK object that receives each forwarded callback; onCreate also publishes it as
     * GameContext.SDK so other code reaches the same instance.
     */
    private ThirdPartSdk sdk = new PwrdSDK(); // **这里替换成你的SDK对象

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        GameManager.getInstance().onCreate(this);
        
        // 将sdk赋值到全局变量
        GameContext.SDK = sdk;
        
        // 根据不同的SDK或渠道特性处理
        // 判断权限并初始化SDK
        GameContext.HANDLER.post(new Runnable()
        {
			@Override
			public void run()
			{
	            // The permission check and SDK init run from a task posted to GameContext.HANDLER
	            // rather than inline in onCreate; an empty list of missing permissions means init
	            // starts at once.
	            List<String> missPermissions = PermissionsManager.hasPermissions(GameContext.CONTEXT, new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE });
	            if (missPermissions.isEmpty())
	            {
	            	// 初始化SDK
	            	sdk.initSDK(MainActivity.this);
	            }
	            else
	            {
			        // Maps each requested permission to the explanation shown for it;
			        // LinkedHashMap keeps insertion order.
			        LinkedHashMap<String, String> permission = new LinkedHashMap<String, String>();
			        permission.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_init_message_1_1));
			        
			        String[] message = { getString(R.string.permission_init_message_1), getString(R.string.permission_init_message_2), getString(R.string.permission_init_message_2)};
			        // The flag, the three message strings and the permission map go to the Pwrd UI
			        // permission prompt, whose callback splits the outcome into granted, denied,
			        // and denied-without-asking lists.
			        PwrdSDKUIPlatform.getInstance().requestPermission(MainActivity.this, false, message, permission, new IPwrdSdkAPICallback.IPwrdPermissionCallback() {
			            @Override
			            public void onPermissionResult(List<String> hasPermission, List<String> noPermission, List<String> noPermissionAndNoAskAgain) {
			                // Only one permission is requested, so a non-empty granted list means
			                // storage access was given; any kind of denial finishes the activity
			                // and the SDK is never initialized.
			                if (hasPermission.size() > 0) {
			                    //有权限
			                	sdk.initSDK(MainActivity.this);
			                } else {
			                    AppUtil.activityFinish(MainActivity.this);
			                }
			            }
			        });
	            }
			}
        });

        // 直播
        LiveShow173.setInfoListener();
    }
    
    /**
     * Returns the members of perms not granted to context, in input order; an empty result means
     * all were granted, including when perms itself is empty.
     */
    private List<String> hasPermissions(Activity context, String... perms)
    {
    	List<String> deniedList = new ArrayList<String>();
    	for (int i = 0; i < perms.length; i++)
        {
            int result = ActivityCompat.checkSelfPermission(context, perms[i]);
            if (result != PackageManager.PERMISSION_GRANTED)
            {
            	deniedList.add(perms[i]);
            }
        }
    	return deniedList;
    }
    
	@Override
	protected void onStart()
	{
    	super.onStart();
    	// In each lifecycle step the SDK is notified before GameManager, and both come after the
    	// framework's super call.
    	sdk.onStart(this);
    	GameManager.getInstance().onStart(getApplicationContext());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        sdk.onResume(this);
        GameManager.getInstance().onResume(getApplicationContext());
        
        // 检查权限
        PermissionsManager.onResume(GameContext.CONTEXT);
        
        // 资源初始化
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The manager and accelerometer are looked up again on every resume; if either is missing,
        // no shake detection happens.
        if (null != sensorManager)
        {
        	sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        if (null != sensor)
	        {
	        	// This registration is paired with unregisterListener in onPause, so sensor events
	        	// arrive only between resume and pause.
	        	sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	        }
        }
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
        if (null != sensorManager)
        {
        	// Removes the listener registered in onResume, before the SDK and GameManager are
        	// paused.
        	sensorManager.unregisterListener(this, sensor);
        }
        
        sdk.onPause(this);
        GameManager.getInstance().onPause(getApplicationContext());
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
        sdk.onRestart(this);
        GameManager.getInstance().onRestart(getApplicationContext());
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
        sdk.onStop(this);
        GameManager.getInstance().onStop(getApplicationContext());
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		sdk.onDestroy(this);
		GameManager.getInstance().onDestroy(this);
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
        sdk.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
        sdk.onDetachedFromWindow();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
        {
	        // The back key goes wholly to the SDK, whose return value decides whether the event
	        // counts as consumed; with NoneSDK this shows the exit dialog and returns true.
	        return sdk.onKeyDown(this, keyCode, event);
        }
        else
        {
        	return super.onKeyDown(keyCode, event);
        }
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		GameManager.getInstance().onWindowFocusChanged(this, hasFocus);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)	
	{
		// The SDK decides whether the framework's default handling also runs; either way,
		// sdk.onActivityResult is called next and the file-chooser check follows.
		boolean isContinue = sdk.handleActivityResult(requestCode, resultCode, data);
		if (isContinue)
		{
			super.onActivityResult(requestCode, resultCode, data);	        					
		}
        
        sdk.onActivityResult(this, requestCode, resultCode, data);
        
        //sd卡上传图片、拍照上传
        if (requestCode == GameWebView.REQUEST_FILE_CHOOSER && GameContext.GAME_WEB_VIEW != null) 
        {
            // The multi-file callback takes precedence over the single-file one.
            if (GameWebView.mUploadMessage != null || GameWebView.mFilePathCallback != null)
            {
            	// result stays null on cancel or when no data came back, so the pending
            	// single-file callback is still answered, with null.
            	Uri result = null;  
                if (data != null && resultCode == Activity.RESULT_OK)
                {  
                    result = data.getData();
                }
                // Only one callback is answered per result; the multi-file path re-checks the
                // request code itself.
                if (GameWebView.mFilePathCallback != null)
                {
                    // 上传多张图片，使用 mFilePathCallback
                    onActivityResultAboveL(requestCode, resultCode, data);
                }
                else if (GameWebView.mUploadMessage != null)
                {
                    // Android 5.0 之前使用 mUploadMessage
                    GameWebView.mUploadMessage.onReceiveValue(result);
                    // Cleared so a later result cannot answer the same callback twice.
                    GameWebView.mUploadMessage = null;
                }
            }
        }
	}
	
    // android 5.0 之后
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent)
    {
        // Repeats the caller's request-code check, so a call for any other result does nothing.
        if (requestCode != GameWebView.REQUEST_FILE_CHOOSER || GameWebView.mFilePathCallback == null)
        {
            return;
        }

        // Stays null unless the result is OK and an intent came back, so a cancelled chooser
        // reports null rather than an empty array.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null)
        {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Multiple selections arrive as ClipData; for example, three picked images give a
            // three-element array of their Uris.
            if (clipData != null)
            {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++)
                {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // When a data string is present, it replaces any ClipData array with a single Uri
            // parsed from it.
            if (dataString != null)
            {
                results = new Uri[] { Uri.parse(dataString) };
            }
        }

        // Every path past the guard answers the callback once and then clears it.
        GameWebView.mFilePathCallback.onReceiveValue(results);
        GameWebView.mFilePathCallback = null;
        return;
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	sdk.onNewIntent(this, intent);
    }
    
    @Override 
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this, newConfig);
        GameManager.getInstance().onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	sdk.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    	sdk.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    	sdk.onBackPressed();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // 检查权限
        PermissionsManager.onRequestPermissionsResult(GameContext.CONTEXT, requestCode, permissions, grantResults);
    }
    
	/**
	 * Kept from onResume to onPause so the listener can be unregistered; both stay null if the
	 * service or sensor is absent.
	 */
	private SensorManager sensorManager = null;
	private Sensor sensor;

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {}
	
	/**
	 * Minimum milliseconds between processed accelerometer samples; faster samples are dropped.
	 */
	final static int UPDATE_INTERVAL = 100;
	/**
	 * The previous processed reading; it starts at zero, so the first delta is the full reading.
	 */
	float mLastX = 0, mLastY = 0, mLastZ = 0;
	/**
	 * Starts at zero, so the first sample's interval is the whole epoch time and its computed
	 * speed is close to zero.
	 */
	long mLastUpdateTime = 0;
	/**
	 * Public and non-final, so shake sensitivity can be changed at run time; it is compared
	 * against the scaled speed in onSensorChanged.
	 */
	public int shakeThreshold = 4000;
	
    @Override
    public void onSensorChanged(SensorEvent event)
    {
    	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
    	{
    		long currentUpdateTime = System.currentTimeMillis();
    		long timeInterval = currentUpdateTime - mLastUpdateTime;
            // Dropped samples do not update the stored reading, so each delta spans at least 100
            // ms.
            if (timeInterval < UPDATE_INTERVAL) return;  
            mLastUpdateTime = currentUpdateTime;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float deltaX = x - mLastX;
			float deltaY = y - mLastY;
			float deltaZ = z - mLastZ;
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			// Speed is the length of the change vector divided by the elapsed ms, then multiplied
			// by 10000. For example, deltas (3, 4, 0) over 100 ms give 5 / 100 * 10000 = 500,
			// which is below 4000; at 100 ms the change must exceed 40 to trigger.
			float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000);
			if (speed > shakeThreshold) 
			{
				Log.d("MainActivity", "onShaked");
				// The native shake hook is queued on the game's GL thread rather than called from
				// the sensor callback.
				GameManager.getInstance().runOnGLThread(new Runnable()
				{
						@Override
						public void run()
						{
							Java2C.onPhoneShake();
						}
				});
			}
    	}
    }
}
