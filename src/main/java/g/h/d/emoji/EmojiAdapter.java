/*
 * Adapts an array of emoji label strings to grid cells, each inflated from the emojiconItem layout
 * with an EmojiconTextView that shows the string. Rows are recycled through a ViewHolder stored as
 * the view's tag.
 */
package g.h.d.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.welnovel.emojicon.widget.EmojiconTextView;

public class EmojiAdapter extends ArrayAdapter<String> {

    public EmojiAdapter(@NonNull Context context, String[] objects) {
        super(context, LayoutIds.emojiconItem, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmojiAdapter.ViewHolder holder = null;
        // Only new views are inflated and tagged; recycled views already carry their holder, which
        // is why the tag is read back below in both cases.
        if(convertView == null) {
            convertView = View.inflate(getContext(), LayoutIds.emojiconItem, null);
            holder = new EmojiAdapter.ViewHolder();
            holder.textView = convertView.findViewById(ViewIds.emojiconIcon);
            convertView.setTag(holder);
        }
        String text = getItem(position);
        EmojiAdapter.ViewHolder vh = (EmojiAdapter.ViewHolder) convertView.getTag();
        // The raw label string for this position is handed to the EmojiconTextView as its text.
        vh.textView.setText(text);
        return convertView;
    }

    public static class ViewHolder {
        public EmojiconTextView textView;
    }
}
