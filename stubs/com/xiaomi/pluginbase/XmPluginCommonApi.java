// Stand-in for the host app's SDK (not rebuilt here): the host's common UI calls.
package com.xiaomi.pluginbase;

import android.app.Dialog;

public class XmPluginCommonApi {

    private static final XmPluginCommonApi INSTANCE = new XmPluginCommonApi();

    public static XmPluginCommonApi instance() {
        return INSTANCE;
    }

    /** The host's dialogs use the platform's dialog animation. */
    public void setWindowAnimations(Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }
}
