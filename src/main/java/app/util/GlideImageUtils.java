/*
 * Wraps common Glide request setups that load a URL or resource id into an ImageView. Each static
 * method starts a request with Glide.with(context), adjusts caching, sizing, transformation and
 * placeholders, and calls into(imageView), which starts the load. The methods share no state and
 * differ only in options. These include skipping the disk cache, cropping to a circle or rounded
 * corners, decoding at a fixed pixel size, or re-encoding cached bitmaps as low-quality JPEG.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.welnovel.deer.R;

/**
 * Description：图片加载工具类
 */
public class GlideImageUtils {
    /**
     * Each loader here ends with transition(...) before into, so the transition is set before the request is
     * started on the view.
     */
    public static void loadImageByResId(Context context, Integer resId, ImageView imageView) {
        // DiskCacheStrategy.NONE means nothing for this request is written to or read from Glide's
        // disk cache.
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(imageView);
    }

    /**
     * Same request as loadImageByResId but for a URL string, so the disk cache is bypassed for
     * every call.
     */
    public static void loadImageNoCache(Context context, String url, ImageView imageView) {
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(imageView);
    }

    /**
     * The options built first are never applied; only circleOptions, with the CircleCrop transformation, and
     * the head_icon placeholder and error image reach the request.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)         //加载优先级
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE); //硬盘缓存策略
        // bitmapTransform builds options holding only the CircleCrop transformation, which crops
        // the decoded image to a circle.
        RequestOptions circleOptions = RequestOptions.bitmapTransform(new CircleCrop());
        // The same head_icon drawable is shown while loading and when the load fails, so a failed
        // avatar looks like an empty one.
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url)
                .apply(circleOptions)
                .placeholder(R.drawable.head_icon)
                .error(R.drawable.head_icon);
        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(imageView);
    }

    /**
     * All options are built first and applied in one apply call. HIGH priority lets Glide start
     * this request ahead of lower-priority ones waiting in its queue.
     */
    public static void loadImageWithOptions(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)  // 加载优先级
                .diskCacheStrategy(DiskCacheStrategy.NONE) //硬盘缓存策略
                .dontAnimate();
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url)
                .apply(options);
        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(imageView);
    }

    /**
     * The request decodes a Bitmap at exactly width by height pixels and center-crops it, keeping
     * the middle and cutting the excess edges. For example, 400 and 300 give a 400x300 bitmap.
     */
    public static void loadImageResized(Context context, String url, ImageView imageView, int width, int height) {
        RequestOptions options = new RequestOptions()
                .override(width, height) //设置图像大小
                .centerCrop();

        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap();
        builder.load(url);
        builder.dontAnimate()
                .placeholder(R.drawable.head_icon)
                .error(R.drawable.head_icon)
                .apply(options)
                .into(imageView);
    }

    /**
     * Applies the CenterCrop transformation first and then RoundedCorners(radius), so the rounding is applied to the
     * already transformed image.
     */
    public static void loadRoundedImageWithRadius(Context context, String url, ImageView imageView, int radius) {
        // The radius passed to RoundedCorners is in pixels. The lanchui_loading_five drawable
        // serves as both the placeholder and the error image.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .transform(new CenterCrop(), new RoundedCorners(radius));

        Glide.with(context)
                .load(url)
                .apply(options)
                .placeholder(R.drawable.lanchui_loading_five)
                .error(R.drawable.lanchui_loading_five)
                .into(imageView);
    }

    /**
     * AUTOMATIC lets Glide choose what to keep on disk. encodeFormat and encodeQuality 10, on a 0
     * to 100 scale, apply when Glide encodes a transformed bitmap for the disk cache, trading
     * quality for size.
     */
    public static void loadCompressedImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) //硬盘缓存策略
                .encodeFormat(Bitmap.CompressFormat.JPEG) //设置图像格式
                .encodeQuality(10)
                .dontAnimate();

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

}
