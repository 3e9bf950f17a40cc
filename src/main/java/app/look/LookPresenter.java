/*
 * Presents a paged list of entries fetched with the stored user id and saved coordinates, and lets
 * the user send each entry a WeChat add request. The refresh and page observables push their rows
 * straight to the view. createAdapter builds or refills one shared adapter, whose clicks open an
 * entry's detail or start an application. An application may pass through checkCompliance, which
 * vets the greeting text remotely and, when the text is compliant, hands off to addWeChat. A
 * success, or a reply saying the request is awaiting approval, ends in removeLook, which drops the
 * row, loads more rows and moves the detail panel to a neighbouring row.
 */
package app.look;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.AddWeChatResult;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.LookBean;
import com.welnovel.deer.presentation.home.look.LookAdapter;
import com.welnovel.deer.presentation.home.look.LookFragment;

import app.Navigator;
import app.data.remote.RemoteRepository;
import app.imageselect.listener.OnCountChangeListener;
import app.model.EmptyState;
import app.paging.PagingListPresenter;
import app.paging.PagingPresenter;
import app.prefs.AppPrefs;
import app.rx.RxBus;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.KvStore;
import app.util.ToastHelper;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Action1;

public class LookPresenter extends PagingListPresenter<LookView, LookBean> implements PagingPresenter<LookView> {
    /**
     * Updated only by extractList during a refresh. Page loads leave it as it is, so getTotalPages
     * reports the count from the latest refresh.
     */
    public int totalPage;
    public LookFragment lookFragment;
    /**
     * Created on the first createAdapter call and reused afterwards. showDetailAt, addWeChat and
     * removeLook all index into its data, so they need createAdapter to have run.
     */
    public LookAdapter lookAdapter;
    /**
     * Read once in the constructor and sent with every page request.
     */
    public double longitude = 0, latitude = 0;

    public LookPresenter(LookFragment fragment) {
        this.lookFragment = fragment;
        // The coordinates are stored as strings; an absent key falls back to "0", which parses as
        // 0.0.
        longitude = Double.parseDouble(KvStore.INSTANCE.getStringOrDefault("user_longitude", "0"));
        latitude = Double.parseDouble(KvStore.INSTANCE.getStringOrDefault("user_latitude", "0"));
    }

    private List<LookBean> extractList(DataList<LookBean> list) {
        // A null response gives a null list and leaves totalPage unchanged, and the doOnNext steps
        // below then skip the view update.
        if (list != null) {
            totalPage = list.TotalPage;
            return list.DataList;
        }
        return null;
    }

    /**
     * Has the text checked first, then only when it is compliant and isAddWeChat is true does it
     * go on to addWeChat, which dismisses the dialog itself. A compliant result with isAddWeChat
     * false only closes the dialog.
     */
    public void checkCompliance(int position, String checkData, boolean isAddWeChat) {
        // While the view is attached, each outcome below closes this dialog, either directly or
        // through addWeChat once that request finishes.
        showDialog();
        addSubscription(
                RemoteRepository.getInstance()
                        .examine(AppPrefs.getUserId(), AppPrefs.getUserPhone(), AppPrefs.getLoginCp(), ChannelHelper.INSTANCE.getChannel(AppContext.getContext()), checkData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                            @Override
                            public void onNext(HttpResult<ExamineBean> result) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                // A failed request shows the server message whether or not an add
                                // was requested.
                                if (result.isSuccessful()) {
                                    if (result.data.isCOMPLIANCE()) {
                                        if (isAddWeChat) {
                                            addWeChat(position, checkData);
                                        } else {
                                            dismissDialog();
                                        }
                                    } else {
                                        // The non-compliance dialog is shown only when isAddWeChat
                                        // is false; the add path gets just the toast.
                                        if (!isAddWeChat) {
                                            getView().showNotCompliant();
                                        }
                                        dismissDialog();
                                        ToastHelper.INSTANCE.showText(result.message);
                                    }
                                } else {
                                    dismissDialog();
                                    ToastHelper.INSTANCE.showText(result.message);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // An error closes the dialog and prints the stack trace after the
                                // base handler has run.
                                dismissDialog();
                                e.printStackTrace();
                            }
                        })
        );
    }

    public void showDetailAt(int pos) {
        // pos indexes the adapter's current data, so it must still be in range after any removals.
        getView().showLookDetail(lookAdapter.getData().get(pos));
    }

    /**
     * The adapter is created once and reused via setNewData. Listeners are re-set on every call.
     * The first creation shows list.get(0) as the detail when the first list has any.
     */
    @Override
    public BaseQuickAdapter createAdapter(List<LookBean> list) {
        if (lookAdapter == null) {
            lookAdapter = new LookAdapter(list);
            if (!list.isEmpty()) getView().showLookDetail(list.get(0));
        } else {
            lookAdapter.setNewData(list);
        }
        lookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's uid and the number 108 are passed to Navigator.openLookDetail, and the
                // view is then told which position opened.
                Navigator.openLookDetail(lookFragment, lookAdapter.getData().get(position).uid, 108);

                getView().notifyChatOpened(position);
            }
        });
        lookAdapter.setListener(new OnCountChangeListener() {
            @Override
            public void onCountChanged(int position) {
                // A row that has already been applied to is removed with a notice, and no request
                // is sent.
                if (lookAdapter.getData().get(position).applicationStatus) {
                    ToastHelper.INSTANCE.showText("已经提交申请，等待对方通过");
                    removeLook(position);
                    return;
                }
                // When automatic messages are on and a reason is saved, that reason is vetted and
                // sent without a dialog. If no reason is saved, or automatic messages are off, the
                // apply dialog opens instead.
                if (AppPrefs.isAutoMsg()) {
                    if (TextUtils.isEmpty(AppPrefs.getAddReason())) {
                        getView().showApplyDialog(position);
                    } else {
                        checkCompliance(position, AppPrefs.getAddReason(), true);
                    }
                } else {
                    getView().showApplyDialog(position);
                }
            }
        });
        return lookAdapter;
    }

    @Override
    public Observable<List<LookBean>> createRefreshObservable(boolean clear, int defaultPage, int pageSize) {
        // This is the same request that page loads make, but it goes through extractList, so a
        // refresh also updates totalPage.
        Observable<List<LookBean>> observable =
                RemoteRepository.getInstance().getLookPage(AppPrefs.getUserId(), longitude, latitude, defaultPage, pageSize)
                        .map(list -> extractList(list))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        // The rows reach the view as each page arrives, on the observable returned to the caller.
        observable = observable.doOnNext(new Action1<List<LookBean>>() {
            @Override
            public void call(List<LookBean> list) {
                // showLooks is not called for a null or empty page, and it receives the caller's
                // clear flag as isRefresh.
                if (list != null && list.size() > 0) {
                    getView().showLooks(list, clear);
                }
            }
        });
        return observable;
    }

    @Override
    public Observable<List<LookBean>> createPageObservable(int page, int pageSize) {
        Observable<List<LookBean>> observable =
                RemoteRepository.getInstance().getLookPage(AppPrefs.getUserId(), longitude, latitude, page, pageSize)
                        .map(new Func1<DataList<LookBean>, List<LookBean>>() {
                            @Override
                            public List<LookBean> call(DataList<LookBean> list) {
                                // Unlike extractList, this leaves totalPage untouched.
                                if (list != null) {
                                    return list.DataList;
                                }
                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        observable = observable.doOnNext(new Action1<List<LookBean>>() {
            @Override
            public void call(List<LookBean> list) {
                if (list != null && list.size() > 0) {
                    // appendLooks receives only the rows of this page.
                    getView().appendLooks(list);
                }
            }
        });
        return observable;
    }

    @Override
    public long getTotalPages() {
        return totalPage;
    }

    @Override
    public int getPageSize() {
        // Ten rows per request, where MePresenter uses twenty.
        return 10;
    }


    public void addWeChat(int position, String content) {
        // The target uid is read from the adapter when the request is built, so position must
        // point at the intended row at that moment. The same position is used again in the
        // callbacks.
        addSubscription(RemoteRepository.getInstance()
                .handleWeChatRequest(AppPrefs.getUserId(), lookAdapter.getData().get(position).uid, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AddWeChatResult>() {
                    @Override
                    public void onNext(AddWeChatResult result) {
                        // The dialog is closed before the attach check, unlike the other handlers
                        // in this class.
                        dismissDialog();
                        if (!isViewAttached()) {
                            return;
                        }
                        if ("OK".equals(result.addWechat)) {
                            ToastHelper.INSTANCE.showText("消息已送达");
                            // An EmptyState event is posted on the RxBus for other subscribers,
                            // and then the row is removed.
                            RxBus.getInstance().post(new EmptyState());
                            removeLook(position);
                        } else {
                            ToastHelper.INSTANCE.showText("添加微信失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        // An error without a message (e.g. a timeout) reads as the failure above.
                        String message = e.getMessage() == null ? "添加微信失败" : e.getMessage();
                        ToastHelper.INSTANCE.showText(message);
                        // An error whose text contains the awaiting-approval phrase, the same
                        // phrase as the already-applied toast, also removes the row.
                        if (message.contains("等待对方通过")) {
                            removeLook(position);
                        }
                    }
                })
        );
    }

    public void removeLook(int position) {
        // Announces the removal, drops the row from the data, rebinds the whole list, and then
        // asks the paging base for more rows.
        lookAdapter.notifyItemRemoved(position);
        lookAdapter.getData().remove(position);
        lookAdapter.notifyDataSetChanged();
        loadMore();
        // For example, with rows [A, B, C], removing position 2 leaves a size of 2, and min(2, 1)
        // = 1 shows B. Removing position 0 leaves [B, C], and min(0, 1) = 0 shows B.
        if (lookAdapter.getData().size() > 0) {
            // the removed item may have been the last one
            getView().showLookDetail(lookAdapter.getData().get(Math.min(position, lookAdapter.getData().size() - 1)));
        }

    }
}
