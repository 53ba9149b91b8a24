/*
 * Contract for an advertising SDK wrapper: set up with an Activity, track player login and logout,
 * pause and resume, and named events.
 */
package shell.thirdpart;

import android.app.Activity;

public interface AdvertisingSdk {
	
	//初始化
	public void init(Activity act);
	
	//玩家登录
	public void login(String userId);
	
	//玩家登出
	public void logout();
	
	//游戏暂停时的回调
	public void onPause();
	
	//游戏恢复时的回调
	public void onResume();
	
	//用户事件
	public void event(Activity activity, String eventId);

}
