/*
 * Sends one piece of content to the remote checking service on an IO thread and hands the outcome
 * back on the main thread. A progress dialog is shown for the request. A successful answer goes to
 * the attached view as the compliance flag and server message. A failed answer or an error becomes
 * a toast.
 */
package app.ui.mvp.examine;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.UserRegInfo;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 实现监测和返回监测信息
 */
public class ExaminePresenter extends SubscribePresenter<ExamineView> implements ExamineContract {

    /**
     * Sends content for checking with the stored user id and IP, the phone from userRegInfo and
     * the app channel as platform, like the other checks.
     */
    public void submitExamine(String content, UserRegInfo userRegInfo) {
        // Shown before subscribing; onNext dismisses it only while a view is attached, and onError
        // always dismisses it.
        showDialog();
        // The IP argument is read from AppPrefs, where UserInfoPresenter's public-IP lookup stores
        // the value it finds.
        addSubscription(RemoteRepository.getInstance().
                examine(AppPrefs.getUserId(),
                        userRegInfo.phoneNum, AppPrefs.getLoginCp(), ChannelHelper.INSTANCE.getChannel(AppContext.getContext()), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                    @Override
                    public void onNext(HttpResult<ExamineBean> json) {
                        if (isViewAttached()) {
                            dismissDialog();
                            if (json.isSuccessful()) {
                                // The server's compliance flag and message reach the view as
                                // requestBss and type.
                                getView().showExamineResult(json.data.isCOMPLIANCE(), json.message);
                            } else {
                                ToastHelper.INSTANCE.showText(json.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, so RxSubscriber's own error handling happens
                        // before the dialog closes and the message is shown.
                        super.onError(e);
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));
    }

}
