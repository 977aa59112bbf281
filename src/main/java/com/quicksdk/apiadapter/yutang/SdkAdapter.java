/*
 * Bridges the channel SDK's initialisation and exit dialog to the QuickSDK init and exit
 * notifiers. init stores the channel API object in mcApi, passes it config values and maps the
 * async init result code to a notifier call. exit reuses that stored object, so init must run
 * before exit and before UserAdapter.logout, which also reads mcApi. Exceptions thrown during
 * either call are sent to ExCollector and reported as failures.
 */
package com.quicksdk.apiadapter.yutang;

import android.app.Activity;
import android.util.Log;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.open.MCApiFactory;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter{
	/**
	 * Static so the static printThrowableInfo can use it; it shares ActivityAdapter's tag, so all
	 * adapter logs appear under one tag.
	 */
	static String logTag = ActivityAdapter.logTag;		// 配置日志TAG

	/**
	 * Lazy holder: the single instance is created when AdapterHolder is first loaded, which
	 * happens on the first getInstance call, and class initialisation guarantees it is built once.
	 */
	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}
	
	/**
	 * Writes the whole stack trace into a string so it lands in Logcat as one error entry between
	 * begin and end markers; UserAdapter calls it too.
	 */
	public static void printThrowableInfo(Throwable t) {
		Log.e(logTag, "====printThrowableInfo begin====");
		StringWriter writer = new StringWriter();
		PrintWriter pWriter = new PrintWriter(writer);
		t.printStackTrace(pWriter);
		Log.e(logTag, writer.toString());
		Log.e(logTag, "====printThrowableInfo end====");
	}
	
	@Override
	// 版本信息
	public String getSdkSubVersion() {
		// 此处为我方补充版本号，与渠道无关
		return "15";
	}
	@Override
	// 版本信息
	public String getChannelSdkVersion() {
		// 渠道版本号
		return "10.2.2";
	}

	@Override
	public void checkUpdate(Activity context) {
		// 检查更新
		return;
	}

	@Override
	public void init(final Activity context) {
		Log.d(logTag, "init");
		try {
			//初始化接口
			mcApi = MCApiFactory.getMCApi();
			// The first two arguments are fixed literals; the other five are read from AppConfig.
			mcApi.setParams("0", "自然注册", AppConfig.getInstance().getConfigValue("game_id"),
					AppConfig.getInstance().getConfigValue("game_name"),
					AppConfig.getInstance().getConfigValue("app_id"),
					AppConfig.getInstance().getConfigValue("paysdk_signkey"),
					AppConfig.getInstance().getConfigValue("paysdk_ipaddress"));
			mcApi.init(context, new IGPSDKInitObsv() {
				@Override
				public void onInitFinish(GPSDKInitResult result) {
					// Only codes 1, -1 and -3 reach the init notifier; any other code leaves the
					// game with no init callback.
					switch (result.mInitErrCode) {
					case 1:
						initSuccessed();
						break;
					case -1:
						//游戏参数配置不正确
						initFailed("游戏参数配置不正确");
						break;
					case -3:
						//初始化网络错误
						initFailed("初始化网络错误");
						break;
					default:
						break;
					}
				}
			});
			
			// The observer passed here ignores every result, so exits reported through it never
			// reach the exit notifier.
			MCApiFactory.getMCApi().initExitFromPersonInfoParams(new IGPExitObsv() {
				
				@Override
				public void onExitFinish(GPExitResult result) {
				}
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	@Override
	public void exit(final Activity context) {
		Log.d(logTag, "exit");
		try {
			// mcApi is null until init has run; the resulting NullPointerException is caught below
			// and reported as an exit failure.
			mcApi.exitDialog(context, new IGPExitObsv() {
				
				@Override
				public void onExitFinish(GPExitResult result) {
					// Only -2 counts as success, and the floating window is stopped after the
					// notifier runs; -1 and -3 fail with an empty message, and other codes send
					// nothing.
					switch (result.mResultCode) {
					case -1:
						Log.e(logTag, "退出回调:调用退出弹框失败");
						exitFailed("");
						break;
					case -2:
						Log.e(logTag, "退出回调:退出方法回调");
						exitSuccessed();
						MCApiFactory.getMCApi().stopFloating(context);
						break;
					case -3:
						Log.e(logTag, "退出回调:调用关闭退出弹框");
						exitFailed("");
						break;
					}
				}
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	public void initSuccessed(){
		Log.d(logTag, "init successed");
		// If the game registered no init notifier, the result is only logged.
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	public void initFailed(String content){
		
		Log.e(logTag, "init failed:"+content);

		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// A null message becomes an empty string; the second argument is always empty.
			QuickSDK.getInstance().getInitNotifier().onFailed(null==content?"":content, "");
		}
	}
	public void initFailed(Throwable t){
		Log.e(logTag, "init failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// getMessage() may return null, and that null is passed on unchanged.
			QuickSDK.getInstance().getInitNotifier().onFailed(t.getMessage(), "");
		}
	}
	public void exitSuccessed(){
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	public void exitFailed(String content) {
		Log.e(logTag, "exit failed :"+content);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(null==content?"":content, "");
		}
	}

	public void exitFailed(Throwable t){
		Log.e(logTag, "exit failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(t.getMessage(), "");
		}
	}

	/**
	 * Nothing in this class assigns it, so isShowExitDialog always returns true.
	 */
	private boolean showExitDialog = true;

	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}
	
	/**
	 * Public so that UserAdapter.logout can reach it; it stays null until init runs.
	 */
	public MCApiFactory mcApi;
	
	private static class AdapterHolder{
		private AdapterHolder(){}
		static SdkAdapter instance = new SdkAdapter();
	}
}
