/*
 * Presenter contract for the publishing screen, bound to ReleaseView, adding nothing else.
 */
package app.release.post;

import app.mvp.ViewPresenter;

public interface ReleasePresenter extends ViewPresenter<ReleaseView> {

}
