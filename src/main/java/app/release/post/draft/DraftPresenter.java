package app.release.post.draft;

import app.paging.SubscribePresenter;

/**
 * Presenter that adds no behaviour to SubscribePresenter beyond binding it to this contract.
 */
public class DraftPresenter extends SubscribePresenter<Object> implements DraftContract {


    public DraftPresenter() {

    }

}
