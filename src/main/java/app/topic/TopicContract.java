/*
 * Binds the topic presenter contract to TopicView as its view type.
 */
package app.topic;

import app.mvp.ViewPresenter;

public interface TopicContract extends ViewPresenter<TopicView> {
}
