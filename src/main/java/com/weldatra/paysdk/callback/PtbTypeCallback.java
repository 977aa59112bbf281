/*
 * Callback for a selection made from a view, with a flag saying whether the game type was chosen.
 */
package com.weldatra.paysdk.callback;

import android.view.View;

public interface PtbTypeCallback {
    void onSelect(View v, boolean isGameType);
}
