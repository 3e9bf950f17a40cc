/*
 * Edit text that, after each text change, runs EmojiUtils.addEmojiSpans over the whole current
 * content in place, passing the text size in pixels; the characters themselves stay unchanged.
 */
package com.welnovel.emojicon.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import g.h.d.emoji.data.EmojiUtils;

/**
 * 输入框：输入或插入的 "[标签]" 随即显示为表情图片，文字内容仍是标签本身
 */
public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable editable = getText();
        // Empty or null content skips the call.
        if (editable != null && editable.length() > 0) {
            // The float text size is truncated to whole pixels before it is passed on.
            int textSize = (int) getTextSize();
            EmojiUtils.addEmojiSpans(getContext(), editable, textSize, 0, textSize);
        }
    }
}
