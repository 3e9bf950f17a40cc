/*
 * Callback contract that receives an int page value on each change.
 */
package app.imageselect.listener;

public interface OnPageListener {
    void onPageChanged(int pageCount);
}
