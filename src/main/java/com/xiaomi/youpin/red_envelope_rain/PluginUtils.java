/*
 * Keeps the current plugin package, a plugin context built on the host context, and an inflater
 * for that context in static fields that each init() call replaces; init() also applies the 360 dp
 * density scaling to the plugin context.
 */
package com.xiaomi.youpin.red_envelope_rain;

import android.content.Context;
import android.view.LayoutInflater;

import com.xiaomi.plugin.PluginContext;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.ui.display.CustomDisplayDensity;

public class PluginUtils {

    public static Context pluginContext;

    public static XmPluginPackage plugin;

    public static LayoutInflater inflater;

    public static synchronized void init(XmPluginPackage xmPluginPackage) {
        plugin = xmPluginPackage;
        pluginContext = new PluginContext(XmPluginHostApi.instance().context(),xmPluginPackage);
        CustomDisplayDensity.adjustDensity(pluginContext, XmPluginHostApi.instance().application());
        inflater = LayoutInflaterManager.getInstance().getLayoutInflater(pluginContext);
    }

}
