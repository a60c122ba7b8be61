// Stand-in for the host app's SDK (not rebuilt here): a plug-in that the host has loaded.
package com.xiaomi.plugin;

public class XmPluginPackage {

    public final String packageName;
    public final IXmPluginMessageReceiver xmPluginMessageReceiver;

    public XmPluginPackage(String packageName, IXmPluginMessageReceiver xmPluginMessageReceiver) {
        this.packageName = packageName;
        this.xmPluginMessageReceiver = xmPluginMessageReceiver;
    }
}
