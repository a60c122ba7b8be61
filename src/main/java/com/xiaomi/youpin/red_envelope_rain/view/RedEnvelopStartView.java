/*
 * Shows a countdown before the rain starts, driven by a small state machine in the state field: 0
 * not started, 1 running, 2 paused and 3 stopped. Each of the start, pause, resume and stop
 * methods acts only from the states it allows and returns false otherwise. The length comes from
 * RedPacketRainManager's rain info when that is present, else 5 seconds, and the start is tied to
 * the background image loaded by setBgCountDownUrl. Each tick writes the remaining whole seconds
 * to countDown and to the label; at the end the OnCountDownCallback fires, and the close button
 * reports through OnCloseCouponCallback.
 */
package com.xiaomi.youpin.red_envelope_rain.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.RerRecordUtils;
import com.xiaomi.youpin.red_envelope_rain.callback.OnCountDownCallback;

public class RedEnvelopStartView extends FrameLayout {

    private ImageView closeButton;

    private TextView countDownTime;

    private OnCountDownCallback countDownCallback;

    private CountDownTimer timer;

    private int state = 0; // 0 初始状态 1 开始 2 暂停 3 结束

    /**
     * Seconds left; each tick overwrites it, and resumeCountDown restarts from this value.
     */
    private int countDown = 5; // 倒计时时间，单位s
    private OnCloseCouponCallback closeCouponCallback;
    private SimpleDraweeView bgImage;
    private String bgCountDownUrl;
    private FrameLayout countTextContainer;

    public RedEnvelopStartView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RedEnvelopStartView(@NonNull Context context) {
        this(context, null);
    }

    public RedEnvelopStartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops pending ticks and onFinish once the view leaves the window.
        timer.cancel();
    }

    private void initView(Context context) {
        View view = LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.yp_rer_view_start, this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        closeButton = view.findViewById(R.id.yp_rar_start_close);
        countDownTime = view.findViewById(R.id.yp_rer_start_time);
        countTextContainer = view.findViewById(R.id.yp_rer_fl_count_text);
        bgImage = view.findViewById(R.id.iv_bg_countdown);
        if (RedPacketRainManager.getInstance().getRainInfo() != null) {
            countDown = RedPacketRainManager.getInstance().getRainInfo().getCount_down();
        }
        // The count text stays hidden until the background image has loaded.
        countTextContainer.setVisibility(GONE);
        timer = createTimer(countDown);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RerRecordUtils.recordShutDown("1");
                if (closeCouponCallback != null) {
                    closeCouponCallback.onClose();
                }
            }

        });
    }

    public void setBgCountDownUrl(String url) {
        bgCountDownUrl = url;
        // An empty URL loads nothing, so this path never starts the countdown; only a direct
        // startCountDown call would.
        if (!TextUtils.isEmpty(bgCountDownUrl)) {
            new FrescoImageLoader.Builder().setDraweeView(bgImage).setUri(bgCountDownUrl).setControllerListener(new BaseControllerListener() {

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // startCountDown ignores calls outside state 0, so a repeated image-set
                    // callback does not restart the timer.
                    startCountDown();
                    countTextContainer.setVisibility(VISIBLE);
                }

            }).build().load();
        }

    }

    public void setOnCountDownCallback(OnCountDownCallback callback) {
        countDownCallback = callback;
    }

    public void setOnCloseCouponCallback(OnCloseCouponCallback callBack) {
        closeCouponCallback = callBack;
    }

    // 开始计时，从 0 状态开始
    public boolean startCountDown() {
        if (state != 0) {
            return false;
        }
        state = 1;

        timer.start();

        return true;
    }

    // 暂停计时
    public boolean pauseCountDown() {
        if (state != 1) {
            return false;
        }
        state = 2;

        timer.cancel();

        return true;
    }

    // 继续计时
    public boolean resumeCountDown() {
        if (state != 2) {
            return false;
        }
        state = 1;

        // Restarting the cancelled timer would replay its full length, so a new one is built from
        // countDown, the last ticked value. For example, ticks at 5100ms and 4100ms left followed
        // by a pause at 3600ms leave countDown at 4, and the resumed timer runs 4100ms again.
        timer = createTimer(countDown);
        timer.start();
        return true;
    }

    // 停止计时
    public boolean stopCountDown() {
        // Allowed from any other state, including 0, so once stopped the view refuses later
        // startCountDown calls; onFinish is not invoked.
        if (state == 3) {
            return false;
        }
        state = 3;

        timer.cancel();

        return true;
    }

    private CountDownTimer createTimer(int totalSeconds) {

        // The extra 100ms keeps each tick slightly above a whole second, so
        // millisUntilFinished/1000 truncates to 5, 4, 3 and so on instead of dropping a second
        // when a tick arrives a few milliseconds late.
        return new CountDownTimer(totalSeconds * 1000 + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDown = (int) (millisUntilFinished / 1000);
                // A final 0 is never shown; the label keeps the last positive value until
                // onFinish.
                if (countDown > 0)
                    countDownTime.setText(String.valueOf(countDown));
            }

            @Override
            public void onFinish() {
                if (countDownCallback != null)
                    countDownCallback.onCountDown();
            }
        };
    }

}
