package app.release.post.topic;

import app.mvp.ViewPresenter;

/**
 * Contract with no members of its own; the view type is left as Object.
 */
public interface TopicContract extends ViewPresenter<Object> {


}
