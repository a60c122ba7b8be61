// Stand-in for the host app's SDK (not rebuilt here): the base of a plug-in's activities. While statistics are
// enabled, the host records each page that the user leaves.
package com.xiaomi.plugin;

import android.app.Activity;

public class XmPluginBaseActivity extends Activity {

    private boolean statisticsEnabled = true;

    public void enableStatics(boolean enable) {
        statisticsEnabled = enable;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (statisticsEnabled) {
            XmPluginHostApi.instance().recordEvent("page_leave", getPageName());
        }
    }
}
