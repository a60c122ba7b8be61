/*
 * Shows a row of product tags, each either an image or a text label, with limits taken from XML
 * attributes read once at construction. setTagsData binds a list of tags to child views in order.
 * It reuses existing children, inflates new ones as needed, and stops when the width budget, the
 * tag count limit or the list runs out. Children left over after binding are hidden. Text tags get
 * a solid or gradient background from applyTagBackground, using the same attribute state. Image
 * tags are loaded through FrescoImageLoader and sized either before loading or once the image
 * arrives.
 */
package com.xiaomi.smarthome.common.goods.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.xiaomi.common.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.goods.data.pojo.GridData;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The fields hold attribute values and keep their initial values when the view is created without
 * an AttributeSet.
 */
public class TagsView extends LinearLayout {
    /**
     * Layout resource for each tag item; 0 selects the built-in goods_view_tag_item layout.
     */
    private int itemViewLayout = 0;
    /**
     * Upper bound on how many tags setTagsData binds; it is 2 unless the attribute overrides it.
     */
    private int maxTagCount = 2;
    /**
     * Width budget in pixels for all tags together; any value of 0 or less makes setTagsData fall
     * back to the goods_view_tag_total_width dimension.
     */
    private int maxTagWidth = -1;
    /**
     * Inset for text tag backgrounds; the same Rect instance is handed to every background
     * drawable, so changing it affects all of them.
     */
    private Rect textPadding = new Rect(0, 0, 0, 0);
    private int imageMaxWidth = 0;
    /**
     * Image height threshold: tag images shorter than this are scaled by screen width, and others
     * by the fixed tag height. While it is 0, no nonnegative height falls below it.
     */
    private int imageMaxHeight = 0;
    /**
     * Eight per-corner radii for text backgrounds, or null to use one uniform radius.
     */
    private float[] cornerRadii = null;
    /**
     * Gradient end colours used when a text tag has no colour of its own; without attributes both
     * stay 0.
     */
    private int bgColorStart;
    private int bgColorEnd;
    /**
     * Corner radius for tag images, passed to the image loader.
     */
    private int tagRadius;

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads each styled attribute, using the current field value as the default, then recycles the
     * TypedArray, which must not be used afterwards. A null AttributeSet leaves every field
     * unchanged.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagsView);
            itemViewLayout = a.getResourceId(R.styleable.TagsView_item_view, itemViewLayout);
            maxTagCount = a.getInteger(R.styleable.TagsView_max_tag_count, maxTagCount);
            maxTagWidth = a.getDimensionPixelSize(R.styleable.TagsView_max_tag_width, maxTagWidth);
            textPadding.left = a.getDimensionPixelSize(R.styleable.TagsView_text_paddingLeft, 0);
            textPadding.top = a.getDimensionPixelSize(R.styleable.TagsView_text_paddingTop, 0);
            textPadding.right = a.getDimensionPixelSize(R.styleable.TagsView_text_paddingRight, 0);
            textPadding.bottom = a.getDimensionPixelSize(R.styleable.TagsView_text_paddingBottom, 0);
            imageMaxWidth = a.getDimensionPixelSize(R.styleable.TagsView_image_max_width, imageMaxWidth);
            imageMaxHeight = a.getDimensionPixelSize(R.styleable.TagsView_image_max_height, imageMaxHeight);
            int topLeft = a.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiTopLeft, 0);
            int topRight = a.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiTopRight, 0);
            int bottomRight = a.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiBottomRight, 0);
            int bottomLeft = a.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiBottomLeft, 0);
            // The array is only built when at least one corner is set. Each corner appears twice
            // because GradientDrawable.setCornerRadii takes an x and a y radius per corner, in the
            // order top-left, top-right, bottom-right, bottom-left.
            if (topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0) {
                cornerRadii = new float[]{
                        topLeft, topLeft,
                        topRight, topRight,
                        bottomRight, bottomRight,
                        bottomLeft, bottomLeft
                };
            }
            // Both gradient ends default to the same colour, which gives a flat fill unless one
            // end is set.
            int defaultColor = getResources().getColor(R.color.goods_view_straight_down_bg);
            bgColorStart = a.getColor(R.styleable.TagsView_text_bgColorStart, defaultColor);
            bgColorEnd = a.getColor(R.styleable.TagsView_text_bgColorEnd, defaultColor);
            tagRadius = a.getDimensionPixelSize(R.styleable.TagsView_image_tag_radius,
                    getResources().getDimensionPixelSize(R.dimen.goods_view_tag_corner));
            a.recycle();
        }
    }

    /**
     * A null or empty list hides all children. Otherwise each bound tag subtracts its width and
     * the separator from nTotalWidth. The loop ends when the budget is no longer positive,
     * maxTagCount is reached or the list ends.
     */
    public void setTagsData(List<GridData.TagData> tagDataList) {
        int childIndex = 0;
        if (tagDataList != null && !tagDataList.isEmpty()) {
            final int nSep = getContext().getResources().getDimensionPixelSize(R.dimen.goods_view_tag_sep);
            // Example with budget 300, separator 10 and text size 30: a four-character tag costs
            // 120 + 10, leaving 170. A five-character tag then leaves 10, and a third tag costing
            // more than 10 overflows and is hidden.
            int nTotalWidth = maxTagWidth > 0 ? maxTagWidth
                    : getContext().getResources().getDimensionPixelSize(R.dimen.goods_view_tag_total_width);
            final int nHeight = getContext().getResources().getDimensionPixelSize(R.dimen.goods_view_tag_height);
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int index;
            for (index = 0; index < maxTagCount && index < tagDataList.size() && nTotalWidth > 0; ++index) {
                GridData.TagData tagData;
                View tagItemView;
                // Existing children from earlier calls are reused and made visible again. New ones
                // are inflated without attaching, then added, with width forced to WRAP_CONTENT so
                // the tag sizes to its content.
                if (index < getChildCount()) {
                    tagItemView = getChildAt(index);
                    tagItemView.setVisibility(VISIBLE);
                } else {
                    tagItemView = (LayoutInflaterManager.getInstance().getLayoutInflater(getContext())).inflate(
                            itemViewLayout == 0 ? R.layout.goods_view_tag_item : itemViewLayout, this, false);
                    addView(tagItemView);
                    ViewGroup.LayoutParams lp = tagItemView.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagItemView.setLayoutParams(lp);
                }
                if (tagItemView != null) {
                    final TextView txt = tagItemView.findViewById(R.id.tag_text);
                    final SimpleDraweeView img = tagItemView.findViewById(R.id.tag_image);
                    tagData = tagDataList.get(index);
                    // An image takes precedence over text: a tag with a non-empty image URL is
                    // shown as an image, and its text view is hidden.
                    if (img != null && !TextUtils.isEmpty(tagData.image)) {
                        // With a known width the size is set before loading. Example with
                        // imageMaxHeight above 40: imageHeight 40, imageWidth 120 and screen width
                        // 1440 give height 40*1440/1080 = 53 and width 120*53/40 = 159. Otherwise
                        // only the width is set, scaled to the tag height nHeight, and the height
                        // keeps its layout value.
                        if (tagData.imageWidth > 0) {
                            ViewGroup.LayoutParams params = img.getLayoutParams();
                            if (tagData.imageHeight < imageMaxHeight) {
                                params.height = tagData.imageHeight * screenWidth / 1080;
                                params.width = tagData.imageWidth * params.height / tagData.imageHeight;
                            } else {
                                params.width = tagData.imageWidth * nHeight / tagData.imageHeight;
                            }
                            img.setLayoutParams(params);
                            nTotalWidth -= params.width;
                            // The first tag is kept even if it alone exceeds the budget. A later
                            // tag that overflows is hidden and ends the loop, and the trailing
                            // loop then hides it and every child after it.
                            if (nTotalWidth < 0 && index != 0) {
                                tagItemView.setVisibility(GONE);
                                break;
                            }
                        }
                        img.setVisibility(VISIBLE);
                        FrescoImageLoader.Builder builder = new FrescoImageLoader.Builder()
                                .setDraweeView(img)
                                .setUri(tagData.image)
                                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                                .setCornerRadius(tagRadius);
                        // When the width is 0 the size is unknown until the image decodes, so
                        // nothing is charged against the budget. The listener sizes the view
                        // afterwards and stores the dimensions in tagData.
                        if (tagData.imageWidth == 0) {
                            builder.setControllerListener(new BaseControllerListener() {
                                @Override
                                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                                    if (imageInfo != null && imageInfo instanceof ImageInfo) {
                                        ImageInfo info = (ImageInfo) imageInfo;
                                        // A zero dimension leaves nothing to scale by, so the
                                        // layout is left as it is.
                                        if (info.getWidth() == 0 || info.getHeight() == 0) {
                                            return;
                                        }
                                        tagData.imageWidth = info.getWidth();
                                        tagData.imageHeight = info.getHeight();
                                        ViewGroup.LayoutParams params = img.getLayoutParams();
                                        if (tagData.imageHeight < imageMaxHeight) {
                                            // Scaled to the screen as in the branch before the
                                            // load, so later binds give the same size.
                                            params.height = tagData.imageHeight * screenWidth / 1080;
                                            params.width = tagData.imageWidth * params.height / tagData.imageHeight;
                                        } else {
                                            params.width = tagData.imageWidth * nHeight / tagData.imageHeight;
                                        }
                                        img.setLayoutParams(params);
                                    }
                                }
                            });
                        }
                        builder.build().load();
                        if (txt != null) {
                            txt.setVisibility(GONE);
                        }
                    } else if (txt != null && !TextUtils.isEmpty(tagData.name)) {
                        // 按字号估算文字宽度
                        nTotalWidth -= txt.getTextSize() * tagData.name.length();
                        if (nTotalWidth < 0 && index != 0) {
                            tagItemView.setVisibility(GONE);
                            break;
                        }

                        txt.setVisibility(VISIBLE);
                        txt.setText(tagData.name);
                        // tagData.color may be null, which selects the gradient background.
                        applyTagBackground(txt, tagData.color);
                        if (img != null) {
                            img.setVisibility(GONE);
                        }
                    } else {
                        // A tag with neither a usable image nor text is hidden but is still
                        // charged the separator.
                        tagItemView.setVisibility(GONE);
                    }
                    nTotalWidth -= nSep;
                }
            }
            // index is where binding stopped, so this hides leftover children from earlier, longer
            // lists, including an item hidden by the break.
            for (; index < this.getChildCount(); ++index) {
                View view = getChildAt(index);
                if (view != null) {
                    view.setVisibility(GONE);
                }
            }
        } else {
            for (; childIndex < this.getChildCount(); ++childIndex) {
                View view = getChildAt(childIndex);
                if (view != null) {
                    view.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Builds a new rectangle background on each call: a solid fill in the tag's own colour, or a
     * left-to-right gradient from bgColorStart to bgColorEnd when the colour is null.
     */
    private void applyTagBackground(View txt, Integer color) {
        if (txt == null) {
            return;
        }
        try {
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (cornerRadii == null) {
                drawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.goods_view_tag_radius));
            } else {
                drawable.setCornerRadii(cornerRadii);
            }
            if (color != null) {
                // A zero-width stroke draws no visible border.
                drawable.setStroke(0, color);
                drawable.setColor(color);
            } else {
                drawable.setStroke(0, bgColorStart);
                drawable.setColors(new int[]{bgColorStart, bgColorEnd});
                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            }
            try {
                // 通过反射设置背景的内边距
                final Field mPadding = GradientDrawable.class.getDeclaredField("mPadding");
                if (mPadding != null) {
                    mPadding.setAccessible(true);
                    mPadding.set(drawable, textPadding);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            txt.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
