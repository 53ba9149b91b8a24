/*
 * Connects the game to the account and payment SDK. initSDK registers the init, login and logout
 * callbacks once, and the other methods open the SDK's login, payment, help desk, share and page
 * screens, each with its own callback. Every SDK result is posted onto the GL thread through
 * toEngine before it reaches Java2C: a login success as the account JSON, a logout success as
 * accountChange, and everything else as a JSON message built by json. The uid from login and the
 * role and server from submitUserInfo are kept in fields that later role reports and payments
 * read, so submitUserInfo should follow login, and pay should follow submitUserInfo.
 */
package com.brimemex.flzj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.analytics.DfgaEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.Java2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.thirdpart.ThirdPartSdk;

/**
 * The game's channel SDK: the account, login and payment SDK (PwrdSDKUIPlatform). Its results go
 * to the engine on the GL thread: a login as Java2C.setAccountString, a logout as accountChange,
 * everything else as a JSON message through sendMsgToClient ({"event", "result", ...}).
 */
public class PwrdSDK implements ThirdPartSdk
{
	private static final String TAG = "PwrdSDK";

	/** submitUserInfo's data types. */
	public static final int ROLE_CREATE = 1;
	public static final int ROLE_LOGIN = 2;
	public static final int ROLE_UPDATE = 3;
	public static final int ROLE_LOGOUT = 4;

	/**
	 * Set on each login success and passed as the account id to every role report; empty until the
	 * first login.
	 */
	private String mUid = "";
	/**
	 * Role and server of the last submitUserInfo with a known data type, sent with each payment;
	 * empty strings until then.
	 */
	private String mRoleId = "";
	private String mServerId = "";

	@Override
	public void initSDK(final Activity activity)
	{
		// Read before the SDK starts, so getChannelId can return the channel key once initSDK has
		// run.
		GameContext.CHANNEL_BI_KEY = AppUtil.getTextString("channel_bi_key");
		GameContext.CHANNEL_SUB = AppUtil.getTextString("channel_sub");
		PwrdSDKUIPlatform.initSdk(activity, new IPwrdSdkAPICallback.IPwrdInitCallback()
		{
			@Override
			public void finish()
			{
				// The finish callback covers both outcomes, so success is read back from the SDK.
				// CAN_SHOW_KF follows it, and the loading view continues either way.
				boolean ready = PwrdSDKUIPlatform.isInitialized();
				GameContext.SDK_INIT_SUCCESS = ready;
				GameContext.SDK_INIT_FAIL = !ready;
				GameContext.CAN_SHOW_KF = ready;
				// A missing ndid entry becomes an empty string rather than null.
				String ndid = PwrdSDKUIPlatform.getDeviceIdentifiers(activity).get("ndid");
				GameContext.NEW_DEVICE_ID = ndid == null ? "" : ndid;
				GameContext.WELCOM_AND_LOADING_VIEW.normalprocess();
			}
		}, new IPwrdSdkAPICallback.IPwrdLoginCallback()
		{
			@Override
			public void onLoginSuccess(String uid, String token, String loginType)
			{
				// Stored here so that later role reports carry this account's uid.
				mUid = uid;
				// Built on the callback's thread and captured as final. For example, uid "42",
				// token "t" and loginType "guest" give
				// {"event":"login","result":"success","uid":"42","token":"t","loginType":"guest"}.
				final String account = json("event", "login", "result", "success", "uid", uid, "token", token, "loginType", loginType);
				toEngine(new Runnable()
				{
					@Override
					public void run()
					{
						Java2C.setAccountString(account);
					}
				});
			}

			@Override
			public void onLoginFail(int code, String msg, String loginType)
			{
				// The code is sent as a string. A null message leaves the message key out, because
				// JSONObject.put removes a key whose value is null.
				sendToEngine(json("event", "login", "result", "fail", "code", String.valueOf(code), "message", msg));
			}

			@Override
			public void onLoginCancel()
			{
				sendToEngine(json("event", "login", "result", "cancel"));
			}

			@Override
			public void onDisagreePrivacy()
			{
				sendToEngine(json("event", "login", "result", "disagree_privacy"));
			}
		}, new IPwrdSdkAPICallback.IPwrdLogoutCallback()
		{
			@Override
			public void onLogoutSuccess(String type)
			{
				// Only the success path calls accountChange; a failed logout is reported as a JSON
				// message instead.
				toEngine(new Runnable()
				{
					@Override
					public void run()
					{
						Java2C.accountChange();
					}
				});
			}

			@Override
			public void onLogoutFail(int code, String msg)
			{
				sendToEngine(json("event", "logout", "result", "fail", "code", String.valueOf(code), "message", msg));
			}
		});
	}

	@Override
	public void login(Activity activity, int loginType)
	{
		// Always opens the SDK's own login view, whatever loginType is passed. The result arrives
		// through the login callback given in initSDK.
		PwrdSDKUIPlatform.loginByPwrdView(activity);
	}

	@Override
	public void logout(Activity activity)
	{
		PwrdSDKUIPlatform.logout(activity);
	}

	/**
	 * A Google Play purchase of the product for the game's order (its extra info), for the role
	 * and server of the last submitUserInfo; the SDK's order goes to the game's pay callback URL.
	 * The values come in the order C2Java.gamePay passes them.
	 */
	@Override
	public void pay(Activity activity, String produceId, String produceName, int produceCount, String extraInfo, int extraInfoSecond)
	{
		// Role and server come from the fields set by submitUserInfo, so they are empty strings
		// until a role has been submitted. The callback URL is read from Java2C on each call.
		PwrdSDKUIPlatform.addCash(activity, produceId, extraInfo, mRoleId, mServerId, Java2C.getChongCallbackUrl(), produceName,
				new IPwrdSdkAPICallback.IPwrdPayCallback()
				{
					@Override
					public void onPaySuccess()
					{
						sendToEngine(json("event", "pay", "result", "success"));
					}

					@Override
					public void onPayFail(int code, String msg)
					{
						sendToEngine(json("event", "pay", "result", "fail", "code", String.valueOf(code), "message", msg));
					}

					@Override
					public void onPayCancel()
					{
						sendToEngine(json("event", "pay", "result", "cancel"));
					}
				}, false);
	}

	/**
	 * Role events for the analytics SDK, by data type (ROLE_CREATE, ROLE_LOGIN, ROLE_UPDATE,
	 * ROLE_LOGOUT), for the logged-in account; the role and server are kept for payments. The
	 * values come in the order C2Java.submitUserInfo passes them.
	 */
	@Override
	public void submitUserInfo(Activity activity, int submitType, String roleId, String roleName, String serverId,
							   String serverName, int roleLevel, int vipLevel, String unionName, String roleBalance)
	{
		// Levels go to the reporter as decimal strings; for example, 25 becomes "25".
		String level = String.valueOf(roleLevel);
		String vip = String.valueOf(vipLevel);
		switch (submitType)
		{
			case ROLE_CREATE:
				DfgaEventReporter.reportRoleCreate(activity, mUid, roleId, serverId, vip, level);
				break;
			case ROLE_LOGIN:
				// The login report takes two more values, which are passed here as empty strings.
				DfgaEventReporter.reportRoleLogin(activity, mUid, roleId, serverId, vip, level, "", "");
				break;
			case ROLE_UPDATE:
				DfgaEventReporter.reportRoleUpdate(activity, mUid, roleId, serverId, vip, level);
				break;
			case ROLE_LOGOUT:
				DfgaEventReporter.reportRoleLogout(activity, mUid, roleId, serverId, vip, level);
				break;
			default:
				// An unknown type is only logged and returns early, so the kept role and server
				// stay those of the last known type.
				Log.w(TAG, "submitUserInfo: unknown data type " + submitType);
				return;
		}
		// Kept after every reported type, ROLE_LOGOUT included, so a later pay still uses this
		// role and server.
		mRoleId = roleId;
		mServerId = serverId;
	}

	/** The help desk, with the game's category, level and VIP level as its user data. */
	@Override
	public void ShowKF(Activity activity, int categoryId, int levelId, String vipLevel)
	{
		// All three values are sent as strings. For example, category 2, level 5 and vip "3" give
		// {"category":"2","level":"5","vip":"3"}.
		String userData = json("category", String.valueOf(categoryId), "level", String.valueOf(levelId), "vip", vipLevel);
		PwrdSDKUIPlatform.openElva(activity, userData, new IPwrdSdkAPICallback.IOpenAIHelpCallback()
		{
			@Override
			public void onOpenSuccess()
			{
				sendToEngine(json("event", "kf", "result", "success"));
			}

			@Override
			public void onOpenFail()
			{
				sendToEngine(json("event", "kf", "result", "fail"));
			}
		});
	}

	/** Shares the game's share link (or the text when there is none) on Facebook. */
	@Override
	public void ShareImage(Activity activity, String title, String text, String imagePath, byte sceneFlag)
	{
		// An empty share link falls back to the text. shareLink must be at least an empty string,
		// because isEmpty on null throws.
		String link = GameContext.shareLink.isEmpty() ? text : GameContext.shareLink;
		PwrdSDKUIPlatform.shareFacebook(activity, link, new IPwrdSdkAPICallback.IShareCallback()
		{
			@Override
			public void onShareSuccess()
			{
				sendToEngine(json("event", "share", "result", "success"));
			}

			@Override
			public void onShareCancel()
			{
				sendToEngine(json("event", "share", "result", "cancel"));
			}

			@Override
			public void onShareFail()
			{
				sendToEngine(json("event", "share", "result", "fail"));
			}
		});
	}

	/**
	 * The SDK's own pages by name: "openUserCenter", "openTerms", "openPrivacyPolicy"; the result
	 * goes back with the callback index.
	 */
	@Override
	public void specialFunctionForChannel(final String functionName, final int callbackIndex, String params)
	{
		// Pages open on the game's current activity. A null functionName throws
		// NullPointerException from the String switch.
		Activity activity = GameContext.CONTEXT;
		switch (functionName)
		{
			case "openUserCenter":
				PwrdSDKUIPlatform.openUserCenter(activity, new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback()
				{
					@Override
					public void onOpenSuccess()
					{
						answer(functionName, callbackIndex, "success");
					}

					@Override
					public void onOpenFail()
					{
						answer(functionName, callbackIndex, "fail");
					}
				});
				break;
			case "openTerms":
				// The terms page has no callback, so success is answered right after it is opened.
				PwrdSDKUIPlatform.openTerms(activity);
				answer(functionName, callbackIndex, "success");
				break;
			case "openPrivacyPolicy":
				PwrdSDKUIPlatform.openPrivacyPolicy(activity, new IPwrdSdkAPICallback.IPwrdPrivacyCallback()
				{
					@Override
					public void onAgree()
					{
						answer(functionName, callbackIndex, "agree");
					}

					@Override
					public void onDisagree()
					{
						answer(functionName, callbackIndex, "disagree");
					}
				});
				break;
			default:
				// An unrecognised name still gets an answer for its callback index.
				answer(functionName, callbackIndex, "unknown");
				break;
		}
	}

	private void answer(String functionName, int callbackIndex, String result)
	{
		// callbackIndex travels as a string; for example, answer("openTerms", 7, "success") sends
		// {"event":"openTerms","callbackIndex":"7","result":"success"}.
		sendToEngine(json("event", functionName, "callbackIndex", String.valueOf(callbackIndex), "result", result));
	}

	@Override
	public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event)
	{
		// Any key, not only back, opens the exit dialog, and returning true consumes the event.
		DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.EXIT_GAME, DialogTipsManager.DialogEnum.EXIT_GAME.getMessage());
		return true;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Reports every request as handled; the SDK receives the results in onActivityResult.
		return true;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		PwrdSDKUIPlatform.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		PwrdSDKUIPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onDestroy(Activity activity)
	{
		PwrdSDKUIPlatform.destroySdk(activity);
	}

	@Override
	public String getChannelId(Activity activity)
	{
		// Returns the key read from the text resources at the start of initSDK.
		return GameContext.CHANNEL_BI_KEY;
	}

	/**
	 * These lifecycle hooks have nothing to pass to the SDK.
	 */
	@Override
	public void onStart(Activity activity)
	{
	}

	@Override
	public void onResume(Activity activity)
	{
	}

	@Override
	public void onPause(Activity activity)
	{
	}

	@Override
	public void onStop(Activity activity)
	{
	}

	@Override
	public void onRestart(Activity activity)
	{
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent)
	{
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration c)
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
	public void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
	}

	@Override
	public void onBackPressed()
	{
	}

	private static String json(String... keysAndValues)
	{
		JSONObject object = new JSONObject();
		try
		{
			// Arguments are read as key then value. The loop stops before a trailing key that has
			// no value, so json("a", "1", "b") gives {"a":"1"}.
			for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			{
				object.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		catch (JSONException e)
		{
			// put throws only for a null key, which is a caller error, so it is rethrown as an
			// unchecked exception.
			throw new IllegalStateException(e);
		}
		return object.toString();
	}

	private static void sendToEngine(final String message)
	{
		toEngine(new Runnable()
		{
			@Override
			public void run()
			{
				Java2C.sendMsgToClient(message);
			}
		});
	}

	private static void toEngine(Runnable task)
	{
		// Java2C calls run only inside tasks posted here, never directly on the SDK's callback
		// threads.
		GameManager.getInstance().runOnGLThread(task);
	}
}
