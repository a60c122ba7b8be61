/*
 * Shows the countdown screen before a red envelope rain and sends the user on from it. onCreate
 * sets up the start view. Its background comes from the manager's rain info. When its countdown
 * completes, the page stops the countdown, finishes itself and opens the gaming page with the
 * packet id from the intent. The countdown is paused in onPause and while the exit dialog waits
 * for an answer, and resumed in onResume or on cancel. Confirming the dialog, or closing from the
 * start view, releases the shared RedPacketRainManager before leaving.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.RerRouter;
import com.xiaomi.youpin.red_envelope_rain.callback.OnCountDownCallback;
import com.xiaomi.youpin.red_envelope_rain.view.OnCloseCouponCallback;
import com.xiaomi.youpin.red_envelope_rain.view.RedEnvelopStartView;

/**
 * 红包雨准备页
 */
@SuppressLint("Registered")
public class RerReadyActivity extends RerAnimationActivity {

    private RedEnvelopStartView startView;
    private String redPacketId;
    private MLAlertDialog exitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yp_act_rer_ready);
        XmPluginHostApi.instance().setTitleBarPadding(findViewById(R.id.yp_rer_start));

        // Used only when the countdown completes, passed unchanged to the gaming page, so a
        // missing extra gives null there.
        redPacketId = getIntent().getStringExtra("rid");
        startView = findViewById(R.id.yp_rer_start);
        // Without rain info no countdown picture url is set, and the start view keeps its own
        // background.
        if (null != RedPacketRainManager.getInstance().getRainInfo()) {
            startView.setBgCountDownUrl(RedPacketRainManager.getInstance().getRainInfo().getStart_elastic_layer_pic());
        }

        startView.setOnCountDownCallback(new OnCountDownCallback() {
            @Override
            public void onCountDown() {
                // Statistics are disabled and the countdown stopped before finishing and routing.
                // The manager is not released on this path, unlike both exit paths, which go
                // through releaseAndLeave.
                RerReadyActivity.this.enableStatics(false);
                startView.stopCountDown();
                finishActivity();
                RerRouter.openGamingPage(redPacketId);
            }
        });
        startView.setOnCloseCouponCallback(new OnCloseCouponCallback() {
            @Override
            public void onClose() {
                // Closing from the start view skips the confirmation dialog and releases just as
                // confirming it does.
                releaseAndLeave();
            }
        });
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.yp_rer_root);
    }

    @Override
    protected View getBackgroundView() {
        return findViewById(R.id.yp_rer_background);
    }

    @Override
    protected void onExitFinished() {
        startView.stopCountDown();
        finishActivity();

    }

    @Override
    public void onBackPressed() {
        // A back press while the dialog is open goes straight to the default back handling,
        // without releasing the manager.
        if (null != exitDialog && exitDialog.isShowing()) {
            super.onBackPressed();
            return;
        }
        // The countdown is held while the user decides. The dialog cannot be cancelled, so one of
        // its two buttons ends the pause.
        startView.pauseCountDown();
        exitDialog = new MLAlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.yp_rer_exist_title))
                .setPositiveButton(getText(R.string.yp_rer_exist_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        releaseAndLeave();
                    }
                })
                .setNegativeButton(getString(R.string.yp_rer_exist_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startView.resumeCountDown();
                    }
                })
                .create();

        exitDialog.show();
    }

    private void releaseAndLeave() {
        // Calls super.onBackPressed rather than this class's override, which would show the exit
        // dialog again.
        RedPacketRainManager.getInstance().release();
        super.onBackPressed();
    }

    @Override
    protected void startContent() {
    }

    @Override
    public void onResume() {
        // Paired with onPause, so the countdown does not run while the page is paused.
        startView.resumeCountDown();
        super.onResume();
    }

    @Override
    public void onPause() {
        startView.pauseCountDown();
        super.onPause();
    }

    public String getPageName() {
        return "RedPacket2";
    }
}
