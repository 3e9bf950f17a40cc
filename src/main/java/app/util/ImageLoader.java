/*
 * Supplies the image engine that the picture-selection library calls to draw its pictures, with
 * Glide doing the loading. getInstance hands out one lazily created instance. Every load method
 * with a body first checks ActivityUtils.isAlive and returns silently when the Activity is
 * finishing or destroyed, because Glide.with rejects a destroyed Activity. The preview load
 * decodes a bitmap and, based on its pixel size, shows it in either the zoomable long-image view
 * or the plain ImageView.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.welnovel.deer.R;

/**
 * 描述：图片加载引擎
 */
public class ImageLoader implements ImageEngine {

    /**
     * Holds the shared engine, which getInstance fills on first use.
     */
    public static ImageLoader instance;


    /**
     * This uses double-checked locking. The outer null test skips the lock once the instance
     * exists, and the inner test stops two threads that both saw null from each creating one.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }

        return instance;
    }


    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isAlive(context))
            return;
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * The view is chosen only after the bitmap arrives: the size test makes one view visible and
     * hides the other. Both views must therefore belong to the same page, and longImageView must
     * not be null.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback listener) {
        if (!ActivityUtils.isAlive(context))
            return;
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap();
        builder.load(url);
        // The listener's onShowLoading() is called both when loading starts and when the bitmap
        // arrives, and onHideLoading() only on failure; callers should treat onShowLoading() as
        // "dismiss or update progress", not as success.
        builder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (listener != null) {
                            listener.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (listener != null) {
                            listener.onHideLoading();
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onShowLoading();
                        }
                        // The decoded pixel width and height decide which view is used; the rule
                        // itself lives in ImageSizeUtils.isLongImage.
                        boolean isLongImg = ImageSizeUtils.isLongImage(resource.getWidth(), resource.getHeight());
                        longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                        imageView.setVisibility(!isLongImg ? View.VISIBLE : View.GONE);
                        if (isLongImg) {
                            // Long images get quick-scale and zoom, with a 100 ms double-tap zoom
                            // animation.
                            longImageView.setQuickScaleEnabled(true);
                            longImageView.setZoomEnabled(true);
                            longImageView.setDoubleTapZoomDuration(100);
                            longImageView.setMinimumScaleType(2);
                            longImageView.setDoubleTapZoomDpi(2);
                            longImageView.setImage(ImageSource.bitmap(resource),
                                    new ImageViewState(0, new PointF(0, 0), 0));
                        } else {
                            // Short images go straight into the plain ImageView, which the lines
                            // above have already made visible.
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * Grid thumbnails are decoded at 200 by 200 pixels and center-cropped, with the launcher
     * background shown until the image is ready.
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isAlive(context))
            return;
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ic_launcher_background)
                .into(imageView);
    }

    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {

    }

    /**
     * The override of 180 by 180 combined with sizeMultiplier 0.5 gives a decode size of about 90
     * by 90 pixels, which is then center-cropped.
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isAlive(context))
            return;
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap();
        builder.load(url);
        builder.override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.ic_launcher_background)
                .into(new BitmapImageViewTarget(imageView) {
                    // setResource is overridden so the bitmap is wrapped in a
                    // RoundedBitmapDrawable with an 8-pixel corner radius before it reaches the
                    // ImageView.
                    @Override
                    public void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        roundedBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }

}
