/*
 * Contract a channel SDK adapter implements so the game shell can drive it: setup, login, role
 * data upload, payment, logout, customer service, image sharing and a catch-all channel call by
 * name. The same adapter also receives the host Activity's lifecycle callbacks, activity results,
 * key presses, permission results and window and state events, so each method mirrors one host
 * callback or game action.
 */
package shell.thirdpart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

public interface ThirdPartSdk {

    /**
     * SDK 初始化
     */
    void initSDK(Activity activity);

    /**
     * 登录
     */
    void login(Activity activity, int loginType);

    /**
     * 提交玩家信息
     */
    void submitUserInfo(Activity activity, int dataType, String roleId, String roleName, String serverId, String serverName, int roleLevel, int vipLevel, String unionName, String roleBalance);

    /**
     * 支付
     */
    void pay(Activity activity, String produceId, String produceName, int produceCount, String extraInfo, int extraInfoSecond);

    /**
     * 退出登录
     */
    void logout(Activity activity);

    /**
     * 客服
     */
    void ShowKF(Activity activity,int categoryId,int levelId,String vipLevel);

    /**
     * SDK 的声明周期相关
     */
    void onStart(Activity activity);
    /**
     * These lifecycle hooks each take the Activity, one per Activity callback of the same name.
     */
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onRestart(Activity activity);
    /**
     * Gives the adapter the new Intent delivered to an already running Activity.
     */
    void onNewIntent(Activity activity, Intent intent);
    void onConfigurationChanged(Activity activity, Configuration c);

    /**
     * 消息回掉
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * Unlike handleActivityResult above, which has no Activity and returns a boolean, this form
     * receives the Activity and returns nothing.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    /**
     * Returns a boolean, so the caller can learn from the adapter whether it handled the key.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    /**
     * 获取渠道标识（sdk 提供的）
     */
    String getChannelId(Activity activity);

    /**
     * 6.0 后的权限请求
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults);


    /**
     * 特殊处理方式
     */
    void specialFunctionForChannel(String functionName, int callbackIndex, String params);

    //分享链接
    void ShareImage(Activity activity, String title, String text, String imagePath, byte sceneFlag);

    //游戏生命周期回调
    void onAttachedToWindow();
    /**
     * These methods, and onAttachedToWindow above, take no Activity, unlike the lifecycle hooks.
     */
    public void onDetachedFromWindow();
    public void onSaveInstanceState(Bundle outState);
    public void onRestoreInstanceState(Bundle savedInstanceState);
    public void onBackPressed();
}
