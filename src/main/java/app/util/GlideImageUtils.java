package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welnovel.deer.R;

/**
 * Description：图片加载工具类
 */
public class GlideImageUtils {
    /**
     * Each loader here ends with C0(...) before u0, so the transition is set before the request is
     * started on the view.
     */
    public static void loadImageByResId(Context context, Integer resId, ImageView imageView) {
        g.a.a.j_2<Drawable> builder = g.a.a.c_2.u(context)
                .q(resId)
                .f(g.a.a.p.o.j_2.c);
        builder.C0(g.a.a.p.q.e.c_2.h());
        builder.u0(imageView);
    }

    public static void loadImageNoCache(Context context, String url, ImageView imageView) {
        g.a.a.j_2<Drawable> builder = g.a.a.c_2.u(context)
                .s(url)
                .f(g.a.a.p.o.j_2.c);
        builder.C0(g.a.a.p.q.e.c_2.h());
        builder.u0(imageView);
    }

    /**
     * The options built first are never applied; only options2, with the i_2 transformation, and
     * the head_icon placeholder and error image reach the request.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        g.a.a.t.f_2 options = new g.a.a.t.f_2()
                .V(g.a.a.h_2.HIGH)         //加载优先级
                .g()
                .f(g.a.a.p.o.j_2.c); //硬盘缓存策略
        g.a.a.t.f_2 options2 = g.a.a.t.f_2.j0(new g.a.a.p.q.c.i_2());
        g.a.a.j_2<Drawable> builder = g.a.a.c_2.u(context)
                .s(url)
                .a(options2)
                .U(R.drawable.head_icon)
                .k(R.drawable.head_icon);
        builder.C0(g.a.a.p.q.e.c_2.h());
        builder.u0(imageView);
    }

    public static void loadImageWithOptions(Context context, String url, ImageView imageView) {
        g.a.a.t.f_2 options = new g.a.a.t.f_2()
                .V(g.a.a.h_2.HIGH)  // 加载优先级
                .f(g.a.a.p.o.j_2.c) //硬盘缓存策略
                .g();
        g.a.a.j_2<Drawable> builder = g.a.a.c_2.u(context)
                .s(url)
                .a(options);
        builder.C0(g.a.a.p.q.e.c_2.h());
        builder.u0(imageView);
    }

    /**
     * Placeholder and error both use head_icon; the size set in options is applied after them, so
     * it overrides any size set earlier on the builder.
     */
    public static void loadImageResized(Context context, String url, ImageView imageView, int width, int height) {
        g.a.a.t.f_2 options = new g.a.a.t.f_2()
                .T(width, height) //设置图像大小
                .c();

        g.a.a.j_2<Bitmap> builder = g.a.a.c_2.u(context)
                .f();
        builder.y0(url);
        builder.g()
                .U(R.drawable.head_icon)
                .k(R.drawable.head_icon)
                .a(options)
                .u0(imageView);
    }

    /**
     * Applies the g_2 transformation first and then u(radius), so the rounding is applied to the
     * already transformed image.
     */
    public static void loadRoundedImageWithRadius(Context context, String url, ImageView imageView, int radius) {
        g.a.a.t.f_2 options = new g.a.a.t.f_2()
                .V(g.a.a.h_2.HIGH)
                .f(g.a.a.p.o.j_2.c)
                .g()
                .h0(new g.a.a.p.q.c.g_2(), new g.a.a.p.q.c.u(radius));

        g.a.a.c_2.u(context)
                .s(url)
                .a(options)
                .U(R.drawable.lanchui_loading_five)
                .k(R.drawable.lanchui_loading_five)
                .u0(imageView);
    }

    /**
     * Re-encodes as JPEG at quality 10, so cached images are much smaller and visibly lossy.
     */
    public static void loadCompressedImage(Context context, String url, ImageView imageView) {
        g.a.a.t.f_2 options = new g.a.a.t.f_2()
                .f(g.a.a.p.o.j_2.a_4) //硬盘缓存策略
                .i(Bitmap.CompressFormat.JPEG) //设置图像格式
                .j(10)
                .g();

        g.a.a.c_2.u(context)
                .s(url)
                .a(options)
                .u0(imageView);
    }

}
