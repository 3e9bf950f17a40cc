package app.release.post.draft;

import app.mvp.ViewPresenter;

/**
 * Contract with no members of its own; the view type is left as Object.
 */
public interface DraftContract extends ViewPresenter<Object> {


}
