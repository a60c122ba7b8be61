/*
 * Process-wide coordinator for the red envelope rain: it fetches the rain settings, obtains an
 * activity id, downloads each packet's closed and open images, and opens the rain page once all of
 * them are cached. requestRainInfo() chains to requestActivityInfo(), which calls loadImages().
 * Each image callback calls startRainIfReady(), which either opens the page through RerRouter or
 * polls every two seconds until RedPacketUtils allows it. Per-account daily play counts live in
 * shared preferences. release(), run on the local quit broadcast or from onRedRainClosed(),
 * recycles the bitmaps, unregisters the receiver and drops the singleton.
 */
package com.xiaomi.youpin.red_envelope_rain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.xiaomi.plugin.AsyncCallback;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.plug.utils.FrescoUtils;
import com.xiaomi.smarthome.common.plug.utils.ImageListener;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.red_envelope_rain.anim.RerParameter;
import com.xiaomi.youpin.red_envelope_rain.api.YouPinRerApi;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.ActivityInfo;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedPacketInfo;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedPacketRainInfo;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedRainInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class RedPacketRainManager {

    //red packet list
    public List<RedPacketInfo> redPacketList;

    /**
     * Latest rain settings; null before the first successful fetch and after release(), when the
     * daily limit falls back to 3.
     */
    private RedPacketRainInfo rainInfo;

    /**
     * The web rain's settings; no request of this version fills them.
     */
    private RedRainInfo redRainInfo;

    /**
     * Polling timer, used while the images are ready but the page may not show yet.
     */
    private Timer timer;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Activity id passed to the rain page; empty until activation succeeds, and again after
     * release().
     */
    private String rid = "";

    /**
     * Decoded packet images keyed by URL; readiness is judged against its keys.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * volatile so that the double-checked locking in getInstance() never sees a half-built
     * manager.
     */
    private static volatile RedPacketRainManager instance;

    /**
     * Holds one entry per account id, with the value "<serverTime>_<plays that day>".
     */
    private SharedPreferences prefs;

    private BroadcastReceiver quitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Other actions reaching this local receiver are ignored.
                if (!TextUtils.equals(action, "app_quit_broadcast")) return;
                LogUtils.d("redPacket", "释放了资源...");
                RedPacketRainManager.this.release();
            }
        }
    };

    private RedPacketRainManager() {
        prefs = XmPluginHostApi.instance().context().getSharedPreferences("sp_red_packet", Context.MODE_PRIVATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app_quit_broadcast");
        // Registered once per manager; release() unregisters it and drops the instance.
        LocalBroadcastManager.getInstance(XmPluginHostApi.instance().context()).registerReceiver(quitReceiver, intentFilter);
    }

    public static RedPacketRainManager getInstance() {
        if (instance == null) {
            synchronized (RedPacketRainManager.class) {
                if (instance == null) {
                    instance = new RedPacketRainManager();
                }
            }
        }
        return instance;
    }

    public void requestRainInfo() {
        // A failed fetch is ignored, leaving any earlier settings in place.
        YouPinRerApi.fetchRedPacketRainInfo(new AsyncCallback<RedPacketRainInfo, com.xiaomi.plugin.Error>() {
            @Override
            public void onSuccess(RedPacketRainInfo redPacketRainInfo) {
                RedPacketRainManager.this.rainInfo = redPacketRainInfo;
                // An empty image list keeps the previous list instead of clearing it.
                if (!redPacketRainInfo.getElement_pic().isEmpty()) {
                    redPacketList = redPacketRainInfo.getElement_pic();
                }
                RerParameter.setRainTiming(redPacketRainInfo.getDuration(), redPacketRainInfo.getCount_down());
                if (!TextUtils.isEmpty(redPacketRainInfo.getAndroid_speed())) {
                    // Expects at least three "_"-separated numbers: "4_6_8" sets sizes 4, 6 and 8;
                    // fewer parts leave the sizes as they were.
                    String[] localSpeed = redPacketRainInfo.getAndroid_speed().split("_");
                    if (localSpeed.length >= 3) {
                        RerParameter.setEnvelopSizes(RedPacketUtils.parseInt(localSpeed[0]), RedPacketUtils.parseInt(localSpeed[1]), RedPacketUtils.parseInt(localSpeed[2]));
                    }
                }
                requestActivityInfo();
            }

            @Override
            public void onFailure(com.xiaomi.plugin.Error error) {
            }
        });
    }

    private void requestActivityInfo() {
        YouPinRerApi.activateRedPacketRain(new AsyncCallback<ActivityInfo, com.xiaomi.plugin.Error>() {
            @Override
            public void onSuccess(ActivityInfo activityInfo) {
                if (activityInfo != null) {
                    RedPacketRainManager.this.rid = activityInfo.getRid();
                    loadImages();
                }
            }

            @Override
            public void onFailure(com.xiaomi.plugin.Error error) {
                // Error code 4 with games left still loads the images, reusing whatever rid is
                // already stored (empty on a first run).
                if (error != null && error.getCode() == 4 && hasGamesLeftToday()) {
                    loadImages();
                }
            }
        });
    }

    private void loadImages() {
        if (redPacketList == null) return;
        // Prefetches the count and award images; the cache is then emptied so readiness is counted
        // from zero.
        prefetchAwardImages();
        bitmapCache.clear();
        for (RedPacketInfo info : redPacketList) {
            if (info == null) continue;
            FrescoUtils.loadBitmap(info.getPic(), new ImageListener<Bitmap>() {
                @Override
                public void onResult(Bitmap bitmap) {
                    // A URL already cached is skipped, so repeated callbacks or shared URLs store
                    // the bitmap and trigger the check once; each new bitmap rechecks readiness,
                    // and only the last one passes.
                    if (bitmap != null && !bitmapCache.containsKey(info.getPic())) {
                        bitmapCache.put(info.getPic(), bitmap);
                        startRainIfReady();
                    }
                }

                @Override
                public void onError(String s) {

                }
            });
            FrescoUtils.loadBitmap(info.getOpen_pic(), new ImageListener<Bitmap>() {
                @Override
                public void onResult(Bitmap bitmap) {
                    if (bitmap != null && !bitmapCache.containsKey(info.getOpen_pic())) {
                        bitmapCache.put(info.getOpen_pic(), bitmap);
                        startRainIfReady();
                    }
                }

                @Override
                public void onError(String s) {
                }
            });
        }
    }

    private void prefetchAwardImages() {
        if (rainInfo != null) {
            // These images are only warmed in Fresco's cache and do not count toward readiness.
            FrescoUtils.prefetchImage(rainInfo.getCount_num_pic());
            FrescoUtils.prefetchImage(rainInfo.getShow_award_cover_pic_one_button());
            FrescoUtils.prefetchImage(rainInfo.getShow_award_cover_pic());
            FrescoUtils.prefetchImage(rainInfo.getShow_award_pic());
        }
    }

    private void startRainIfReady() {
        if (redPacketList == null) return;
        // Ready only when both the closed and open images of every packet are cached. Example: 5
        // packets need 10 bitmaps; a URL that packets share is one bitmap, cached and counted once,
        // and null entries need none.
        Set<String> urls = new HashSet<>();
        for (RedPacketInfo info : redPacketList) {
            if (info != null) {
                urls.add(info.getPic());
                urls.add(info.getOpen_pic());
            }
        }
        if (bitmapCache.keySet().containsAll(urls)) {
            if (RedPacketUtils.canShowRedPacket()) {
                LogUtils.d("redPacket", "开始了...");
                RerRouter.openRainPage(this.rid);
                if (timer != null) {
                    timer.cancel();
                    // a cancelled Timer cannot schedule again
                    timer = null;
                }
            } else {
                // Each not-ready check adds one more repeating task to the same timer, first run
                // after 2 s and then every 2 s.
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LogUtils.d("redPacket", "定时器执行了...");
                        if (RedPacketUtils.canShowRedPacket()) {
                            // The cache is only touched on the main thread, as the image callbacks
                            // are.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reloading clears the cache; once all images are back, the
                                    // ready branch runs again, which opens the page and cancels
                                    // the timer.
                                    loadImages();
                                }
                            });
                        }
                    }
                }, 2000, 2000);
            }
        }
    }

    public Bitmap getBitmap(String key) {
        // Null when nothing is cached or the URL was never loaded.
        if (bitmapCache.isEmpty()) return null;
        return bitmapCache.get(key);
    }

    public RedPacketRainInfo getRainInfo() {
        return rainInfo;
    }

    public RedRainInfo getRedRainInfo() {
        return redRainInfo;
    }

    /**
     * The web rain was closed: everything is released, as when the ready page is left.
     */
    public void onRedRainClosed() {
        release();
    }

    public List<RedPacketInfo> getRedPacketList() {
        return redPacketList;
    }

    /**
     * The bitmaps are recycled, so anything still drawing one from getBitmap() must be gone before
     * this runs.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        recycleBitmaps();
        LocalBroadcastManager.getInstance(XmPluginHostApi.instance().context()).unregisterReceiver(quitReceiver);
        redPacketList = null;
        rainInfo = null;
        // Dropping the instance makes the next getInstance() create a new manager and register a
        // new receiver.
        instance = null;
        rid = "";
    }

    private void recycleBitmaps() {
        if (this.bitmapCache.size() > 0) {
            Set<String> keys = this.bitmapCache.keySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                Bitmap b = this.bitmapCache.get(iterator.next());
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            this.bitmapCache.clear();
        }
    }

    /**
     * Example with a limit of 3: a stored "T_3" whose T is today returns false; "T_2", a T from
     * another day, an empty entry or a malformed entry all return true.
     */
    public boolean hasGamesLeftToday() {
        String accountId = XmPluginHostApi.instance().getAccountId();
        int limitNum = rainInfo == null ? 3 : rainInfo.getGame_limit_per_day();
        String playStatus = prefs.getString(accountId, "");
        boolean canPlay = true;
        if (!TextUtils.isEmpty(playStatus)) {
            String[] splits = playStatus.split("_");
            if (splits.length == 2) {
                if (RedPacketUtils.isSameDay(RedPacketUtils.parseLong(splits[0]))) {
                    int todayPlayed = RedPacketUtils.parseInt(splits[1]);
                    if (todayPlayed >= limitNum) {
                        canPlay = false;
                    }
                }
            }
        }
        return canPlay;
    }

    public void recordGamePlayed() {
        String accountId = XmPluginHostApi.instance().getAccountId();
        String playStatus = prefs.getString(accountId, "");
        long playTime = XmPluginHostApi.instance().getServerTime();
        // On the same day, "T_2" becomes "now_3"; on another day, or with no entry, the value is
        // "now_1". An entry that does not split into exactly two parts is written back unchanged.
        if (!TextUtils.isEmpty(playStatus)) {
            String[] splits = playStatus.split("_");
            if (splits.length == 2) {
                long latestPlayTime = RedPacketUtils.parseLong(splits[0]);
                if (RedPacketUtils.isSameDay(latestPlayTime)) {
                    int count = RedPacketUtils.parseInt(splits[1]);
                    playStatus = playTime + "_" + (count + 1);
                } else {
                    playStatus = playTime + "_1";
                }
            }
        } else {
            playStatus = playTime + "_1";
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(accountId, playStatus);
        // apply() writes to disk asynchronously, but a read that follows sees the new value at
        // once.
        editor.apply();
    }
}
