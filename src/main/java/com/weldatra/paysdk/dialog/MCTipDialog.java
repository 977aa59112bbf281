/*
 * A DialogFragment that shows one message. Its nested Builder puts the message into the arguments
 * Bundle, and onCreateView reads it back from there, so the text survives the fragment being
 * recreated. dismiss is guarded so it does nothing on a fragment that is no longer attached.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.utils.ResourceUtil;

/**
 * A waiting message shown while a request runs.
 */
public class MCTipDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // The layout and view ids are looked up by name at runtime through ResourceUtil, not
        // through generated R constants.
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "dialog_mch_tip"), container, false);
        ((TextView) view.findViewById(ResourceUtil.getId(context, "txt_mch_tip_message")))
                .setText(getArguments().getString("message"));
        return view;
    }

    @Override
    public void dismiss() {
        // Acts only while attached. Allowing state loss lets the dialog close even after the
        // activity has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MCTipDialog show(Context context, FragmentManager manager) {
            MCTipDialog dialog = new MCTipDialog();
            Bundle args = new Bundle();
            args.putString("message", message);
            dialog.setArguments(args);
            dialog.show(manager, "MCTipDialog");
            // Runs the show transaction at once, so the returned dialog is already added and an
            // immediate dismiss sees isAdded as true.
            manager.executePendingTransactions();
            return dialog;
        }
    }
}
