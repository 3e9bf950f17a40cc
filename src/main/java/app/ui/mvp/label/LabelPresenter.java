/*
 * Loads the label list from the remote repository when the presenter starts and passes it to the
 * attached LabelView on the main thread.
 */
package app.ui.mvp.label;

import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.NameIdBean;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.rx.RxSubscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 标签信息的类
 */
public class LabelPresenter extends SubscribePresenter<LabelView> implements LabelContract {

    @Override
    public void start() {
        super.start();
        loadLabels();
    }

    /**
     * 加载标签列表
     */
    public void loadLabels() {
        // The request runs on an IO thread and its result is observed on the main thread, where
        // the view may be touched.
        addSubscription(RemoteRepository.getInstance().getNameIdList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DataList<NameIdBean>>() {
                    @Override
                    public void onNext(DataList<NameIdBean> dataList) {
                        // A result that arrives after the view has detached is dropped.
                        if (isViewAttached()) {
                            getView().showLabels(dataList.DataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures are only printed; the view gets no call, so whatever list it
                        // already shows stays.
                        System.out.println("注册标签列表：error--" + e.getMessage());
                    }
                }));
    }
}
