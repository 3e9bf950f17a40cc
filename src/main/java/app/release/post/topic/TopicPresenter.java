package app.release.post.topic;

import app.paging.SubscribePresenter;

/**
 * Presenter that adds no behaviour to SubscribePresenter beyond binding it to this contract.
 */
public class TopicPresenter extends SubscribePresenter<Object> implements TopicContract {


    public TopicPresenter() {

    }

}
