// Stand-in for the host app's toast (not rebuilt here): shows a platform toast and cancels it by the id it returned.
package com.xiaomiyoupin.toast;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

public class YPDToast {

    private static final YPDToast INSTANCE = new YPDToast();

    private final SparseArray<Toast> shown = new SparseArray<>();
    private int nextId = 1;

    public static YPDToast getInstance() {
        return INSTANCE;
    }

    /** The type (e.g. 2, loading) only changes the host's look; the toast stays until dismissed or timed out. */
    public synchronized int toast(Context context, String text, int type) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        int id = nextId++;
        shown.put(id, toast);
        return id;
    }

    public synchronized void dismiss(int id) {
        Toast toast = shown.get(id);
        if (toast != null) {
            toast.cancel();
            shown.remove(id);
        }
    }
}
