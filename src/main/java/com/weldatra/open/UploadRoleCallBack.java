/*
 * Gets uploadRole's reply or error as text on the main thread.
 */
package com.weldatra.open;

public interface UploadRoleCallBack {
    void onUploadComplete(String result);
}
