/*
 * Presenter contract for the home screen: bind a fragment container first, then switch tabs by
 * menu item id.
 */
package app.home;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.mvp.ViewPresenter;

public interface HomeContract extends ViewPresenter<HomeView> {
    void setContainer(@NonNull FragmentManager fragmentManager, @IdRes int containerId);

    boolean selectTab(@IdRes int tabId);
}
