/*
 * Callback contract that reports a load outcome as one boolean value.
 */
package app.constellation;

public interface OnLoadListener {
    void onLoaded(boolean isLoaded);

}
