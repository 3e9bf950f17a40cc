package app.release.mediapick;

import app.mvp.ContextView;
import app.mvp.ViewPresenter;

/**
 * Contract with no members of its own; the view type is a plain ContextView.
 */
public interface MediaPickContract extends ViewPresenter<ContextView> {


}
