/*
 * Called when a wheel settles; the date dialog's implementations ignore the index.
 */
package app.ui.datepicker;

public interface LoopListener {
    void onItemSelected(int index);
}
