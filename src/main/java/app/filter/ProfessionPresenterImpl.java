/*
 * Fetches the profession list from RemoteRepository when the presenter starts and hands it to the
 * attached ProfessionView. Errors are only printed, so the view gets no call on failure.
 */
package app.filter;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.rx.RxSubscriber;

import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ProfessionBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfessionPresenterImpl extends SubscribePresenter<ProfessionView> implements ProfessionPresenter  {

    /**
     * The request runs on an IO thread, results arrive on the main thread, and the subscription is
     * registered through addSubscription.
     */
    public void loadProfessions(){
        addSubscription(
                RemoteRepository.getInstance()
                        .getProfessions()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<DataList<ProfessionBean>>() {
                            @Override
                            public void onNext(DataList<ProfessionBean> dataList) {

                                if (isViewAttached()) {
                                    // Passes the DataList field of the response straight through;
                                    // a detached view drops the result.
                                    getView().showProfessions(dataList.DataList);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                System.out.println("获取职业列表: error--" + e.getMessage());
                            }
                        })
        );
    }

    @Override
    public void start() {
        // super.start runs before the fetch, and every start sends a new request.
        super.start();

        loadProfessions();
    }
}
