/*
 * Entry point the game drives through one shared instance. setParams stores the game ids, sign key
 * and server address in GameConfig, ParamSigner and ApiUrls, and init reads the game appid from
 * there, so setParams comes first. Login and pay return nothing directly: they park the observer,
 * callback or order in LoginManager, PayCallbackManager and ApiCallback, then start an activity
 * that reports later. Server replies come back through Handlers on the main looper, so observers
 * run on the UI thread. The floating view and the logout callback are the only state this object
 * keeps itself.
 */
package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldatra.paysdk.activity.MCLoginActivity;
import com.weldatra.paysdk.activity.MCPayActivity;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.pay.GameConfig;
import com.weldatra.paysdk.pay.LoginManager;
import com.weldatra.paysdk.pay.PayCallbackManager;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ParamSigner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's public entry: init, login, logout, role upload, exit and the floating view.
 */
public class MCApiFactory {
    /**
     * Created eagerly; getMCApi returns this same object every time, so the logout callback and
     * floating view are shared by all callers.
     */
    private static final MCApiFactory instance = new MCApiFactory();
    private LogoutCallback logoutCallback;
    private View floatingView;

    public static MCApiFactory getMCApi() {
        return instance;
    }

    public void setParams(String promoteId, String promoteAccount, String gameId, String gameName,
                          String appId, String signKey, String ipAddress) {
        GameConfig.getInstance().setParams(promoteId, promoteAccount, gameId, gameName, appId);
        ParamSigner.setSignKey(signKey);
        ApiUrls.getInstance().setIpAddress(ipAddress);
    }

    public void init(Activity activity, final IGPSDKInitObsv obsv) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_appid", GameConfig.getInstance().getGameAppid());
        // Tied to the main looper so onInitFinish runs on the UI thread whichever thread called
        // init.
        HttpRequest.post(ApiUrls.getInstance().url("Api/init"), params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                GPSDKInitResult result = new GPSDKInitResult();
                // what 1 with body status 1 gives 1; what 1 with any other status, or a body that
                // is not JSON (status() yields 0), gives -1; any other what gives -3.
                result.mInitErrCode = msg.what == 1 && status(msg.obj) == 1 ? 1 : msg.what == 1 ? -1 : -3;
                obsv.onInitFinish(result);
            }
        });
    }

    /**
     * No personal-info screen is part of this SDK, so no exit ever comes from there to report.
     */
    public void initExitFromPersonInfoParams(IGPExitObsv obsv) {
    }

    public void exitDialog(Context context, final IGPExitObsv obsv) {
        // One result object is shared by both listeners: the exit button marks -2 before the
        // dialog dismisses, and onDismiss then reports it.
        final GPExitResult result = new GPExitResult();
        try {
            new AlertDialog.Builder(context)
                    .setMessage("确定退出游戏吗?")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.mResultCode = -2;
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal without the exit button, such as the cancel button or
                            // the back key, becomes -3; the observer is called on each dismissal.
                            if (result.mResultCode != -2) result.mResultCode = -3;
                            obsv.onExitFinish(result);
                        }
                    })
                    .show();
        } catch (RuntimeException e) {
            Logger.e("MCApiFactory", "exit dialog: " + e);
            // If building or showing the dialog throws, the observer still gets an answer, -1, at
            // once.
            result.mResultCode = -1;
            obsv.onExitFinish(result);
        }
    }

    /**
     * Shows the account's floating view over the activity, once; it leaves any other activity.
     */
    public void startFloating(Context context) {
        // Non-activity contexts get nothing because addContentView needs an Activity; a view
        // already on this same activity is kept, so repeated calls add no duplicate.
        if (!(context instanceof Activity) || (floatingView != null && floatingView.getContext() == context)) {
            return;
        }
        // A view left on another activity is removed first, so at most one floating view is
        // tracked.
        stopFloating(context);
        TextView view = new TextView(context);
        // The account text is read once here; nothing in this class updates it later.
        view.setText(SessionManager.getInstance().getAccount());
        // Colors are ARGB; the CC alpha byte keeps the background partly see-through.
        view.setBackgroundColor(0xCC1E88E5);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(16, 8, 16, 8);
        ((Activity) context).addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // Remembered so stopFloating and the same-activity check above can find it.
        floatingView = view;
    }

    public void stopFloating(Context context) {
        // With no view, or one already detached, only the reference is cleared.
        if (floatingView != null && floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
        floatingView = null;
    }

    public void initLogoutCallback(LogoutCallback callback) {
        // Replaces any earlier callback; null turns logout notice off, since loginout checks for
        // it.
        logoutCallback = callback;
    }

    public void startlogin(Context context, IGPUserObsv obsv) {
        // The observer is stored before the screen starts, so a login path that reports to
        // LoginManager reaches it.
        LoginManager.getInstance().setObserver(obsv);
        context.startActivity(new Intent(context, MCLoginActivity.class));
    }

    /**
     * Ends the session and answers "1" on the logout callback.
     */
    public void loginout(Context context) {
        // Only the session's user is cleared; the floating view and any stored order stay as they
        // are.
        SessionManager.getInstance().user = null;
        if (logoutCallback != null) {
            logoutCallback.logoutResult("1");
        }
    }

    public void uploadRole(Context context, String gameId, String serverId, String serverName, String roleName,
                           String roleLevel, final UploadRoleCallBack callBack) {
        // The server name is kept in GameConfig before the request, whether or not the upload
        // succeeds.
        GameConfig.getInstance().setGameServerName(serverName);
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", gameId);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        HttpRequest.post(ApiUrls.getInstance().url("User/save_role"), params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Reply or error alike, the callback gets msg.obj as text; a null obj arrives as
                // "null".
                callBack.onUploadComplete(String.valueOf(msg.obj));
            }
        });
    }

    /**
     * Opens the pay screen for the order; the callback gets its result.
     */
    public void pay(Context context, OrderInfo order, PayCallback callback) {
        // MCPayActivity gets no extras, so the order and callback are parked in static holders
        // first; a second pay call overwrites both.
        ApiCallback.setOrder(order);
        PayCallbackManager.getInstance().setCallback(callback);
        context.startActivity(new Intent(context, MCPayActivity.class));
    }

    public String getDeviceNo(Context context) {
        // Returns the system's ANDROID_ID setting, which needs no permission to read.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * No OAID provider is part of this SDK, so the OAID is empty.
     */
    public String getOaidNo(Context context) {
        return "";
    }

    /**
     * Reads the integer status of a reply body: a missing key gives 0 from optInt, and a body that
     * is not JSON (including "null" from a null obj) also gives 0.
     */
    private static int status(Object body) {
        try {
            return new JSONObject(String.valueOf(body)).optInt("status");
        } catch (JSONException e) {
            return 0;
        }
    }
}
