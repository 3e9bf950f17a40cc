package app.release.mediapick;

import app.mvp.ViewPresenter;

/**
 * Contract with no members of its own; the view type is left as Object.
 */
public interface MediaPickContract extends ViewPresenter<Object> {


}
