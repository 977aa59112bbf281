/*
 * Maps the channel SDK's login, logout and role-upload calls onto QuickSDK's notifiers. login
 * first registers the logout callback and then starts the login. On success it records real-name
 * and age data on ExtendAdapter, builds a UserInfo and passes it with the login notifier to
 * Connect.login. userInfo and loggedIn are shared between the login and logout callbacks. logout
 * only sends the request through SdkAdapter's mcApi; success comes back through the callback
 * registered at login, so logout can only be reported after a login.
 */
package com.quicksdk.apiadapter.yutang;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.LogoutCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.UploadRoleCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;

public class UserAdapter implements IUserAdapter {
	
	/**
	 * Lazy holder: the single instance is built on the first getInstance call.
	 */
	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Null until a login succeeds and cleared again by logoutSuccessed; getUserInfo returns it as
	 * is, so callers get null when no one is logged in.
	 */
	private UserInfo userInfo = null;
	String logTag = ActivityAdapter.logTag;		// 配置日志TAG
	/**
	 * Set true on login success and false when the logout callback reports "1"; this class never
	 * reads it.
	 */
	public boolean loggedIn = false;
	
	@Override
	public void login(final Activity context) {
		// 登录API
		Log.d(logTag, "login");
		try {
			// Registered again on every login, and it is the only place logout success is
			// reported, because logout() itself only sends the request.
			MCApiFactory.getMCApi().initLogoutCallback(new LogoutCallback() {
				
				@Override
				public void logoutResult(String result) {
					
					// A null or empty result is dropped silently; "1" means success, and any other
					// text is passed on as the failure message.
					if (!TextUtils.isEmpty(result)) {
						if ("1".equals(result)) {
							loggedIn = false;
							logoutSuccessed();
							MCApiFactory.getMCApi().stopFloating(context);
						}else{
							logoutFailed(result);
						}
					}
				}
			});
			MCApiFactory.getMCApi().startlogin(context, new IGPUserObsv() {
				
				@Override
				public void onFinish(GPUserResult result) {
					// Only 1 and -1 produce a callback; other codes leave the login notifier
					// silent.
					switch (result.getmErrCode()) {
					case 1:
						loggedIn = true;
						MCApiFactory.getMCApi().startFloating(context);
						/**
						 * 用户个人中心风控以及实名制
						 */
						
						String accountNo = result.getAccountNo(); // 用户的唯一属性
						String account = result.getAccount();     // 用户填写的账号
						String token = result.getToken();         // 可进行游戏后台用户合法性验证的标识
						int isAdult = result.getIsAdult();        // 用户的实名认证状态

						String birthday  = result.getBirthday();
						
						Log.d(logTag, "adult ==== " + isAdult +"\t\tbirthday ==== "+ birthday);
						
						
						// Example: isAdult 0 sets the adult flag true with the age taken from
						// birthday; 1 sets it false, still using birthday; any other value, such
						// as 2, sets it false and the age to -1 without reading birthday. Every
						// branch continues to loginSuccessed, so real-name status never blocks a
						// login.
						ExtendAdapter ea = ExtendAdapter.getInstance();
						if (isAdult == 0) {
							ea.setAdultChannel(true);
							ea.setAgeChannel(ea.getAge(birthday));	// 年龄字段
							loginSuccessed(context, accountNo, account, token);
						}else if (isAdult == 1) {
							ea.setAdultChannel(false);
							ea.setAgeChannel(ea.getAge(birthday));
							loginSuccessed(context, accountNo, account, token);
						}else {
							ea.setAdultChannel(false);
							ea.setAgeChannel(-1);
							loginSuccessed(context, accountNo, account, token);
						}
						
						// 实名制end
						
						MCApiFactory.getMCApi().startFloating(context);
						break;
						
					case -1:
						Log.w(logTag, "登录失败");
						loginFailed("result=USER_RESULT_LOGIN_FAIL");
						break;

					default:
						break;
					}
				}

			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}
	@Override
	public void logout(final Activity context) {
		// 退出登录接口
		Log.d(logTag, "logout");
		try {
			
			// Uses the mcApi stored by SdkAdapter.init; before init it is null, and the exception
			// is caught and reported as a logout failure.
			SdkAdapter.getInstance().mcApi.loginout(context);
			
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}
	@Override
	public void setGameRoleInfo(Activity context, GameRoleInfo gameRoleInfo, boolean isLevelUp) {
		// 设置游戏角色信息
		Log.d(logTag, "setGameRoleInfo");
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
		
		// game_id comes from the same config key used in SdkAdapter.init; the upload result is
		// only logged and never sent to the game.
		MCApiFactory.getMCApi().uploadRole(context, AppConfig.getInstance().getConfigValue("game_id"), 
				gameRoleInfo.getServerID(), gameRoleInfo.getServerName(), 
				gameRoleInfo.getGameRoleName(), gameRoleInfo.getGameRoleLevel(), new UploadRoleCallBack() {
					
					@Override
					public void onUploadComplete(String result) {
						Log.d("uploadRoleCallback", result);
					}
				});
		
		return;
	}
	@Override
	public UserInfo getUserInfo(Activity context) {
		// 返回用户信息
		return userInfo;
	}
	
	/**
	 * Builds a fresh UserInfo: accountNo becomes the UID and account the user name. The game is
	 * not notified here; Connect.login receives the login notifier and calls it.
	 */
	public void loginSuccessed(Activity context, String accountNo, String userName, String token) {
		/**
		 * accountNo 用户在渠道的唯一标识符
		 * userName 用户名
		 * token 用户token
		 */
		Log.d(logTag, "login successed");
		loggedIn = true;
		userInfo = new UserInfo();
		userInfo.setUID(accountNo);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(context, userInfo, QuickSDK.getInstance().getLoginNotifier());
	}
	/**
	 * Does the same as loginSuccessed but passes the switch-account notifier and leaves loggedIn
	 * unchanged.
	 */
	public void switchAccountSuccessed(Activity context, String accountNo, String userName, String token) {
		/**
		 * accountNo 用户在渠道的唯一标识符
		 * userName 用户名
		 * token 用户token
		 */
		Log.d(logTag, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(accountNo);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(context, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
	}
	public void switchAccountFailed(String content) {
		Log.e(logTag, "login failed content："+content);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(null==content?"":content, "");
		}
	}
	public void switchAccountCanceled() {
		Log.d(logTag, "login canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}
	public void loginFailed(String content) {
		Log.e(logTag, "login failed content："+content);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			// A null message becomes an empty string; the second argument is always empty.
			QuickSDK.getInstance().getLoginNotifier().onFailed(null==content?"":content, "");
		}
	}
	public void loginFailed(Throwable t){
		Log.e(logTag, "login failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			// getMessage() may return null, and that null is passed on unchanged.
			QuickSDK.getInstance().getLoginNotifier().onFailed(t.getMessage(), "");
		}
	}
	public void loginCanceled() {
		Log.d(logTag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}
	public void logoutSuccessed() {
		Log.d(logTag, "logout successed");
		// userInfo is cleared before the notifier runs, so a game that calls getUserInfo inside
		// the callback already gets null.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}
	public void logoutFailed(String content) {
		Log.e(logTag, "logout failed content："+content);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(null==content?"":content, "");
		}
	}
	public void logoutFailed(Throwable t){
		Log.e(logTag, "logout failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(t.getMessage(), "");
		}
	}

	private static class AdapterHolder{
		private AdapterHolder(){}
		static UserAdapter instance = new UserAdapter();
	}
}
