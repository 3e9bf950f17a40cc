package g.h.d.emoji;

import com.welnovel.deer.R;

/**
 * Fixed view ids for the emoji row layout.
 */
public final class ViewIds {

    public static final int idFirst;
    public static final int idSecond;
    public static final int idThird;

    static {
        idFirst     = R.id.Emoji_GridView;
        idSecond    = R.id.emojicon_icon;
        idThird     = R.id.emojis_pager;
    }

}
