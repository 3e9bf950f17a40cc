/*
 * Callback contract that reports a changed count as a single int.
 */
package app.imageselect.listener;

public interface OnCountChangeListener {
     void onCountChanged(int count);
}
