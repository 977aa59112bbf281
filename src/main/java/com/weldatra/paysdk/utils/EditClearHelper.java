/*
 * Wires one or two pairs of EditText and clear view: each view is visible exactly while its box
 * has text, and tapping it empties the box. attach always joins the first pair, but the second
 * only when both of its parts are non-null. The context argument is not used.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Joins each edit box to its clear view: the view shows while the box has text and empties it.
 * The second pair is optional.
 */
public class EditClearHelper {
    public void attach(Context context, EditText edit, View clearView, EditText edit2, View clearView2) {
        join(edit, clearView);
        if (edit2 != null && clearView2 != null) {
            join(edit2, clearView2);
        }
    }

    private static void join(final EditText edit, final View clearView) {
        // Sets the starting state from text already in the box, because the watcher only fires on
        // later changes.
        clearView.setVisibility(edit.length() > 0 ? View.VISIBLE : View.GONE);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box fires afterTextChanged, which then hides this view.
                edit.setText("");
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged sees the final text, so paste, delete and setText all update
                // visibility the same way.
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
