package com.weldatra.open;

/**
 * Exit dialog outcome: -2 exit confirmed, -3 dialog closed, -1 dialog could not be shown.
 */
public class GPExitResult {
    public int mResultCode;
}
