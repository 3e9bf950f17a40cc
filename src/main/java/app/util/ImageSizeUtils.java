/*
 * Calls an image long when its height exceeds three times a positive width; a width of 100 needs a
 * height of 301.
 */
package app.util;

/**
 * 图片尺寸判断
 */
public class ImageSizeUtils {

    /**
     * 高度超过宽度三倍的算作长图
     */
    public static boolean isLongImage(int width, int height) {
        return width > 0 && height > width * 3;
    }
}
