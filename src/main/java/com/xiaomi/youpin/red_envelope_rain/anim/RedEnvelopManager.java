/*
 * Runs one red envelope rain on a SurfaceView. A surface callback tracks readiness. start launches
 * a CountDownTimer for the rain length and a 16 ms Timer whose task calls drawFrame on the timer
 * thread. Each frame moves falling envelopes, drops those that leave the screen and flies
 * collected ones toward the target point. It also spawns new envelopes per packet once the
 * factory's slot time is due. handleClick moves a touched envelope to the collected list and
 * counts it. The end is reported on the main thread, as finished by the countdown or as stopped
 * early.
 */
package com.xiaomi.youpin.red_envelope_rain.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedPacketInfo;
import com.xiaomi.youpin.red_envelope_rain.callback.OnRedEnvelopCountChangeCallback;
import com.xiaomi.youpin.red_envelope_rain.callback.OnRedEnvelopRainCallback;
import com.xiaomi.youpin.red_envelope_rain.callback.OnTimeChangeCallback;
import com.xiaomi.youpin.red_envelope_rain.model.BaseRedEnvelop;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RedEnvelopManager {

    private Context context;

    private Handler mainHandler;

    private RedEnvelopFactor envelopFactory;

    /**
     * Changed by both the timer thread and handleClick's thread; copy-on-write iterators let a
     * frame remove entries mid-loop.
     */
    private CopyOnWriteArrayList<BaseRedEnvelop> activeEnvelops = new CopyOnWriteArrayList<>();
    /**
     * Collected envelopes, drawn with their open image until they reach the target point.
     */
    private CopyOnWriteArrayList<BaseRedEnvelop> clickedEnvelops = new CopyOnWriteArrayList<>();
    /**
     * Clicks per envelope content; buildClickCountString looks these keys up by packet id.
     */
    private HashMap<String, AtomicInteger> clickCounts = new HashMap<>();
    private int totalCount = 0;

    /**
     * State 2 is final: neither start nor stop acts from it, so one manager runs one rain.
     */
    private int state = 0;   // 0: not started, 1: running, 2: end

    private boolean surfaceReady;

    private long activityStartTime;

    private SurfaceHolder surfaceHolder;

    private Timer timer;
    private Paint paint;

    private CountDownTimer countDownTimer;

    /**
     * Per packet id, how many envelopes have been spawned, which is also the next index asked of
     * the factory.
     */
    private HashMap<String, AtomicInteger> showCounts = new HashMap<>();

    private OnRedEnvelopRainCallback rainCallback;
    private OnRedEnvelopCountChangeCallback countChangeCallback;
    private OnTimeChangeCallback timeChangeCallback;

    private int width, height;

    private long remainingTime;

    public RedEnvelopManager(Context context, SurfaceHolder surfaceHolder) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.envelopFactory = new RedEnvelopFactor(context);
        this.surfaceHolder = surfaceHolder;

        paint = new Paint();
        paint.setAntiAlias(true);

        remainingTime = RerParameter.rainDuration;

        // start refuses to run until surfaceCreated has fired, and losing the surface ends a
        // running rain as an early stop.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                stop();
            }
        });

    }

    private CountDownTimer createCountDownTimer(long millis) {
        // Runs 200 ms longer than asked and ticks each second. With 10000 ms the first tick sees
        // about 10200 and shows 10. Later ticks, arriving a little late, see values just under
        // 9200, 8200 and so on, which still floor to 9, 8.
        return new CountDownTimer(millis + 200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                LogUtils.d("RedEnvelopManager", "mRemainingTime " + remainingTime + " millisUntilFinished " + millisUntilFinished);
                if (timeChangeCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int timeLeft = (int) (remainingTime /1000);
                            timeChangeCallback.onTimeChanged(timeLeft);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // The next timer tick sees state 2 and cancels the frame timer. A later stop()
                // then returns false, so the rain is reported once, as finished.
                state = 2;

                LogUtils.d("RedEnvelopManager", "活动结束了..");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // rainCallback is called without a null check, so it has to be set before
                        // the rain can end.
                        rainCallback.onRainFinished(true, totalCount, clickCounts);
                    }
                });
            }
        };
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.envelopFactory.setSize(width, height);
    }

    public void setRainCallback(OnRedEnvelopRainCallback callback) {
        this.rainCallback = callback;
    }

    public void setCountChangeCallback(OnRedEnvelopCountChangeCallback callback) {
        this.countChangeCallback = callback;
    }

    public void setTimeChangeCallback(OnTimeChangeCallback callback) {
        this.timeChangeCallback = callback;
    }

    public synchronized boolean start() {
        // Returns false and starts nothing if the surface is not yet created or a rain has already
        // run.
        if (!surfaceReady)
            return false;

        if (state != 0) {
            return false;
        }

        LogUtils.d("RedEnvelopManager", "开始啦");

        state = 1;
        // Spawn slots and positions are measured from this server time.
        activityStartTime = XmPluginHostApi.instance().getServerTime();
        // remainingTime starts as rainDuration, captured in the constructor; a later
        // setRainTiming does not change it.
        countDownTimer = createCountDownTimer(remainingTime);

        countDownTimer.start();

        // Made here, not in the constructor, so no timer thread lives before the rain starts.
        timer = new Timer();
        // Frames are drawn on the Timer thread every 16 ms, starting at once. The task itself
        // notices the end set by onFinish and tears down.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                if (state == 2) {
                    timer.cancel();
                    countDownTimer.cancel();
                    activeEnvelops.clear();
                } else {
                    drawFrame();
                }
            }
        }, 0, 16);

        return true;
    }

    public synchronized boolean stop() {

        // Only a running rain can be stopped, and it is reported with finished false.
        if (state != 1) {
            return false;
        }

        state = 2;
        timer.cancel();
        countDownTimer.cancel();
        activeEnvelops.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rainCallback.onRainFinished(false, totalCount, clickCounts);
            }
        });
        return true;
    }

    private void drawFrame() {
        // lockCanvas gives null when the surface is not valid; that ends the rain through stop().
        Canvas canvas = surfaceHolder.lockCanvas();

        if (canvas == null) {
            stop();
            return;
        }

        // Clears the whole surface each frame, so everything is redrawn from scratch.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        long t = XmPluginHostApi.instance().getServerTime() - activityStartTime;
        // Draw active envelop
        for (BaseRedEnvelop envelop : activeEnvelops) {
            PointF p = envelop.updatePosition(t, 16);

            // Leaving by the left, right or bottom edge recycles an envelope with state 5. Width
            // and height start at 0, so setSize must come before start or every envelope counts as
            // out of bounds.
            if (isOutOfBounds(p)) {
                LogUtils.d("RedEnvelopManager", envelop + " needRecycle " + p);
                envelop.setState(5);
                activeEnvelops.remove(envelop);
            } else {
                drawEnvelop(canvas, envelop, p);
            }
        }

        // Draw clicked envelop
        for (BaseRedEnvelop envelop : clickedEnvelops) {
            PointF p = envelop.updatePosition(t, 16);

            // A collected envelope is drawn with its shadow image stretched to computeBounds. It
            // is set to state 4 once within 20 px of RerParameter.targetPoint.
            if (isClickDismissed(p)) {
                LogUtils.d("RedEnvelopManager", envelop + " click dismiss " + p.x +" "+ p.y);
                envelop.setState(4);
                clickedEnvelops.remove(envelop);
            } else {
                Rect r = envelop.computeBounds(p);
                drawEnvelopInRect(canvas, envelop, r);
            }
        }

        // With no packet list nothing spawns, but the locked canvas must still be posted to match
        // lockCanvas.
        if (RedPacketRainManager.getInstance().getRedPacketList() == null) {
            surfaceHolder.unlockCanvasAndPost(canvas);
            return;
        }

        for (RedPacketInfo redPacketInfo : RedPacketRainManager.getInstance().getRedPacketList()) {

            // Entries that are null, lack an id or have a non-positive count never spawn, which
            // also keeps the factory from dividing by zero.
            if (null == redPacketInfo || redPacketInfo.getNum() <= 0 || TextUtils.isEmpty(redPacketInfo.getId())) {
                continue;
            }

            if (showCounts.get(redPacketInfo.getId()) == null) {
                showCounts.put(redPacketInfo.getId(), new AtomicInteger(0));
            }

            int showCount = showCounts.get(redPacketInfo.getId()).get();
            // 生成新红包
            if (showCount < redPacketInfo.getNum() && isDue(t, envelopFactory.getTimeForIndex(showCount, redPacketInfo.getId(), redPacketInfo.getNum()))) {
                // The index advances before the envelope is built, so a slot whose images are
                // missing is skipped, not retried.
                showCounts.get(redPacketInfo.getId()).getAndIncrement();
                BaseRedEnvelop envelop = envelopFactory.createEnvelop(redPacketInfo);
                if (null == envelop) {
                    continue;
                }

                LogUtils.d("RedEnvelopManager", " 新生成的红包 " + envelop);
                activeEnvelops.add(envelop);

                // A newborn envelope is drawn at once with its own image, as every falling one is.
                drawEnvelop(canvas, envelop, envelop.getPosition());
            }
        }

        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    private boolean isDue(long currentTime, long taskTime) {
        // 1. 任务时间已经到了, 立即执行.
        // 2. 任务时间虽然晚于当前时间, 但是差值在一帧以内, 立即执行.
        return (taskTime <= currentTime) || Math.abs(currentTime - taskTime) <= 17;
    }

    public void handleClick(PointF position) {
        // Walks backwards so the most recently added envelope, drawn on top, wins an overlapping
        // tap; at most one is collected per tap. It walks a snapshot, since the timer thread may
        // remove envelopes meanwhile.
        Object[] envelops = activeEnvelops.toArray();
        for (int i = envelops.length - 1; i >= 0; i--) {
            BaseRedEnvelop envelop = (BaseRedEnvelop) envelops[i];
            if (envelop.isTouched(position)) {
                collectEnvelop(envelop);
                break;
            }
        }
    }

    /**
     * Runs on the thread that called handleClick. The next frame draws the envelope flying to the
     * target. The posted callback reads totalCount when it runs, not when it is posted.
     */
    private void collectEnvelop(BaseRedEnvelop envelop) {
        envelop.setState(1);
        if (clickCounts.get(envelop.getContent()) != null) {
            clickCounts.get(envelop.getContent()).getAndIncrement();
        } else {
            clickCounts.put(envelop.getContent(), new AtomicInteger(1));
        }

        totalCount++;
        activeEnvelops.remove(envelop);

        clickedEnvelops.add(envelop);

        if (countChangeCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    countChangeCallback.onCountChanged(totalCount);
                }
            });
        }
    }

    private void drawEnvelop(Canvas canvas, BaseRedEnvelop envelop, PointF p) {
        Bitmap bitmap = envelop.getImage();
        if (null == bitmap) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, p.x, p.y, paint);
    }

    private void drawEnvelopInRect(Canvas canvas, BaseRedEnvelop envelop, Rect r) {
        Bitmap bitmap = envelop.getShadowImage();
        if (null == bitmap) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, r, paint);
    }

    private boolean isOutOfBounds(PointF p) {
        return p.x <= 0 || p.x >= width || p.y >= height;
    }

    private boolean isClickDismissed(PointF p) {
        return PointFUtil.distance(p, RerParameter.targetPoint) < 20;
    }

    /**
     * Returns the live map, which keeps changing while the rain runs.
     */
    public HashMap<String, AtomicInteger> getClickCounts() {
        return clickCounts;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
