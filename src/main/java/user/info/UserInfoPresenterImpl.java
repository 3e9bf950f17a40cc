/*
 * Loads and updates the current user's profile through RemoteRepository. Starting fires two
 * independent requests for the stored user id: one for the weixin id and one for the full profile.
 * Each request runs on the io scheduler, delivers on the main thread, and is registered with
 * addSubscription. updateUserInfo sends the changes and reports "success", "fail" or the error
 * text through showResult.
 */
package user.info;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;

import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.data.bean.UpdateUserInfoResult;
import com.welnovel.deer.data.bean.UserInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoPresenterImpl extends SubscribePresenter<UserInfoView> implements UserInfoPresenter {

    @Override
    public void start() {
        super.start();
        // The two requests are independent, so their results can reach the view in either order.
        loadWeixinId(AppPrefs.getUserId());
        loadUserInfo(AppPrefs.getUserId());
    }

    public void loadUserInfo(long uid) {
        addSubscription(RemoteRepository
                .getInstance()
                .getUserInfo(uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        // The response can arrive after the view has detached; without this check
                        // getView() would be used on a gone screen.
                        if (isViewAttached()) {
                            // Passes only the nested detail object, not the outer wrapper.
                            getView().showUserInfo(userInfo.userInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The failure is printed after the base handling, and the view is not
                        // told.
                        System.out.println("个人信息：error--"+e.getMessage());
                    }
                })
        );
    }

    /**
     * Uses the repository's loadUserInfo, a different endpoint from this class's loadUserInfo,
     * and shows only its weixin id.
     */
    public void loadWeixinId(long uid) {
        addSubscription(RemoteRepository
                .getInstance()
                .loadUserInfo(uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (isViewAttached()) {
                            getView().showWeixinId(userInfo.userInfo.weixinId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println("获取微信号：error--"+e.getMessage());
                    }
                })
        );
    }

    public void updateUserInfo(UpdateUserInfo updateUserInfo) {
        addSubscription(RemoteRepository
                .getInstance()
                .updateUserInfo(AppPrefs.getUserId(),updateUserInfo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateUserInfoResult>() {
                    @Override
                    public void onNext(UpdateUserInfoResult updateUserInfoResult) {
                        if (isViewAttached()) {
                            // Only the exact string "OK" counts as success; any other value,
                            // including null, gives "fail".
                            if("OK".equals(updateUserInfoResult.updateUserInfo)){
                                getView().showResult("success");
                            }else {
                                getView().showResult("fail");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The throwable's message, which may be null, is passed as the result. The
                        // view can therefore receive "success", "fail" or free error text.
                        getView().showResult(e.getMessage());
                    }
                })
        );
    }
}
