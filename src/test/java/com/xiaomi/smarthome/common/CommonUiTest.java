/*
 * Robolectric tests for the shared UI pieces: the alert dialog, the indicator dialog's three
 * modes, the tags view, Fresco bitmap loading, image url rewriting and the custom screen density.
 * The HostFixture rule supplies the images for the image tests and the texts and waitFor helpers.
 * Each test gets a fresh activity from setUp. Image tests poll background loads with waitFor and a
 * 5 second limit.
 */
package com.xiaomi.smarthome.common;

import static com.xiaomi.youpin.red_envelope_rain.host.HostFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.xiaomi.common.R;
import com.xiaomi.smarthome.common.goods.data.pojo.GridData;
import com.xiaomi.smarthome.common.goods.widget.TagsView;
import com.xiaomi.smarthome.common.plug.utils.FrescoUtils;
import com.xiaomi.smarthome.common.plug.utils.ImageListener;
import com.xiaomi.smarthome.common.ui.dialog.IndicatorDialog;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.display.CustomDisplayDensity;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {

    @Rule
    public final HostFixture host = new HostFixture();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // setup() drives the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alertDialogShowsItsMessageAndEachButtonCallsItsOwnListener() {
        List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
        // Each pass builds a new dialog and clicks one button: button1 (positive) first, then
        // button2 (negative). The recorded order therefore shows that each button calls its
        // listener with its own which value.
        for (int button : new int[]{R.id.button1, R.id.button2}) {
            MLAlertDialog dialog = new MLAlertDialog.Builder(activity).setMessage("确定吗")
                    .setPositiveButton("好", listener).setNegativeButton("不", listener).create();
            dialog.show();
            // The expected texts put the message first, then the negative button's text ahead of
            // the positive one.
            assertEquals(List.of("确定吗", "不", "好"), HostFixture.texts(dialog.getWindow().getDecorView()));
            dialog.findViewById(button).performClick();
            // Clicking dismisses the dialog, whichever listener ran.
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void indicatorDialogShowsEachModeAndDismissCloses() {
        IndicatorDialog loading = new IndicatorDialog(activity).setMode(IndicatorDialog.MODE_LOADING).setTitle("加载中");
        loading.show();
        // ShadowDialog.getLatestDialog gives the Dialog that show() just created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.progress_bar).isShown());
        assertEquals(List.of("加载中"), HostFixture.texts(dialog.getWindow().getDecorView()));
        loading.dismiss();
        assertFalse(dialog.isShowing());
        loading.show();
        // Cancelling it as a user would and then calling show() again checks that the same
        // IndicatorDialog can be shown again after a cancel.
        ShadowDialog.getLatestDialog().cancel();
        loading.show();
        assertTrue("shown again after the user closed it", ShadowDialog.getLatestDialog().isShowing());
        loading.dismiss();

        // Toast mode shows an Android Toast rather than a dialog. The test checks its info icon
        // and title, and that dismiss cancels the toast.
        IndicatorDialog toast = new IndicatorDialog(activity).setMode(IndicatorDialog.MODE_TOAST).setTitle("已领取");
        toast.show();
        Toast shown = ShadowToast.getLatestToast();
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.icon).getVisibility());
        assertEquals(R.drawable.yp_common_info,
                shadowOf(((android.widget.ImageView) shown.getView().findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals("已领取", ((TextView) shown.getView().findViewById(R.id.title)).getText().toString());
        toast.dismiss();
        assertTrue(shadowOf(shown).isCancelled());

        // Common-loading mode shows the spinning image, with a content view sized to the
        // indicator_dialog_size dimension.
        IndicatorDialog common = new IndicatorDialog(activity).setMode(IndicatorDialog.MODE_COMMON_LOADING);
        common.show();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.image_progress).isShown());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.indicator_dialog_size),
                dialog.findViewById(R.id.content_view).getLayoutParams().height);
        common.dismiss();
        assertFalse(dialog.isShowing());
    }

    private static GridData.TagData tag(String name, String image) {
        GridData.TagData tag = new GridData.TagData();
        tag.name = name;
        tag.image = image;
        return tag;
    }

    @Test
    public void tagsViewShowsTextTagsInItsWidthAndSizesImageTagsOnArrival() throws Exception {
        // The attributes allow at most three tags, 100 px of total width and 50 px of image
        // height.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.xiaomi.youpin.red_envelope_rain.R.attr.max_tag_count, "3")
                .addAttribute(com.xiaomi.youpin.red_envelope_rain.R.attr.max_tag_width, "100px")
                .addAttribute(com.xiaomi.youpin.red_envelope_rain.R.attr.image_max_height, "50px")
                .build();
        TagsView texts = new TagsView(activity, attrs);
        TagsView images = new TagsView(activity, attrs);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(texts);
        content.addView(images);
        activity.setContentView(content);

        // Within 100 px, the third, long tag does not fit, so it is set to GONE and only the first
        // two texts are read back.
        texts.setTagsData(List.of(tag("新品", null), tag("包邮", null), tag("限时折扣价格优惠", null)));
        assertEquals(List.of("新品", "包邮"), HostFixture.texts(texts));
        assertEquals(View.GONE, texts.getChildAt(2).getVisibility());

        images.setTagsData(List.of(tag(null, host.image("/tag.png", 40, 20))));
        View image = images.getChildAt(0).findViewById(R.id.tag_image);
        assertTrue(image.isShown());
        // The expected height scales the 20 px source height by screen width over 1080, in integer
        // arithmetic. A 540 px wide screen gives 10, and the width keeps the 2:1 ratio: 40 × 10 /
        // 20 = 20.
        int height = 20 * activity.getResources().getDisplayMetrics().widthPixels / 1080;
        // The size is set only when the image arrives, so the test polls for up to 5 s.
        assertTrue("sized to the screen when the image arrives", waitFor(() -> image.getLayoutParams().height == height, 5000));
        assertEquals(40 * height / 20, image.getLayoutParams().width);
    }

    @Test
    public void loadedBitmapOutlivesThePipelinesCache() throws Exception {
        List<Bitmap> loaded = new ArrayList<>();
        FrescoUtils.loadBitmap(host.image("/own.png", 30, 20), new ImageListener<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                loaded.add(bitmap);
            }

            @Override
            public void onError(String s) {
            }
        });
        assertTrue(waitFor(() -> !loaded.isEmpty(), 5000));
        // The assertions require the delivered bitmap to stay unrecycled after the pipeline's
        // memory caches are cleared, and to keep its 30 px width.
        Fresco.getImagePipeline().clearMemoryCaches();
        assertFalse(loaded.get(0).isRecycled());
        assertEquals(30, loaded.get(0).getWidth());
    }

    @Test
    public void optimizeImageUrlAsksTheImageServersForWebp() {
        // Expected rewrites: a cdn url without parameters gains @base@tag=imgScale and &F=webp,
        // and one that already has that suffix gains only &F=webp. A shop img url gains &t=webp
        // unless it already names a t, and urls on other hosts come back unchanged.
        assertEquals("https://images.cdn.example/a.jpg@base@tag=imgScale&F=webp",
                FrescoUtils.optimizeImageUrl("https://images.cdn.example/a.jpg"));
        assertEquals("https://images.cdn.example/a.jpg@base@tag=imgScale&w=1&F=webp",
                FrescoUtils.optimizeImageUrl("https://images.cdn.example/a.jpg@base@tag=imgScale&w=1"));
        assertEquals("https://shop.example/app/shop/img?id=shop_1&t=webp",
                FrescoUtils.optimizeImageUrl("https://shop.example/app/shop/img?id=shop_1"));
        assertEquals("https://shop.example/app/shop/img?id=shop_1&t=png",
                FrescoUtils.optimizeImageUrl("https://shop.example/app/shop/img?id=shop_1&t=png"));
        assertEquals("https://other.example/a.jpg", FrescoUtils.optimizeImageUrl("https://other.example/a.jpg"));
    }

    @Test
    public void customDensityMakes360DpSpanTheShortSide() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The expected density is the shorter screen side in px divided by 360, so 1080 px gives
        // 3.0. scaledDensity keeps its old ratio to density, and densityDpi is 160 times the new
        // density, truncated. The same metrics object is read after the call, so adjustDensity has
        // to change it in place.
        float ratio = Math.min(metrics.widthPixels, metrics.heightPixels) / 360f;
        float scaled = metrics.scaledDensity / metrics.density;
        CustomDisplayDensity.adjustDensity(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
        assertEquals(ratio, metrics.density, 0.0001f);
        assertEquals(ratio * scaled, metrics.scaledDensity, 0.0001f);
        assertEquals((int) (160 * ratio), metrics.densityDpi);
    }
}
