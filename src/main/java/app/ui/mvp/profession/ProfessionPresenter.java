/*
 * Fetches the profession list as soon as the presenter starts and shows it on the attached
 * ProfessionView.
 */
package app.ui.mvp.profession;

import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ProfessionBean;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.rx.RxSubscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 用于实现获取职业的类
 */
public class ProfessionPresenter extends SubscribePresenter<ProfessionView> implements ProfessionContract {

    @Override
    public void start() {
        super.start();
        // Each start call issues a fresh request, so restarting the presenter reloads the list.
        loadProfessions();
    }

    /**
     * 加载职业列表
     */
    public void loadProfessions() {
        // The list is fetched on an IO thread and delivered on the main thread, the only thread
        // where the view is updated.
        addSubscription(RemoteRepository.getInstance().getProfessions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DataList<ProfessionBean>>() {
                    @Override
                    public void onNext(DataList<ProfessionBean> professionBeanDataList) {
                        // A result that arrives after the view has detached is dropped without
                        // being kept.
                        if (isViewAttached()) {
                            getView().showProfessions(professionBeanDataList.DataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors are only printed, which leaves the view with no list and no
                        // message.
                        System.out.println("获取职业列表: error--" + e.getMessage());
                    }
                }));
    }
}
