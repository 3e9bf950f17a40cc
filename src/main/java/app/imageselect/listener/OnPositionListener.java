/*
 * Callback contract that receives a new position as a single int.
 */
package app.imageselect.listener;

public interface OnPositionListener {
    void onPositionChanged(int position);
}
