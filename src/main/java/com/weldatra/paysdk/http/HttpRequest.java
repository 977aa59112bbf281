/*
 * Posts form bodies to the SDK server on a new thread for each request and reports back through an
 * Android Handler. post merges the session and game fields into the caller's parameters and signs
 * them. query wraps post: it checks the server's JSON status and runs a parser on success. send
 * performs the raw POST and answers what 1 with the reply body or what 2 with an error text.
 */
package com.weldatra.paysdk.http;

import android.os.Handler;

import com.weldatra.paysdk.pay.GameConfig;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ParamSigner;

import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts to the SDK's server off the main thread and answers the handler with what 1 and the
 * body, or what 2 and the error text.
 */
public class HttpRequest {

    /**
     * Adds the session's user and the game to the parameters (a given parameter wins) and signs them.
     */
    public static void post(String url, Map<String, String> params, Handler handler) {
        // The merge happens in a new map, so the caller's params map is not modified.
        Map<String, Object> map = new HashMap<String, Object>();
        // With no logged-in user, the request carries no user_id or token at all.
        if (SessionManager.getInstance().user != null) {
            map.put("user_id", SessionManager.getInstance().user.getUserId());
            map.put("token", SessionManager.getInstance().user.getToken());
        }
        // These values are null until GameConfig.setParams has run.
        map.put("game_id", GameConfig.getInstance().getGameId());
        map.put("game_name", GameConfig.getInstance().getGameName());
        map.put("promote_id", GameConfig.getInstance().getPromoteId());
        // Added last, so a caller's key such as game_id replaces the default value.
        map.putAll(params);
        send(url, ParamSigner.sign(map), handler);
    }

    /**
     * Reads one kind of answer's data out of the server's JSON.
     */
    public interface DataParser {
        /**
         * parse receives the whole reply object, not only its data field, so an implementation
         * picks out what it needs.
         */
        Object parse(JSONObject json) throws JSONException;
    }

    /**
     * Posts like post and answers the target with okWhat and the parsed data when the server's
     * status is 1, else with failWhat and the server's message or the error text.
     */
    public static void query(String url, Map<String, String> params, final Handler target, final int okWhat,
                             final int failWhat, final DataParser parser) {
        // This handler runs on the main looper, so parsing happens on the main thread before the
        // result is forwarded to target.
        post(url, params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A network failure passes the error text through unchanged with failWhat.
                if (msg.what != 1) {
                    target.obtainMessage(failWhat, msg.obj).sendToTarget();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optInt("status") == 1) {
                        // A parser that throws JSONException is reported as a parse failure below.
                        target.obtainMessage(okWhat, parser.parse(json)).sendToTarget();
                    } else {
                        // Any status other than 1, including a missing status read as 0, is a
                        // failure that carries the server's msg.
                        target.obtainMessage(failWhat, json.optString("msg")).sendToTarget();
                    }
                } catch (JSONException e) {
                    target.obtainMessage(failWhat, "数据解析异常").sendToTarget();
                }
            }
        });
    }

    public static void send(final String url, final String body, final Handler handler) {
        // Starts a new thread on every call; nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = postBody(url, body);
                    Logger.d("HttpRequest", url + " -> " + reply);
                    // With a null handler the request is sent and its result only logged.
                    if (handler != null) handler.obtainMessage(1, reply).sendToTarget();
                } catch (IOException e) {
                    // Non-200 replies also arrive here, as the IOException thrown by postBody.
                    Logger.e("HttpRequest", url + " failed: " + e);
                    // For a status failure the text reads, for example, 网络异常:HTTP 500.
                    if (handler != null) handler.obtainMessage(2, "网络异常:" + e.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    private static String postBody(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading; a timeout surfaces as an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200, including other 2xx codes, is treated as a failure.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            // Decodes as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // Releases the connection once the body has been read.
            conn.disconnect();
        }
    }
}
