// Stand-in for the host app's SDK (not rebuilt here): the base of the fragments a plug-in may hand the host.
package com.xiaomi.plugin;

public class XmPluginBaseFragment {
}
