/*
 * Text view that copies any non-empty text into a SpannableStringBuilder, adds spans to it through
 * EmojiUtils.addEmojiSpans at the view's pixel text size, and shows the copy.
 */
package com.welnovel.emojicon.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import g.h.d.emoji.data.EmojiUtils;

/**
 * 显示文字时把其中的 "[标签]" 画成表情图片，图片与文字同高
 */
public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            int textSize = (int) getTextSize();
            // The copy lets spans be added even when a plain String is passed, and leaves the
            // caller's text untouched.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiUtils.addEmojiSpans(getContext(), builder, textSize, 0, textSize);
            text = builder;
        }
        // Null or empty text reaches the superclass unchanged.
        super.setText(text, type);
    }
}
