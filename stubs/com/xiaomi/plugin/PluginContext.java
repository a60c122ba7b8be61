// Stand-in for the host app's SDK (not rebuilt here): the context a plug-in inflates and loads its resources with.
// Here the plug-in's resources are the application's own, so it wraps the host context.
package com.xiaomi.plugin;

import android.content.Context;
import android.content.ContextWrapper;

public class PluginContext extends ContextWrapper {

    public PluginContext(Context base, XmPluginPackage xmPluginPackage) {
        super(base);
    }
}
