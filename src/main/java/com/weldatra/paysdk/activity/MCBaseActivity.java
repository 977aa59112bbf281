/*
 * Base of the SDK's screens: layout, view and drawable ids are looked up by resource name through
 * ResourceUtil at run time instead of through R fields.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

import com.weldatra.paysdk.utils.ResourceUtil;

/**
 * The SDK's screens: resources are looked up by name.
 */
public class MCBaseActivity extends Activity {
    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(this, name);
    }

    protected int getViewId(String name) {
        return ResourceUtil.getViewId(this, name);
    }

    protected int getDrawableId(String name) {
        return ResourceUtil.getDrawableId(this, name);
    }
}
