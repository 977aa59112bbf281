/*
 * Collects a real name and ID card number and posts them to User/realname through
 * HttpRequest.post, which adds the session and game fields and signs the request. The reply
 * handler shows the server's msg as a toast and closes the dialog when status is 1. setEditable
 * must be called before the view is created; with false, the fields are disabled and submit is
 * hidden, so the form only displays.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-name verification: the name and ID number go to the server. Read-only when not editable.
 */
public class RealNameDialog extends DialogFragment {
    private boolean editable = true;

    /**
     * The context argument is not used; every call returns a new dialog with editable set to true.
     */
    public static RealNameDialog newInstance(Context context) {
        return new RealNameDialog();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "dialog_real_name"), container, false);
        final EditText nameEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "edt_real_name"));
        final EditText idCardEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "edt_id_card"));
        View submit = view.findViewById(ResourceUtil.getId(context, "btn_real_name_submit"));
        nameEdit.setEnabled(editable);
        idCardEdit.setEnabled(editable);
        // GONE removes the button from the layout, so a read-only dialog has no way to submit.
        submit.setVisibility(editable ? View.VISIBLE : View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                // Values are only trimmed; empty fields are still sent.
                params.put("real_name", nameEdit.getText().toString().trim());
                params.put("idcard", idCardEdit.getText().toString().trim());
                // new Handler() binds to the looper of the thread handling the click, the main
                // thread, so handleMessage may update the UI.
                HttpRequest.post(ApiUrls.getInstance().url("User/realname"), params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // On a network failure (what 2), obj is the error text. Parsing it as JSON
                        // then fails, and that text is shown as it came.
                        String text = String.valueOf(msg.obj);
                        try {
                            JSONObject json = new JSONObject(text);
                            // A reply without msg shows an empty toast, because optString returns
                            // "" for a missing key.
                            text = json.optString("msg");
                            // Only status 1 closes the dialog; any other status keeps it open so
                            // the user can correct the entries.
                            if (json.optInt("status") == 1) dismissAllowingStateLoss();
                        } catch (JSONException e) {
                            // the error text is shown as it came
                        }
                        ToastUtil.show(context, text);
                    }
                });
            }
        });
        return view;
    }
}
