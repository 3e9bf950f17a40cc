/*
 * Holds the view ids used by the emoji package, copied from R.id once when the class loads.
 */
package g.h.d.emoji;

import com.welnovel.deer.R;

public final class ViewIds {

    public static final int emojiGrid;
    public static final int emojiconIcon;
    public static final int emojisPager;

    static {
        emojiGrid    = R.id.Emoji_GridView;
        emojiconIcon = R.id.emojicon_icon;
        emojisPager  = R.id.emojis_pager;
    }

}
