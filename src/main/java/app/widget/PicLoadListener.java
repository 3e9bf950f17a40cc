/*
 * Bridges a Glide bitmap load to the image viewer. The Glide callbacks for start, success and
 * failure each pass their argument unchanged to the LoadCallback given at construction.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that hands a picture loaded for the image viewer (start, bitmap or failure) to the
 * viewer's LoadCallback.
 */
public class PicLoadListener extends CustomTarget<Bitmap> {

    /**
     * Must be non-null, because each forwarding method calls it directly.
     */
    public final ImageWatcher.LoadCallback loadCallback;

    public PicLoadListener(ImageWatcher.LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        loadCallback.onLoadStarted(placeholder);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        loadCallback.onResourceReady(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        loadCallback.onLoadFailed(errorDrawable);
    }

    /**
     * Clearing is not forwarded, so the viewer keeps the bitmap it was given. This target holds no
     * reference to release.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
