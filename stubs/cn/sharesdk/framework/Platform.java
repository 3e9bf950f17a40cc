/*
 * Stand-in for ShareSDK's Platform (MobTech share service, not served): a place a share can go, by name and number.
 */
package cn.sharesdk.framework;

public class Platform {

    /** The action code of a share, as handed to PlatformActionListener. */
    public static final int SHARE = 9;

    private final String name;
    private final int sortId;

    public Platform(String name, int sortId) {
        this.name = name;
        this.sortId = sortId;
    }

    public String getName() {
        return name;
    }

    public int getSortId() {
        return sortId;
    }
}
