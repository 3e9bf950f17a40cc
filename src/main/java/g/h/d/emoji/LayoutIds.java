package g.h.d.emoji;

import com.welnovel.deer.R;

/**
 * Fixed layout ids; emojiconItem is the emoji row.
 */
public final class LayoutIds {

    public static final int emojiconGrid;
    public static final int emojiconItem;
    public static final int emojicons;

    static {
        emojiconGrid = R.layout.emojicon_grid;
        emojiconItem = R.layout.emojicon_item;
        emojicons    = R.layout.emojicons;
    }

}
