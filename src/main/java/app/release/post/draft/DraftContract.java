package app.release.post.draft;

import app.mvp.ContextView;
import app.mvp.ViewPresenter;

/**
 * Contract with no members of its own; the view type is a plain ContextView.
 */
public interface DraftContract extends ViewPresenter<ContextView> {


}
