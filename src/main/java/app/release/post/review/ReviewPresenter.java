/*
 * Empty presenter that joins the review contract to SubscribePresenter, adding no state or
 * behaviour.
 */
package app.release.post.review;

import app.mvp.ContextView;
import app.paging.SubscribePresenter;

public class ReviewPresenter extends SubscribePresenter<ContextView> implements ReviewContract {


    public ReviewPresenter() {

    }

}
