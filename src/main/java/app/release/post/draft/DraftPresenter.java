/*
 * Empty presenter that joins the draft contract to SubscribePresenter, adding no state or
 * behaviour.
 */
package app.release.post.draft;

import app.mvp.ContextView;
import app.paging.SubscribePresenter;

public class DraftPresenter extends SubscribePresenter<ContextView> implements DraftContract {


    public DraftPresenter() {

    }

}
