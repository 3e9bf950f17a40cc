package g.h.d.emoji;

/**
 * Fixed view ids for the emoji row layout.
 */
public final class ViewIds {

    public static final int idFirst;
    public static final int idSecond;
    public static final int idThird;

    static {
        idFirst     = 2131296264;
        idSecond    = 2131296509;
        idThird     = 2131296511;
    }

}
