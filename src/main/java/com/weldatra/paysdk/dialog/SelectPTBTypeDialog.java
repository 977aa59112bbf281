package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;

/**
 * Chooses between platform coin and bind coin.
 */
public class SelectPTBTypeDialog extends DialogFragment {
}
