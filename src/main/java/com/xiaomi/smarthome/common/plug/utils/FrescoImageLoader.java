/*
 * Builds one Fresco controller for a drawee view and installs it. A Builder collects the view, the
 * uri, and an optional scale type, rounding and listener. build() hands the builder object itself
 * to the loader, so later setter calls on that same builder still change what load() uses. load()
 * adjusts the view's hierarchy first, then creates the controller from the uri and sets it on the
 * view.
 */
package com.xiaomi.smarthome.common.plug.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * Shows one uri in a drawee view through Fresco's controller, with the scale type, rounding and
 * listener that its builder was given.
 */
public class FrescoImageLoader {

    private final Builder builder;

    private FrescoImageLoader(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        // Scale type and rounding are applied only when the view carries Fresco's generic
        // hierarchy; with any other hierarchy those settings are ignored, but the image still
        // loads.
        if (builder.draweeView.getHierarchy() instanceof GenericDraweeHierarchy) {
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) builder.draweeView.getHierarchy();
            if (builder.scaleType != null) {
                hierarchy.setActualImageScaleType(builder.scaleType);
            }
            if (builder.roundingParams != null) {
                hierarchy.setRoundingParams(builder.roundingParams);
            }
        }
        // Passing the view's current controller as the old one lets Fresco reuse it instead of
        // building a new one each time. Uri.parse throws on a null string, so setUri must have
        // been called before load().
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(builder.uri))
                .setControllerListener(builder.controllerListener)
                .setOldController(builder.draweeView.getController())
                .build();
        builder.draweeView.setController(controller);
    }

    public static class Builder {
        private DraweeView draweeView;
        private String uri;
        private ScalingUtils.ScaleType scaleType;
        private RoundingParams roundingParams;
        private ControllerListener controllerListener;

        public Builder setDraweeView(DraweeView draweeView) {
            this.draweeView = draweeView;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setScaleType(ScalingUtils.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Uses one radius for all four corners. Either setCornerRadius overload replaces the
         * rounding set by an earlier call.
         */
        public Builder setCornerRadius(float radius) {
            this.roundingParams = RoundingParams.fromCornersRadius(radius);
            return this;
        }

        /**
         * Corners in order top-left, top-right, bottom-right, bottom-left.
         */
        public Builder setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            this.roundingParams = RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
            return this;
        }

        public Builder setControllerListener(ControllerListener controllerListener) {
            this.controllerListener = controllerListener;
            return this;
        }

        public FrescoImageLoader build() {
            return new FrescoImageLoader(this);
        }
    }
}
