package app.release.locate;

import app.mvp.ContextView;
import app.mvp.ViewPresenter;

/**
 * Contract with no members of its own; the view type is a plain ContextView.
 */
public interface LocateContract extends ViewPresenter<ContextView> {


}
