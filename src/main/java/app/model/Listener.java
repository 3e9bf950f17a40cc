/*
 * Callback base with a no-op onToggle that subclasses may override.
 */
package app.model;

public class Listener {

    public void onToggle(boolean isShow){

    };
}
