package app.release.post.review;

import app.mvp.ViewPresenter;

/**
 * Contract with no members of its own; the view type is left as Object.
 */
public interface ReviewContract extends ViewPresenter<Object> {


}
