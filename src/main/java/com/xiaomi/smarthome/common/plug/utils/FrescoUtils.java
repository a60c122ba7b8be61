/*
 * Static helpers around the Fresco image pipeline. They rewrite image URLs to request WebP, load a
 * Bitmap from the disk cache or the network, and prefetch an image into the disk cache. loadBitmap
 * reports through ImageListener, either synchronously from the cache or later on the UI thread
 * from the pipeline.
 */
package com.xiaomi.smarthome.common.plug.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

public class FrescoUtils {
    /**
     * 图片链接优化, 使用webp格式
     */
    public static String optimizeImageUrl(String url) {
        // On API 18 and below, URLs are returned unchanged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return url;
        }
        // A null or empty url falls through and is returned as it is.
        if (!TextUtils.isEmpty(url)) {
            // The host check ignores case. Example: a matching url ending in a.jpg becomes
            // a.jpg@base@tag=imgScale&F=webp, while one that already carries that tag only gets
            // &F=webp appended. The shop branch matches the original url case-sensitively and
            // skips urls that already contain t=.
            String lowerCase = url.toLowerCase();
            if (lowerCase.contains("images.cdn.example")) {
                //优化图片服务器链接
                if (!lowerCase.contains("@base@tag=imgscale")) {
                    return url + "@base@tag=imgScale&F=webp";
                } else {
                    return url + "&F=webp";
                }
            } else if (url.contains("/app/shop/img?id=shop_") && !url.contains("t=")) {
                return url + "&t=webp";
            }
        }
        return url;
    }

    public static void loadBitmap(String url, final ImageListener<Bitmap> listener) {
        // The disk cache is looked up with a key built from the raw url, and a hit is decoded
        // synchronously on the calling thread.
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
        Bitmap bitmap = null;
        if (resource != null && resource.getFile() != null) {
            bitmap = BitmapFactory.decodeFile(resource.getFile().getAbsolutePath());
        }
        // A cache hit with a listener is reported at once. Otherwise, including when listener is
        // null, the image is fetched through the pipeline and results arrive on the UI thread.
        if (listener != null && bitmap != null) {
            listener.onResult(bitmap);
        } else {
            Uri uri = Uri.parse(url);
            Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(uri).build(), XmPluginHostApi.instance().context())
                    .subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(Bitmap bitmap) {
                            if (listener != null) {
                                // The pipeline releases its bitmap once this returns, so the
                                // listener gets a copy of its own.
                                listener.onResult(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
                            }
                            LogUtils.d("fresco", "加载");
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            if (listener != null) {
                                // Only a fixed message is passed on; the failure held by
                                // dataSource is not forwarded.
                                listener.onError("加载失败!");
                            }
                        }
                    }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * Downloads into the disk cache only, without decoding; null or empty urls are ignored.
     */
    public static void prefetchImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), XmPluginHostApi.instance().context());
    }

}
