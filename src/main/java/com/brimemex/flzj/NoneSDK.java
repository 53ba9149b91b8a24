/*
 * A ThirdPartSdk for builds with no channel SDK. Initialization moves straight to the loading
 * view's normal process, and the back key opens the exit dialog. handleActivityResult returns
 * false, getChannelId returns null, and every other method does nothing.
 */
package com.brimemex.flzj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import shell.gamelib.GameContext;
import shell.support.DialogTipsManager;
import shell.thirdpart.ThirdPartSdk;

public class NoneSDK implements ThirdPartSdk
{

	@Override
	public void initSDK(Activity activity)
	{
		// With no channel SDK to wait on, init calls normalprocess on the shared welcome and
		// loading view.
		GameContext.WELCOM_AND_LOADING_VIEW.normalprocess();
	}

	@Override
	public void login(Activity activity, int loginType)
	{

	}

	@Override
	public void pay(Activity activity, String produceId, String produceName, int produceCount, String extraInfo, int extraInfoSecond)
	{

	}

	@Override
	public void onAttachedToWindow()
	{

	}

	@Override
	public void onDetachedFromWindow()
	{

	}

	@Override
	public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event)
	{
		DialogTipsManager.getInstance().show(shell.support.DialogTipsManager.DialogEnum.EXIT_GAME, DialogTipsManager.DialogEnum.EXIT_GAME.getMessage());
		// Returning true tells MainActivity.onKeyDown that the back key was consumed, so
		// Activity's default back handling is skipped and exiting goes through the dialog.
		return true;
	}

	@Override
	public void onStop(Activity actContext)
	{

	}

	@Override
	public void onRestart(Activity actContext)
	{

	}

	@Override
	public void onStart(Activity actContext)
	{

	}

	@Override
	public void onResume(Activity actContext)
	{

	}

	@Override
	public void onDestroy(Activity actContext)
	{

	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returning false makes MainActivity skip super.onActivityResult; sdk.onActivityResult and
		// the file-chooser handling still run.
		return false;
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	public void onNewIntent(Activity activity, Intent intent)
	{

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{

	}

	@Override
	public void ShareImage(Activity activity, String title, String text, String imagePath, byte sceneFlag)
	{

	}

	@Override
	public String getChannelId(Activity activity)
	{
		// This implementation has no channel id and returns null.
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,	@NonNull int[] grantResults)
	{

	}

	@Override
	public void ShowKF(Activity activity, int categoryId, int levelId, String vipLevel)
	{

	}

	@Override
	public void submitUserInfo(Activity activity, int dataType, String roleId, String roleName, String serverId, String serverName,
			int roleLevel, int vipLevel, String unionName, String roleBalance)
	{

	}

	@Override
	public void onBackPressed()
	{

	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig)
	{

	}

	@Override
	public void logout(Activity activity)
	{

	}

	@Override
	public void onPause(Activity actContext) 
	{
		
	}

	@Override
	public void specialFunctionForChannel(String functionName, int callbackIndex, String params)
	{
		
	}

}
