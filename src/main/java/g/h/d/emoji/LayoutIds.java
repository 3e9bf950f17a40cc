package g.h.d.emoji;

import com.welnovel.deer.R;

/**
 * Fixed layout ids; layoutItem is the emoji row.
 */
public final class LayoutIds {

    public static final int layoutFirst;
    public static final int layoutItem;
    public static final int layoutThird;

    static {
        layoutFirst     = R.layout.emojicon_grid;
        layoutItem      = R.layout.emojicon_item;
        layoutThird     = R.layout.emojicons;
    }

}
