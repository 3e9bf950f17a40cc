package g.h.d.emoji;

/**
 * Fixed layout ids; layoutItem is the emoji row.
 */
public final class LayoutIds {

    public static final int layoutFirst;
    public static final int layoutItem;
    public static final int layoutThird;

    static {
        layoutFirst     = 2131492955;
        layoutItem      = 2131492956;
        layoutThird     = 2131492957;
    }

}
