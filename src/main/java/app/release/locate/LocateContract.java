package app.release.locate;

import app.mvp.ViewPresenter;

/**
 * Contract with no members of its own; the view type is left as Object.
 */
public interface LocateContract extends ViewPresenter<Object> {


}
