/*
 * Edits and renders emoji text in an EditText: insertText puts a label at the cursor,
 * deleteLastChar sends a delete key, and addEmojiSpans scans text for bracketed labels and
 * attaches EmojiSpan images for those found in EmojiTable or as drawables named by the label. The
 * labels remain in the text as characters under the spans.
 */
package g.h.d.emoji.data;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.EditText;

import app.modules.emoji.span.EmojiSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    public static void deleteLastChar(EditText editText) {
        // KEYCODE_DEL goes through the EditText's normal key handling, so it deletes the way the
        // soft keyboard's delete key would.
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    public static void insertText(EditText editText, String text) {
        if (editText == null || text == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative start means there is no cursor, so the text is appended; otherwise min and
        // max let a backward selection be replaced too, e.g. start 5 and end 2 replaces characters
        // 2 to 5.
        if (start < 0) {
            editText.append(text);
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
        }
    }

    /**
     * 将表情文本转换成样式
     */
    public static Spannable addEmojiSpans(Context context, Spannable spannable, int emojiIconSize, int emojiPadding, int emojiColumns) {
        // 获取已设置表情样式的区间
        int spansEndPos = spannable.length();
        // Maps each existing EmojiSpan's start to its end so already rendered labels are skipped
        // and repeated calls on the same text do not stack spans.
        HashMap<Integer, Integer> spanRegions = new HashMap<>();
        EmojiSpan[] spans = spannable.getSpans(0, spansEndPos, EmojiSpan.class);
        for (int i = 0; i < spans.length; i++) {
            spanRegions.put(spannable.getSpanStart(spans[i]), spannable.getSpanEnd(spans[i]));
        }
        // 生成新的样式
        String regex = "\\[(.*?)\\]";
        // The lazy pattern matches the shortest bracketed run, so "[微笑][哭]" gives two matches
        // rather than one.
        Matcher matcher = Pattern.compile(regex).matcher(spannable);
        while (matcher.find()) {
            // 是否已设置表情样式
            Integer end = spanRegions.get(matcher.start());
            // A match gets a new span unless an existing span has exactly the same start and end.
            if (end == null || end != matcher.end()) {
                // 获取表情图片资源Id
                int resId = -1;
                String faceName = matcher.group();
                // Table labels are looked up with their brackets; anything else falls back to a
                // drawable named by the inner text, e.g. "[ok]" looks for a drawable named ok.
                Integer emojiResId = EmojiTable.getEmojiMap().get(faceName);
                if (emojiResId != null && emojiResId >= 0) {
                    resId = emojiResId;
                } else {
                    faceName = faceName.replaceAll("\\[|\\]", "");
                    resId = context.getResources().getIdentifier(faceName, "drawable", context.getPackageName());
                }
                // getIdentifier returns 0 when no such drawable exists, so unknown labels stay
                // plain text.
                if (resId > 0) {
                    spannable.setSpan(new EmojiSpan(context, resId, emojiIconSize, emojiPadding, emojiColumns), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

}
