// Stand-in for the host app's SDK (not rebuilt here): the callback that host requests answer through.
package com.xiaomi.plugin;

public interface AsyncCallback<R, E> {

    void onSuccess(R result);

    void onFailure(E error);
}
