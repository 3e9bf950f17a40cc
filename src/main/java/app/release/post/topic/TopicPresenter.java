/*
 * Empty presenter that joins the topic contract to SubscribePresenter, adding no state or
 * behaviour.
 */
package app.release.post.topic;

import app.mvp.ContextView;
import app.paging.SubscribePresenter;

public class TopicPresenter extends SubscribePresenter<ContextView> implements TopicContract {


    public TopicPresenter() {

    }

}
