/*
 * Shows the end-of-round result panel for the red envelope rain. The panel is one of five lazily
 * inflated ViewStub panels (several coupons while logged in, one coupon while logged in, a reward
 * while not logged in, failure, repeat) inside a ViewFlipper whose child 1 is the rule page. The
 * constructor inflates the layout, wires the close button and back key, and reads the button text,
 * colour and jump URL once from the shared RedPacketRainManager rain info. Callers then call one
 * show method. It inflates its stub once, styles its buttons with the shared colour, loads
 * background pictures from the rain info, and wires clicks that record an event before navigating,
 * closing through the close callback, or flipping to the rule page.
 */
package com.xiaomi.youpin.red_envelope_rain.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.RedPacketUtils;
import com.xiaomi.youpin.red_envelope_rain.RerRecordUtils;
import com.xiaomi.youpin.red_envelope_rain.RerRouter;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.CouponInfo;
import com.xiaomi.youpin.red_envelope_rain.callback.OnClickLoginCallback;
import com.xiaomi.youpin.red_envelope_rain.util.CouponUtil;

import java.util.List;

public class RedEnvelopeRainCouponView extends FrameLayout {

    /**
     * Each stub can be inflated only once, because ViewStub.inflate throws when called again after
     * the stub has replaced itself. That is why each stub has a matching shown flag below.
     */
    private ViewStub multiLoginStub;
    private ViewStub oneLoginStub;
    private ViewStub notLoginStub;
    private ViewStub failStub;
    private ViewStub repeatStub;

    private ImageView closeButton;

    private OnCloseCouponCallback closeCallback;

    /**
     * Each show method sets its flag before inflating and nothing resets it, not even
     * hideAllStubs, so each panel can be built at most once per view instance.
     */
    private boolean multiLoginShown = false;
    private boolean oneLoginShown = false;
    private boolean notLoginShown = false;
    private boolean failShown = false;
    private boolean repeatShown = false;

    private RerRuleView ruleView;
    /**
     * Child 0 holds the result panels and child 1 the rule page. showRuleView switches to 1, and
     * the close button and back key switch back to 0.
     */
    private ViewFlipper flipper;

    private String actSession;
    private String ruleUrl;
    private String buttonText;
    private String jumpUrl;

    /**
     * Default button colour, used while no rain info, or none with a colour, is available. If rain
     * info has a colour, initViews overwrites it with that value.
     */
    private String buttonColor = "#dfa679";


    public RedEnvelopeRainCouponView(Context context) {
        this(context, null);
    }

    public RedEnvelopeRainCouponView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedEnvelopeRainCouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // With this view as parent and attachToRoot true, inflate returns this view itself, so
        // every id below is looked up in this view's subtree.
        View root = LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.yp_view_rer_coupon, this, true);
        multiLoginStub = root.findViewById(R.id.yp_rar_finish_success_multi_login);
        oneLoginStub = root.findViewById(R.id.yp_rar_finish_success_one_login);
        notLoginStub = root.findViewById(R.id.yp_rar_finish_success_not_login);
        failStub = root.findViewById(R.id.yp_rar_finish_fail);
        repeatStub = root.findViewById(R.id.yp_rar_finish_repeat);
        closeButton = root.findViewById(R.id.yp_rar_finish_close);
        ruleView = root.findViewById(R.id.yp_rer_rule_view);
        flipper = root.findViewById(R.id.yp_rer_coupon_viewFilpper);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the rule page is showing, closing only returns to the result panel.
                // Otherwise the whole view closes, and a shutdown event is recorded only when no
                // account is logged in.
                if (flipper.getDisplayedChild() == 1) {
                    flipper.setDisplayedChild(0);
                } else {
                    if (!XmPluginHostApi.instance().isAccountLogined()) {
                        RerRecordUtils.recordShutDown("3");
                    }
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }

                }
            }
        });
        flipper.setInAnimation(getContext(), R.anim.fade_in);
        flipper.setOutAnimation(getContext(), R.anim.fade_out);

        // The view must be focusable and hold focus for the key listener below to receive the back
        // key at all.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only. From the rule page it flips back and consumes the
                // event; anywhere else it returns false, so normal back handling goes ahead.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (flipper.getDisplayedChild() == 1) {
                        flipper.setDisplayedChild(0);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        // Rain info is read only here, at construction, so later changes to it never reach
        // buttonText, jumpUrl or buttonColor. Without rain info, the text and URL stay null and
        // the default colour stays.
        if (RedPacketRainManager.getInstance().getRainInfo() != null) {
            if (!TextUtils.isEmpty(RedPacketRainManager.getInstance().getRainInfo().getJump_button_color())) {
                buttonColor = RedPacketRainManager.getInstance().getRainInfo().getJump_button_color();
            }
            buttonText = RedPacketRainManager.getInstance().getRainInfo().getJump_button_introduce();
            jumpUrl = RedPacketRainManager.getInstance().getRainInfo().getJump_button_url();
        }
    }



    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    /**
     * The callback is read at click time, not when buttons are wired, so it may be set after a
     * show method has run. With none set, close actions still record and navigate but close
     * nothing.
     */
    public void setOnCloseCouponCallback(OnCloseCouponCallback callback) {
        this.closeCallback = callback;
    }


    /**
     * Logged-in panel for several coupons: rerReward goes into the headline and rerCoupons fills
     * the list through CouponAdapter. A repeated call returns at once, leaving the first build in
     * place.
     */
    public void showMultiLoginSuccess(final int rerReward, List<CouponInfo> rerCoupons) {
        if (multiLoginShown) {
            return;
        }
        multiLoginShown = true;
        View couponSuccess = multiLoginStub.inflate();
        // Once a stub has been inflated, ViewStub.setVisibility acts on the inflated view. So a
        // not-logged-in panel shown earlier is hidden when this panel takes over; if it was never
        // inflated, the stub simply stays gone.
        notLoginStub.setVisibility(GONE);
        TextView rerCouponCount = couponSuccess.findViewById(R.id.yp_rer_over_success_login_multi_count);
        ListView couponContainer = couponSuccess.findViewById(R.id.yp_rer_over_success_login_multi_coupon_list);
        TextView seeCouponButton = couponSuccess.findViewById(R.id.yp_rer_over_success_login_multi_coupon);
        TextView gotoActivity = couponSuccess.findViewById(R.id.yp_rer_over_success_login_multi_goto_activity);
        TextView tvRule = couponSuccess.findViewById(R.id.yp_rer_over_success_login_multi_rule);
        SimpleDraweeView ivBgCoupon = couponSuccess.findViewById(R.id.iv_bg_coupon);
        SimpleDraweeView ivBgButton = couponSuccess.findViewById(R.id.iv_bg_button);
        // This panel uses the plain cover picture, while every other panel uses the one-button
        // cover variant.
        loadAwardPic(ivBgCoupon);
        loadAwardCoverPic(ivBgButton);
        // Both button backgrounds derive from buttonColor, and so do the activity button text and
        // rule link colours, so one rain info colour themes the whole panel.
        seeCouponButton.setBackground(getFirstBtnDrawable());
        gotoActivity.setBackground(getSecondBtnDrawable());

        gotoActivity.setText(buttonText);
        // Color.parseColor throws on a malformed colour string, so the colour from rain info must
        // be a valid colour; an empty one keeps the default.
        gotoActivity.setTextColor(Color.parseColor(buttonColor));
        tvRule.setTextColor(Color.parseColor(buttonColor));
        CouponAdapter couponAdapter = new CouponAdapter(getContext(), rerCoupons);
        couponContainer.setAdapter(couponAdapter);
        couponAdapter.notifyDataSetChanged();
        // rerReward is substituted into the format string resource before highlightDigits styles
        // the digits of the finished text.
        String finishSuccess = getContext().getString(R.string.yp_rer_finish_success, rerReward);
        // highlightDigits may return null. In that case the plain formatted string is shown
        // unstyled.
        SpannableString spannableString = CouponUtil.highlightDigits(getContext(), finishSuccess);
        if (spannableString == null) {
            rerCouponCount.setText(finishSuccess);
        } else {
            rerCouponCount.setText(spannableString);
        }
        // Each action records its own event first, then navigates, then closes the whole view
        // through the callback.
        seeCouponButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordCouponClick();
                RerRouter.openCouponPage();
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        gotoActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordActivityClick();
                RerRouter.openUrl(jumpUrl);
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        // The rule link closes nothing. It only flips to the rule page, from which the close
        // button or back key return to this panel.
        tvRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordTipsClick();
                showRuleView();
            }
        });
    }

    /**
     * Logged-in panel for one coupon: besides the headline it shows the coupon's price and name,
     * and sizes the price text by how many characters the formatted price has. rerCoupon is
     * dereferenced for its price and name, so it must not be null.
     */
    public void showOneLoginSuccess(final int rerReward, CouponInfo rerCoupon) {
        if (oneLoginShown) {
            return;
        }
        oneLoginShown = true;
        View couponSuccess = oneLoginStub.inflate();
        notLoginStub.setVisibility(GONE);
        TextView rerCouponCount = couponSuccess.findViewById(R.id.yp_rer_over_success_login_one_count);
        TextView rerCouponPriceTag = couponSuccess.findViewById(R.id.yp_inc_rer_coupon_price_tag);
        TextView rerCouponPrice = couponSuccess.findViewById(R.id.yp_inc_rer_coupon_price);
        TextView rerCouponDesc = couponSuccess.findViewById(R.id.yp_inc_rer_coupon_desc);
        TextView seeCouponButton = couponSuccess.findViewById(R.id.yp_rer_over_success_login_one_coupon);
        TextView gotoActivity = couponSuccess.findViewById(R.id.yp_rer_over_success_login_one_goto_activity);
        TextView tvRule = couponSuccess.findViewById(R.id.yp_rer_over_success_login_one_rule);
        SimpleDraweeView ivBgCoupon = couponSuccess.findViewById(R.id.iv_bg_coupon);
        SimpleDraweeView ivBgButton = couponSuccess.findViewById(R.id.iv_bg_button);
        loadAwardPic(ivBgCoupon);
        loadAwardCoverPicOneButton(ivBgButton);
        seeCouponButton.setBackground(getFirstBtnDrawable());
        gotoActivity.setBackground(getSecondBtnDrawable());
        gotoActivity.setText(buttonText);
        gotoActivity.setTextColor(Color.parseColor(buttonColor));
        tvRule.setTextColor(Color.parseColor(buttonColor));
        String finishSuccess = getContext().getString(R.string.yp_rer_finish_success, rerReward);
        SpannableString spannableString = CouponUtil.highlightDigits(getContext(), finishSuccess);
        if (spannableString == null) {
            rerCouponCount.setText(finishSuccess);
        } else {
            rerCouponCount.setText(spannableString);
        }
        // The length of formatYuan's output drives the layout. Up to 3 characters keep a 25dp top
        // margin for the price tag, a 1dp right margin and 28dp price text.
        String price = CouponUtil.formatYuan(rerCoupon.getPrice());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rerCouponPriceTag.getLayoutParams();
        if (price.length() <= 3) {
            layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 25);
            layoutParams.rightMargin = DisplayUtils.dpToPx(getContext(), 1);
            rerCouponPriceTag.setLayoutParams(layoutParams);
            rerCouponPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
            // Longer prices get a smaller font and a shifted price tag
            final int topMargin = 25 - 2 * (price.length() - 3);
            // Integer division means 4 characters add 0dp to the right margin, while 5 or 6 add
            // 1dp.
            final int rightMargin = 1 + (price.length() - 3) / 2;
            // Worked example: a 5-character price gives a top margin of 25 - 2*2 = 21dp, a right
            // margin of 1 + 2/2 = 2dp and text of 28 - 3*2 = 22dp. A 4-character price gives 23dp,
            // 1dp and 25dp.
            layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), topMargin);
            layoutParams.rightMargin = DisplayUtils.dpToPx(getContext(), rightMargin);
            rerCouponPriceTag.setLayoutParams(layoutParams);
            rerCouponPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28 - 3 * (price.length() - 3));
        }
        rerCouponPrice.setText(price);
        rerCouponDesc.setText(rerCoupon.getName());
        // Same actions as in the multi-coupon panel: record, open the coupon page or jump URL,
        // then close.
        seeCouponButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordCouponClick();
                RerRouter.openCouponPage();
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        gotoActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordActivityClick();
                RerRouter.openUrl(jumpUrl);
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        tvRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordTipsClick();
                showRuleView();
            }
        });
    }

    /**
     * Panel for a user who is not logged in: it shows the reward with a login button where the
     * other panels have a coupon button. Unlike the other show methods, this one does not hide
     * notLoginStub, since that is the panel being built.
     */
    public void showNotLoginSuccess(int rerReward, final OnClickLoginCallback loginCallback) {
        if (notLoginShown) {
            return;
        }
        notLoginShown = true;
        View couponFail = notLoginStub.inflate();

        TextView rerCouponCount = couponFail.findViewById(R.id.yp_rer_over_success_not_login_count);
        TextView tvToLogin = couponFail.findViewById(R.id.yp_rer_over_success_not_login_to_login);
        TextView gotoActivity = couponFail.findViewById(R.id.yp_rer_over_success_not_login_goto_activity);
        TextView tvRule = couponFail.findViewById(R.id.yp_rer_over_success_not_login_rule);
        SimpleDraweeView ivBgCoupon = couponFail.findViewById(R.id.iv_bg_coupon);
        SimpleDraweeView ivBgButton = couponFail.findViewById(R.id.iv_bg_button);
        loadAwardPic(ivBgCoupon);
        loadAwardCoverPicOneButton(ivBgButton);

        tvToLogin.setBackground(getFirstBtnDrawable());
        gotoActivity.setBackground(getSecondBtnDrawable());

        gotoActivity.setText(buttonText);
        gotoActivity.setTextColor(Color.parseColor(buttonColor));
        tvRule.setTextColor(Color.parseColor(buttonColor));
        String finishSuccess = getContext().getString(R.string.yp_rer_finish_success_not_login, rerReward);
        SpannableString spannableString = CouponUtil.highlightDigits(getContext(), finishSuccess);
        if (spannableString == null) {
            rerCouponCount.setText(finishSuccess);
        } else {
            rerCouponCount.setText(spannableString);
        }
        // The login button does not close the view; it records the click and hands over to
        // loginCallback, if one was given.
        tvToLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordLoginClick();
                if (loginCallback != null) {
                    loginCallback.onClickLogin();
                }
            }
        });
        gotoActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordActivityClick();
                RerRouter.openUrl(jumpUrl);
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        tvRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordTipsClick();
                showRuleView();
            }
        });
    }

    /**
     * Same as showFail with no tips, so the failure text from the layout stays as it is.
     */
    public void showDefaultFail() {
        showFail(null);
    }

    /**
     * Failure panel with only the activity button and the rule link. A null or empty tips keeps
     * the layout's own message; anything else replaces it.
     */
    public void showFail(String tips) {
        if (failShown) {
            return;
        }
        failShown = true;
        View couponFail = failStub.inflate();
        notLoginStub.setVisibility(GONE);
        TextView gotoActivity = couponFail.findViewById(R.id.yp_rer_over_fail_goto_activity);
        TextView tvRule = couponFail.findViewById(R.id.yp_rer_over_fail_rule);
        TextView tvFailText = couponFail.findViewById(R.id.tv_fail_text);
        SimpleDraweeView ivBgCoupon = couponFail.findViewById(R.id.iv_bg_coupon);
        SimpleDraweeView ivBgButton = couponFail.findViewById(R.id.iv_bg_button);
        // TextUtils.isEmpty covers both null and "", so the default text survives either case.
        if (!TextUtils.isEmpty(tips)) {
            tvFailText.setText(tips);
        }
        loadAwardPic(ivBgCoupon);
        loadAwardCoverPicOneButton(ivBgButton);

        gotoActivity.setBackground(getSecondBtnDrawable());

        gotoActivity.setText(buttonText);
        gotoActivity.setTextColor(Color.parseColor(buttonColor));
        tvRule.setTextColor(Color.parseColor(buttonColor));

        gotoActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordActivityClick();
                RerRouter.openUrl(jumpUrl);
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        tvRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordTipsClick();
                showRuleView();
            }
        });
    }

    /**
     * Panel for a repeated result. It is built like the failure panel but has no text to set.
     */
    public void showRepeat() {
        if (repeatShown) {
            return;
        }
        repeatShown = true;
        View couponOver = repeatStub.inflate();
        notLoginStub.setVisibility(GONE);
        TextView gotoActivity = couponOver.findViewById(R.id.yp_rer_over_login_repeat_goto_activity);
        TextView tvRule = couponOver.findViewById(R.id.yp_rer_over_login_repeat_rule);
        SimpleDraweeView ivBgCoupon = couponOver.findViewById(R.id.iv_bg_coupon);
        SimpleDraweeView ivBgButton = couponOver.findViewById(R.id.iv_bg_button);
        loadAwardPic(ivBgCoupon);
        loadAwardCoverPicOneButton(ivBgButton);
        gotoActivity.setBackground(getSecondBtnDrawable());

        gotoActivity.setText(buttonText);
        gotoActivity.setTextColor(Color.parseColor(buttonColor));
        tvRule.setTextColor(Color.parseColor(buttonColor));
        gotoActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordActivityClick();
                RerRouter.openUrl(jumpUrl);
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        tvRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RerRecordUtils.recordTipsClick();
                showRuleView();
            }
        });
    }


    /**
     * The rule links of all panels lead here; the flipper's fade animations set in initViews play
     * on the switch.
     */
    private void showRuleView() {
        flipper.setDisplayedChild(1);
    }


    public void setActSession(String actSession) {
        this.actSession = actSession;
    }

    /**
     * Hides whatever each stub currently stands for: the inflated panel if it was built, otherwise
     * the stub itself. The shown flags stay set, so a panel hidden here cannot be brought back by
     * calling its show method again.
     */
    public void hideAllStubs() {
        if (multiLoginStub != null) {
            multiLoginStub.setVisibility(GONE);
        }
        if (oneLoginStub != null) {
            oneLoginStub.setVisibility(GONE);
        }
        if (notLoginStub != null) {
            notLoginStub.setVisibility(GONE);
        }
        if (failStub != null) {
            failStub.setVisibility(GONE);
        }
        if (repeatStub != null) {
            repeatStub.setVisibility(GONE);
        }
    }

    /**
     * Returns a rounded background with a 15dp radius, with the button colour passed in the first
     * colour argument. buttonColor starts non-empty and is only replaced by a non-empty value, so
     * the null return is not reached as the code stands.
     */
    public GradientDrawable getFirstBtnDrawable() {
        if (!TextUtils.isEmpty(buttonColor)) {
            return RedPacketUtils.createRoundedDrawable(Color.parseColor(buttonColor), 0, 0,
                    DisplayUtils.dpToPx(getContext(), 15));
        }
        return null;
    }
    /**
     * Same 15dp radius as the first button, but 0 goes in the first colour argument, the button
     * colour in the second, and 2 in the third. This makes the secondary button look different
     * from the first.
     */
    public GradientDrawable getSecondBtnDrawable() {
        if (!TextUtils.isEmpty(buttonColor)) {
            return RedPacketUtils.createRoundedDrawable(0, Color.parseColor(buttonColor), 2,
                    DisplayUtils.dpToPx(getContext(), 15));
        }
        return null;
    }

    /**
     * Reads rain info at call time, unlike the button fields. When the rain info or its picture
     * URL is missing, the image view keeps what the layout gives it. The award picture gets a
     * radius of 30 on all four corners.
     */
    private void loadAwardPic(SimpleDraweeView ivBgCoupon){
        if (RedPacketRainManager.getInstance().getRainInfo()!=null ){
            String awardPic = RedPacketRainManager.getInstance().getRainInfo().getShow_award_pic();
            if (!TextUtils.isEmpty(awardPic)){
                loadImage(ivBgCoupon,awardPic,30,30,30,30);
            }
        }
    }

    /**
     * Cover pictures pass 0 for the first two radii and 30 for the last two, so only two corners
     * are rounded.
     */
    private void loadAwardCoverPic(SimpleDraweeView ivBgButton){
        if (RedPacketRainManager.getInstance().getRainInfo()!=null ){
            String awardCoverPic = RedPacketRainManager.getInstance().getRainInfo().getShow_award_cover_pic();
            if (!TextUtils.isEmpty(awardCoverPic)){
                loadImage(ivBgButton,awardCoverPic,0,0,30,30);
            }
        }
    }

    /**
     * Same as loadAwardCoverPic but reads the one-button cover URL. Every panel except the
     * multi-coupon one uses this.
     */
    private void loadAwardCoverPicOneButton(SimpleDraweeView ivBgButton){
        if (RedPacketRainManager.getInstance().getRainInfo()!=null ){
            String awardCoverPic = RedPacketRainManager.getInstance().getRainInfo().getShow_award_cover_pic_one_button();
            if (!TextUtils.isEmpty(awardCoverPic)){
                loadImage(ivBgButton,awardCoverPic,0,0,30,30);
            }
        }
    }


    /**
     * Builds a new image loader for one view and starts loading at once. The four radii are handed
     * over in the order given.
     */
    private void loadImage(SimpleDraweeView simpleDraweeView,String url,float leftRadius ,float topRadius ,float rightRadius,float bottomRadius){
        new FrescoImageLoader.Builder()
                .setDraweeView(simpleDraweeView)
                .setUri(url)
                .setCornerRadius(leftRadius, topRadius, rightRadius, bottomRadius)
                .build()
                .load();
    }
}
