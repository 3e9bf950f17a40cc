/*
 * Handles the profession screen. The constructor's mode decides whether start loads the profession
 * list. submitUserInfo first sends the nickname for examination, together with the stored user id,
 * phone, login IP and channel. Only when that request succeeds and the content is compliant does
 * it call updateUserInfo, which saves the changes and reports "success", "fail" or the error text.
 * The dialog shown by submitUserInfo stays open through this chain and is closed by whichever step
 * ends it.
 */
package user.profession;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.ProfessionBean;
import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.data.bean.UpdateUserInfoResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfessionPresenterImpl extends SubscribePresenter<ProfessionView> implements ProfessionPresenter {

    /**
     * Set once by the constructor and compared with 7 in start.
     */
    public int mode;

    public ProfessionPresenterImpl(int mode) {
        this.mode = mode;
    }

    @Override
    public void start() {
        super.start();
        // only this mode shows the profession list
        if (mode == 7) {
            loadProfessions();
        }
    }

    /**
     * The IP sent is the value LoginPresenterImpl stored with setLoginCp.
     */
    public void submitUserInfo(UpdateUserInfo updateUserInfo) {
        showDialog();
        addSubscription(RemoteRepository
                .getInstance()
                .examine(AppPrefs.getUserId(), AppPrefs.getUserPhone(),
                        AppPrefs.getLoginCp(), ChannelHelper.INSTANCE.getChannel(AppContext.getContext()),updateUserInfo.nickname)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                    @Override
                    public void onNext(HttpResult<ExamineBean> httpResult) {
                        if (isViewAttached()) {
                            // There are two gates, request success and then compliance. Each
                            // failure shows the server's message and closes the dialog.
                            if (httpResult.isSuccessful()) {
                                if (httpResult.data.isCOMPLIANCE()) {
                                    //内容审核通过
                                    updateUserInfo(updateUserInfo);
                                } else {
                                    //内容审核未通过
                                    ToastHelper.INSTANCE.showText(httpResult.message);
                                    dismissDialog();
                                }
                            } else {
                                //网络请求失败
                                ToastHelper.INSTANCE.showText(httpResult.message);
                                dismissDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        if (isViewAttached()) {
                            dismissDialog();
                        }
                    }
                })
        );
    }

    public void loadProfessions() {
        addSubscription(RemoteRepository
                .getInstance()
                .getProfessions()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DataList<ProfessionBean>>() {
                    @Override
                    public void onNext(DataList<ProfessionBean> professionBeans) {
                        // A null list is skipped without notice, while an empty list is still
                        // passed to the view.
                        if (isViewAttached() && professionBeans.DataList != null) {
                            getView().showProfessions(professionBeans.DataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        // The error message is not included here; the stack trace printed above
                        // carries the detail.
                        System.out.println("获取职业列表: error--");
                    }
                })
        );
    }

    /**
     * Calls dismissDialog on both outcomes, which closes the dialog submitUserInfo opened.
     */
    public void updateUserInfo(UpdateUserInfo updateUserInfo) {
        addSubscription(RemoteRepository
                .getInstance()
                .updateUserInfo(AppPrefs.getUserId(), updateUserInfo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateUserInfoResult>() {
                    @Override
                    public void onNext(UpdateUserInfoResult updateUserInfoResult) {
                        if (isViewAttached()) {
                            dismissDialog();
                            // Only the exact string "OK" counts as success; anything else,
                            // including null, reports "fail".
                            if ("OK".equals(updateUserInfoResult.updateUserInfo)) {
                                getView().showMessage("success");
                            } else {
                                getView().showMessage("fail");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        // The throwable's message, which may be null, is shown as the result text.
                        getView().showMessage(e.getMessage());
                    }
                })
        );
    }
}
