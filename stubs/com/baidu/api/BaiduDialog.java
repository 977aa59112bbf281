// Stand-in for the Baidu sign-in SDK (com.baidu.api), not the real SDK: a placeholder sign-in dialog; what the provider's page returns is handed in through deliver.
package com.baidu.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class BaiduDialog extends Dialog {
    public interface BaiduDialogListener {
        void onComplete(Bundle values);

        void onBaiduException(BaiduException e);

        void onError(BaiduDialogError e);

        void onCancel();
    }

    private final Baidu baidu;
    private final BaiduDialogListener listener;

    BaiduDialog(Context ctx, Baidu baidu, BaiduDialogListener listener) {
        super(ctx);
        this.baidu = baidu;
        this.listener = listener;
        TextView text = new TextView(ctx);
        text.setText("Baidu sign-in (stand-in)");
        setContentView(text);
        setOnCancelListener(d -> listener.onCancel());
    }

    /** Hands the values the provider's page returned to this dialog's listener. */
    public void deliver(Bundle values) {
        String error = values == null ? null : values.getString("error");
        String token = values == null ? null : values.getString("access_token");
        if (error != null) {
            dismiss();
            listener.onBaiduException(new BaiduException(error));
        } else if (!TextUtils.isEmpty(token)) {
            baidu.getAccessTokenManager().setAccessToken(token);
            dismiss();
            listener.onComplete(values);
        } else {
            listener.onError(new BaiduDialogError("no access token"));
        }
    }
}
