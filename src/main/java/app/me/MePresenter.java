/*
 * Presents the stored user's profile: a paged list of entries keyed by dynamicInfoId, plus user
 * info, tags, and background and head images. createAdapter builds or refills one shared
 * MeAdapter. Its menu actions pin, unpin or delete entries, and its row clicks open comments. An
 * image goes through uploadFile, which sends the file for a compliance check and, if it passes,
 * hands the path to updateBgImg or updateHeadImg; these close the dialog and show the new image.
 * start also subscribes to UserInfoRequest events on the RxBus, so each posted request reloads the
 * user info.
 */
package app.me;

import android.content.Context;
import android.view.View;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.BgImg;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.DeleteBean;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HeadImg;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.ToppingResult;
import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.data.bean.UpdateUserInfoResult;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.home.me.MeAdapter;

import app.Navigator;
import callback.OptionCallback;
import app.data.remote.RemoteRepository;
import app.data.remote.UserRegParams;
import app.model.UserInfoRequest;
import app.paging.PagingListPresenter;
import app.paging.PagingPresenter;
import app.prefs.AppPrefs;
import app.rx.RxBus;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MePresenter extends PagingListPresenter<MeView, HomeBean> implements PagingPresenter<MeView> {
    /**
     * Handed to MeAdapter only when the adapter is first created.
     */
    public ImageWatcher imageWatcher;
    /**
     * Set only by extractList, so it reflects the latest refresh; page loads do not change it.
     */
    public int totalPage;
    /**
     * Created on the first createAdapter call. deleteDynamic, toggleTop, the item click handler
     * and a clearing createRefreshObservable all use it, so each of them needs createAdapter to
     * have run first.
     */
    public MeAdapter meAdapter;
    /**
     * Used by the item click handler to open the comment screen.
     */
    public Context context;

    public MePresenter(ImageWatcher imageWatcher, Context context) {
        this.imageWatcher = imageWatcher;
        this.context = context;
    }

    private List<HomeBean> extractList(DataList<HomeBean> list) {
        // A null response gives a null list and leaves totalPage as it was.
        if (list != null) {
            totalPage = list.TotalPage;
            return list.DataList;
        }
        return null;
    }

    public void deleteDynamic(int position) {
        // Deletion is by the row's dynamicInfoId with an empty third argument. position is read
        // again in onNext, so it must still refer to the same row when the reply arrives.
        addSubscription(
                RemoteRepository.getInstance().deleteItem(AppPrefs.getUserId(), meAdapter.getData().get(position).dynamicInfoId, "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<DeleteBean>() {
                            @Override
                            public void onNext(DeleteBean result) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                if ("OK".equals(result.deleted)) {
                                    // The adapter's year state is reset before the row leaves, as
                                    // a clearing refresh also does.
                                    meAdapter.resetCurrentYear();
                                    // Announces the removal, drops the row from the data, and then
                                    // marks the rows from position onward as changed so they
                                    // rebind.
                                    meAdapter.notifyItemRemoved(position);
                                    meAdapter.getData().remove(position);
                                    meAdapter.notifyItemRangeChanged(position, meAdapter.getData().size() - 1);
                                } else {

                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A network error is shown as its message text.
                                ToastHelper.INSTANCE.showText(e.getMessage());
                            }
                        })
        );
    }

    public void uploadImage(int type, String filePath) {
        // Only the argument order changes; uploadFile takes the path first.
        uploadFile(filePath, type);
    }

    /**
     * The file is first uploaded for a compliance check. Only a compliant result updates the
     * background (type 1) or the head image (any other type); every other outcome dismisses the
     * dialog here.
     */
    public final void uploadFile(String filePath, int type) {
        showDialog();
        // The four user fields travel as separate text parts beside the file, each wrapped by
        // UserRegParams.toRequestBody.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("userId", UserRegParams.toRequestBody("" + AppPrefs.getUserId()));
        map.put("userPhone", UserRegParams.toRequestBody(AppPrefs.getUserPhone()));
        map.put("userIp", UserRegParams.toRequestBody(AppPrefs.getLoginCp()));
        map.put("userPlatform", UserRegParams.toRequestBody(ChannelHelper.INSTANCE.getChannel(AppContext.getContext())));

        // OkHttp reads the file from filePath when the request is written, and sends it under the
        // part name "files" with the file's own name.
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);

        addSubscription(
                RemoteRepository.getInstance().examineWithFile(map, part)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                            @Override
                            public void onNext(HttpResult<ExamineBean> result) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                if (result.isSuccessful()) {
                                    if (result.data.isCOMPLIANCE()) {
                                        // Type 1 selects the background; any other value, such as
                                        // 2, goes to the head image.
                                        if (type == 1) {
                                            updateBgImg(filePath);
                                        } else {
                                            updateHeadImg(filePath);
                                        }
                                    } else {
                                        // A non-compliant file and a failed request both end here,
                                        // showing the server message, closing the dialog and
                                        // leaving the images unchanged.
                                        ToastHelper.INSTANCE.showText(result.message);
                                        dismissDialog();
                                    }
                                } else {
                                    ToastHelper.INSTANCE.showText(result.message);
                                    dismissDialog();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A transport error closes the dialog and shows the error text.
                                dismissDialog();
                                ToastHelper.INSTANCE.showText(e.getMessage());
                            }
                        })
        );
    }

    public void loadUserInfo() {
        // The userInfo field of the reply reaches the view only while the view is attached.
        addSubscription(RemoteRepository.getInstance()
                .getUserInfo(AppPrefs.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo user) {
                        if (isViewAttached()) {
                            getView().showUserInfo(user.userInfo);
                        } else {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors are only printed, so the view keeps whatever user info it already
                        // shows.
                        System.out.println("个人信息：error--" + e.getMessage());
                    }
                })
        );
    }

    public void toggleTop(int position) {
        // desc is computed before the request, from the row's current isTop value. A row that is
        // already pinned gives the cancel prefix for both toasts, and an unpinned row gives no
        // prefix.
        String desc = meAdapter.getData().get(position).isTop ? "取消" : "";
        // The same setTopping call is made for both pinning and unpinning.
        addSubscription(
                RemoteRepository.getInstance().setTopping(AppPrefs.getUserId(), meAdapter.getData().get(position).dynamicInfoId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<ToppingResult>() {
                            @Override
                            public void onNext(ToppingResult result) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                if ("OK".equals(result.topping)) {
                                    // Only a row that was pinned has its flag flipped locally, to
                                    // false, with the bean passed as the change payload. In both
                                    // cases the list is then refreshed with true and the success
                                    // toast shown.
                                    if (meAdapter.getData().get(position).isTop) {
                                        HomeBean bean = meAdapter.getData().get(position);
                                        bean.isTop = !meAdapter.getData().get(position).isTop;
                                        meAdapter.notifyItemChanged(position, bean);
                                    }

                                    refresh(true);
                                    ToastHelper.INSTANCE.showText(desc + "置顶成功");
                                } else {
                                    ToastHelper.INSTANCE.showText(desc + "置顶失败");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ToastHelper.INSTANCE.showText(e.getMessage());
                            }
                        })
        );
    }

    public void updateTags(String[] tags) {
        // Up to five tags are sent: missing slots stay blank and tags after the fifth are dropped.
        // For {"a", "b"}, tag1 is "a", tag2 is "b", and tag3 to tag5 are empty strings.
        int size = tags.length;
        UpdateUserInfo item = new UpdateUserInfo();

        // Every slot starts blank, so unused slots are sent as empty strings rather than left
        // unset.
        item.tag1 = "";
        item.tag2 = "";
        item.tag3 = "";
        item.tag4 = "";
        item.tag5 = "";
        if (size > 0) {
            item.tag1 = tags[0];
        }
        if (size > 1) {
            item.tag2 = tags[1];
        }
        if (size > 2) {
            item.tag3 = tags[2];
        }
        if (size > 3) {
            item.tag4 = tags[3];
        }
        if (size > 4) {
            item.tag5 = tags[4];
        }
        addSubscription(
                RemoteRepository.getInstance()
                        .updateUserInfo(AppPrefs.getUserId(), item)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<UpdateUserInfoResult>() {
                            @Override
                            public void onNext(UpdateUserInfoResult result) {
                                // The view receives "success" or "fail" here; on error it receives
                                // the error message instead.
                                if (isViewAttached()) {
                                    if ("OK".equals(result.updateUserInfo)) {
                                        getView().showUpdateResult("success");
                                    } else {
                                        getView().showUpdateResult("fail");
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                getView().showUpdateResult(e.getMessage());
                            }
                        })
        );
    }

    public final void updateBgImg(String filePath) {
        // Runs only after uploadFile's compliance check passes, and closes the dialog that
        // uploadFile opened.
        addSubscription(
                RemoteRepository.getInstance().uploadBackground(AppPrefs.getUserId(), filePath)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<BgImg>() {
                            @Override
                            public void onNext(BgImg bgImg) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                dismissDialog();
                                // Type 1 tells the view this is the background, matching
                                // uploadFile's type 1.
                                getView().showImage(1, bgImg.bgImg);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // An upload error also closes the dialog and shows the error text.
                                dismissDialog();
                                ToastHelper.INSTANCE.showText(e.getMessage());
                            }
                        })
        );
    }

    /**
     * Like updateBgImg, this dismisses the dialog that uploadFile opened.
     */
    public final void updateHeadImg(String filePath) {
        addSubscription(
                RemoteRepository.getInstance().uploadHeadIcon(AppPrefs.getUserId(), filePath)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<HeadImg>() {
                            @Override
                            public void onNext(HeadImg bgImg) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                dismissDialog();
                                // Type 2 tells the view this is the head image, read from the
                                // reply's headImg field.
                                getView().showImage(2, bgImg.headImg);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                dismissDialog();
                                ToastHelper.INSTANCE.showText(e.getMessage());
                            }
                        })
        );
    }

    @Override
    public BaseQuickAdapter createAdapter(List<HomeBean> list) {
        if (meAdapter == null) {
            // imageWatcher is passed in only on first creation; later calls just swap the data.
            meAdapter = new MeAdapter(imageWatcher, list);
        } else {
            meAdapter.setNewData(list);
        }

        // The first option pins or unpins through toggleTop, and the second asks the view to
        // confirm a delete.
        meAdapter.setActionListener(new OptionCallback() {
            @Override
            public void onSelectSecond(int position) {
                getView().onDeleteClicked(position);
            }

            @Override
            public void onSelectThird(int position) {

            }

            @Override
            public void onSelectFirst(int position) {
                toggleTop(position);
            }
        });
        meAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // The list position is one ahead of the data index, so one is subtracted before
            // indexing meAdapter.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Navigator.openComment(context, position - 1, meAdapter.getData().get(position - 1).dynamicInfoId);
            }
        });
        return meAdapter;
    }

    @Override
    public Observable<List<HomeBean>> createRefreshObservable(boolean clear, int defaultPage, int pageSize) {
        // A clearing refresh resets the adapter's year state before the first page is fetched,
        // which requires meAdapter to exist already.
        if (clear) {
            meAdapter.resetCurrentYear();
        }
        // This goes through extractList, so a refresh updates totalPage. The rows go back to the
        // caller rather than straight to the view, as they do in LookPresenter.
        return RemoteRepository.getInstance().getHomeListPage(AppPrefs.getUserId(), defaultPage, pageSize)
                .map(list -> extractList(list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<HomeBean>> createPageObservable(int page, int pageSize) {
        // Page loads skip extractList, so totalPage keeps its value from the last refresh.
        return RemoteRepository.getInstance().getHomeListPage(AppPrefs.getUserId(), page, pageSize)
                .map(new Func1<DataList<HomeBean>, List<HomeBean>>() {
                    @Override
                    public List<HomeBean> call(DataList<HomeBean> list) {
                        if (list != null) {
                            return list.DataList;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public long getTotalPages() {
        return totalPage;
    }

    @Override
    public int getPageSize() {
        // Twenty rows per request.
        return 20;
    }

    @Override
    public void start() {
        // The base start runs before the bus subscription is added.
        super.start();
        // Each UserInfoRequest posted on the RxBus reloads the user info, and the subscription is
        // kept alongside the presenter's others through addSubscription.
        addSubscription(RxBus.getInstance()
                .toObservable(UserInfoRequest.class)
                .subscribe(new RxSubscriber<UserInfoRequest>() {
                    @Override
                    public void onNext(UserInfoRequest userInfoRequest) {
                        MePresenter.this.loadUserInfo();
                    }
                })
        );
    }
}
