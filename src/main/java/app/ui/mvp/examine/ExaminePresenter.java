package app.ui.mvp.examine;

import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.UserRegInfo;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ToastHelper;

/**
 * 实现监测和返回监测信息
 */
public class ExaminePresenter extends SubscribePresenter<ExamineView> implements ExamineContract {

    /**
     * Sends content for checking with the stored user id and IP plus the phone and platform from
     * userRegInfo.
     */
    public void submitExamine(String content, UserRegInfo userRegInfo) {
        showDialog();
        addSubscription(RemoteRepository.getInstance().
                submitExamine(AppPrefs.getUserId(),
                        userRegInfo.phoneNum, AppPrefs.getLoginCp(), userRegInfo.platform, content)
                .n(l.q.a.b())
                .g(l.k.b.a.b())
                .k(new RxSubscriber<HttpResult<ExamineBean>>() {
                    @Override
                    public void onNext(HttpResult<ExamineBean> json) {
                        // If the view has already detached, the dialog stays up, because dismissal
                        // happens only inside this check.
                        if (isViewAttached()) {
                            dismissDialog();
                            // A failed result shows its message as a toast and does not reach the
                            // view.
                            if (json.isSuccessful()) {
                                getView().showExamineResult(json.data.isCOMPLIANCE(), json.message);
                            } else {
                                ToastHelper.INSTANCE.showText(json.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The dialog is dismissed on error whether or not a view is attached.
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));
    }

}
