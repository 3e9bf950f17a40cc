/*
 * Lets a presenter obtain a Context from whatever view it holds.
 */
package app.mvp;

import android.content.Context;

public interface ContextView {

  Context getViewContext();
}
