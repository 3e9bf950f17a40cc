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

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.welnovel.deer.R;

/**
 * 描述：图片加载引擎
 */
public class ImageLoader implements g.g.a.a.a1.b {

    public static ImageLoader instance;


    /**
     * Lazily creates the shared instance with double-checked locking; the field is not volatile,
     * so the second null check under the lock is what keeps two threads from each creating one.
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
    public void a(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Skips the request when the context resolves to a finishing or destroyed activity, so no
        // load is started against a dead screen.
        if (!ActivityUtils.isAlive(context))
            return;
        g.a.a.c_2.u(context)
                .s(url)
                .u0(imageView);
    }

    @Override
    public void b(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, g.g.a.a.f1.f_2 listener) {
        if (!ActivityUtils.isAlive(context))
            return;
        g.a.a.j_2<Bitmap> builder = g.a.a.c_2.u(context)
                .f();
        builder.y0(url);
        // The listener's b() is called both when loading starts and when the bitmap arrives, and
        // a() only on failure; callers should treat b() as "dismiss or update progress", not as
        // success.
        builder.r0(new g.a.a.t.j.c_2<Bitmap>() {
                    @Override
                    public void a(@Nullable Drawable placeholder) {
                        super.a(placeholder);
                        if (listener != null) {
                            listener.b();
                        }
                    }

                    // Left empty on purpose, so clearing the target does not touch the views or
                    // notify the listener.
                    @Override
                    public void h(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    public void b(@Nullable Drawable errorDrawable) {
                        super.b(errorDrawable);
                        if (listener != null) {
                            listener.a();
                        }
                    }

                    @Override
                    public void e(@NonNull Bitmap resource, @Nullable g.a.a.t.k.d_2<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.b();
                        }
                        // Exactly one of the two views is made visible per result, so a view
                        // reused for a long image and then a normal one is switched back
                        // correctly.
                        boolean isLongImg = ImageSizeUtils.isLongImage(resource.getWidth(), resource.getHeight());
                        longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                        imageView.setVisibility(!isLongImg ? View.VISIBLE : View.GONE);
                        if (isLongImg) {
                            longImageView.setQuickScaleEnabled(true);
                            longImageView.setZoomEnabled(true);
                            longImageView.setDoubleTapZoomDuration(100);
                            longImageView.setMinimumScaleType(2);
                            longImageView.setDoubleTapZoomDpi(2);
                            // Shows the bitmap starting at scale 0 with centre (0, 0) and
                            // orientation 0, so a long image opens at its top-left edge.
                            longImageView.E0(g.g.a.a.o1.g.e_2.b(resource),
                                    new g.g.a.a.o1.g.f_2(0, new PointF(0, 0), 0));
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    @Override
    public void d(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isAlive(context))
            return;
        // Requests a 200x200 thumbnail and shows the launcher background while it loads.
        g.a.a.c_2.u(context)
                .s(url)
                .T(200, 200)
                .c()
                .U(R.drawable.ic_launcher_background)
                .u0(imageView);
    }

    @Override
    public void c(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {

    }

    /**
     * Decodes a 180x180 bitmap at half the requested detail, then wraps it in a drawable with an
     * 8-pixel corner radius before setting it on the view.
     */
    @Override
    public void e(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isAlive(context))
            return;
        g.a.a.j_2<Bitmap> builder = g.a.a.c_2.u(context)
                .f();
        builder.y0(url);
        builder.T(180, 180)
                .c()
                .b0(0.5f)
                .U(R.drawable.ic_launcher_background)
                .r0(new g.a.a.t.j.b(imageView) {
                    @Override
                    public void q(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        roundedBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }

}
