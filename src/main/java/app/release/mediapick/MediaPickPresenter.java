/*
 * Empty presenter that joins the media-pick contract to SubscribePresenter, adding no state or
 * behaviour.
 */
package app.release.mediapick;

import app.mvp.ContextView;
import app.paging.SubscribePresenter;

public class MediaPickPresenter extends SubscribePresenter<ContextView> implements MediaPickContract {


    public MediaPickPresenter() {

    }

}
