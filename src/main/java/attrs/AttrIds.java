/*
 * Holds a table of four style attribute ids and the index constants that name each position in it.
 */
package attrs;

public final class AttrIds {

    private AttrIds() {
    }

    /** 样式属性 id 数组，下标见下方常量 */
    public static final int[] ATTRS = new int[]{2130968763, 2130968764, 2130968765, 2130968766};

    public static final int INDEX_FIRST = 0;

    public static final int INDEX_SECOND = 1;

    public static final int INDEX_THIRD = 2;

    public static final int INDEX_FOURTH = 3;

}
