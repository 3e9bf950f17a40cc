/*
 * A single-method callback that receives a boolean down flag and two ints, center and position.
 */
package app.widget.callback;

public interface OnPositionChangeListener {
    void onPositionChange(boolean down, int center, int position);
}
