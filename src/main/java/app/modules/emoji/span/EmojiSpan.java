/*
 * Replaces the span's characters with one drawable. getSize reserves the width and, when the image
 * is taller than the font, enlarges the line's metrics. draw centers the image on the midline of
 * text at textSize, which it derives by scaling the paint's metrics. The drawable is loaded on
 * first use and reused after that.
 */
package app.modules.emoji.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * 把一段 "[标签]" 文字画成表情图片：图片 size×size 像素，左右各留 padding 像素，
 * 竖直方向对齐字号为 textSize 的文字的中线。
 */
public class EmojiSpan extends ReplacementSpan {

    private final Context context;
    private final int resourceId;
    private final int size;
    private final int padding;
    private final int textSize;
    /**
     * Stays null if the resource cannot be loaded; getDrawable then tries again on each draw, and
     * draw paints nothing.
     */
    private Drawable drawable;

    public EmojiSpan(Context context, int resourceId, int size, int padding, int textSize) {
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
        this.padding = padding;
        this.textSize = textSize;
    }

    private Drawable getDrawable() {
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, resourceId);
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
            }
        }
        return drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // 图片比文字高时撑高这一行，让图片不被裁掉
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textHeight = pfm.descent - pfm.ascent;
            // Example: a 60 px image with 40 px text gives extra 20, which raises ascent by 10 and
            // lowers descent by 10; an odd extra of 21 puts 10 above and 11 below. Text taller
            // than the image leaves the paint's metrics unchanged.
            int extra = Math.max(0, size - textHeight);
            fm.ascent = pfm.ascent - extra / 2;
            fm.descent = pfm.descent + (extra - extra / 2);
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.bottom = Math.max(pfm.bottom, fm.descent);
        }
        // The width does not depend on the drawable, so the space is reserved even when loading
        // fails.
        return size + padding * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // 竖直方向以字号为 textSize 的文字在这条基线上的中线为准
        Paint.FontMetrics pfm = paint.getFontMetrics();
        // Example: textSize 30 with a 40 px paint gives a scale of 0.75; if either size is zero or
        // negative, the scale stays 1.
        float scale = textSize > 0 && paint.getTextSize() > 0 ? textSize / paint.getTextSize() : 1f;
        // ascent is negative, so the midline lies above the baseline y.
        float centerY = y + (pfm.ascent + pfm.descent) / 2f * scale;
        canvas.save();
        // The drawable's bounds start at 0,0, so this shift puts its left edge padding px after x
        // and its vertical center on centerY.
        canvas.translate(x + padding, centerY - size / 2f);
        d.draw(canvas);
        canvas.restore();
    }
}
