/*
 * Reports which of three options was picked, along with the caller's position.
 */
package callback;

/**
 * 选项点击回调
 */
public interface OptionCallback {
    void onSelectFirst(int position);
    void onSelectSecond(int position);
    void onSelectThird(int position);
}
