/*
 * Callbacks the home presenter uses to mark a tab as selected, each given a view id.
 */
package app.home;

import androidx.annotation.IdRes;

import app.mvp.ContextView;

public interface HomeView extends ContextView {
    void selectNews(@IdRes int id);

    void selectHome(@IdRes int id);

    void selectLook(@IdRes int id);

    void selectMe(@IdRes int id);
}
