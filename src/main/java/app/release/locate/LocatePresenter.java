/*
 * Empty presenter that joins the locate contract to SubscribePresenter, adding no state or
 * behaviour.
 */
package app.release.locate;

import app.mvp.ContextView;
import app.paging.SubscribePresenter;

public class LocatePresenter extends SubscribePresenter<ContextView> implements LocateContract {


    public LocatePresenter() {

    }

}
