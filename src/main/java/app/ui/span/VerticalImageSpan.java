package app.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

/**
 * Image span that scales its drawable to a requested height and saves the
 * height of the flowed text line.  With {@link DynamicDrawableSpan#ALIGN_BASELINE}
 * its draw method centers the image in that line height; with any other
 * alignment the image is drawn at the bottom of the line.
 * <p>
 * This image loads the underlying image lazily, to avoid any expensive
 * operations unless the image needs to be drawn.
 */
public class VerticalImageSpan extends DynamicDrawableSpan {
    final public int resourceId;
    final public Context context;
    final public int requestedHeight;
    final public int containerHeight;

    public Drawable cachedDrawable;
    public WeakReference<Drawable> drawableRef;
    public int verticalOffset;
    public int width;
    public int height;

    /**
     * Width starts equal to the requested height until getDrawable() replaces it with the
     * aspect-correct width.
     */
    public VerticalImageSpan(Context context, int resourceId,
                             int height, int alignment, int containerHeight) {
        super(alignment);
        this.context = context;
        this.resourceId = resourceId;
        requestedHeight = height;
        this.height = requestedHeight;
        width = this.height;
        this.containerHeight = containerHeight;
    }

    /**
     * A cleared weak reference is refilled from getDrawable(), which keeps a strong copy in
     * cachedDrawable. Once a load has succeeded, the same object comes back every time.
     */
    public final Drawable loadDrawable() {
        if (drawableRef == null || drawableRef.get() == null)
            drawableRef = new WeakReference<>(getDrawable());

        return drawableRef.get();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final Drawable b = loadDrawable();
        // Paired with restore() so the translation below does not carry over to whatever the
        // canvas draws next.
        canvas.save();

        // The bounds bottom is verticalOffset + height, so this offset lines the image's bottom
        // edge up with the line bottom.
        final int bottomOfImage = bottom - b.getBounds().bottom;

        // Subtracting verticalOffset cancels the offset already built into the bounds. For
        // example, top 0, bottom 60, image height 40 and offset 10 give 30 - 20 - 10 = 0, so the
        // image covers 10..50.
        final int finalY = mVerticalAlignment == ALIGN_BASELINE ?
                top + (bottom - top) / 2 -
                        (b.getBounds().bottom - b.getBounds().top) / 2
                        - verticalOffset :
                bottomOfImage;

        canvas.translate(x, finalY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        if (cachedDrawable == null) {
            try {
                // If anything here throws, cachedDrawable keeps whatever it held at that moment. A
                // retry happens only while it is still null.
                cachedDrawable = context.getResources().getDrawable(resourceId);
                height = requestedHeight;
                // Keeps the aspect ratio with integer division: height 40 and an intrinsic size of
                // 100x50 give width 80.
                width = height * cachedDrawable.getIntrinsicWidth() / cachedDrawable.getIntrinsicHeight();
                // Centers the image in containerHeight: a container of 60 and a height of 40 give
                // an offset of 10.
                verticalOffset = (containerHeight - height) / 2;
                cachedDrawable.setBounds(0, verticalOffset, width, verticalOffset + height);
            } catch (Exception e) {
                // Load errors are ignored.
            }
        }

        return cachedDrawable;
    }
}
