// Stand-in for the host app's SDK (not rebuilt here): what a plug-in implements to receive the host's messages.
package com.xiaomi.plugin;

import android.content.Context;
import android.content.Intent;

public interface IXmPluginMessageReceiver {

    boolean handleMessage(Context context, XmPluginPackage xmPluginPackage, int id, Intent intent);

    XmPluginBaseFragment newFragment(Context context, XmPluginPackage xmPluginPackage, Intent intent);
}
