/*
 * Drives a profile screen that lists one user's posts and lets the viewer like, report, blacklist
 * or send a WeChat request. Paging runs through PagingListPresenter: createAdapter builds or
 * refills the shared adapter, createRefreshObservable loads a first page and records totalPage
 * through extractList, and createPageObservable loads further pages without touching that count.
 * Report and WeChat texts first go to an examine call. Only a compliant result chains into
 * reportUser or addWeChat, which then close the progress dialog the check opened.
 */
package app.lookdetail;

import android.content.Context;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.AddWeChatResult;
import com.welnovel.deer.data.bean.BlackRequest;
import com.welnovel.deer.data.bean.BlackResult;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.LikeResult;
import com.welnovel.deer.data.bean.LookDetailBean;
import com.welnovel.deer.data.bean.ReportContentBean;
import com.welnovel.deer.data.bean.ReportResult;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.presentation.lookdetail.LookDetailAdapter;

import app.Navigator;
import app.data.remote.RemoteRepository;
import app.prefs.AppPrefs;
import app.paging.PagingListPresenter;
import app.paging.PagingPresenter;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Pages one user's posts and runs report, blacklist, like and WeChat requests; network work
 * subscribes on Schedulers.io() and delivers on AndroidSchedulers.mainThread().
 */
public class LookDetailPresenter extends PagingListPresenter<LookDetailView, HomeBean> implements PagingPresenter<LookDetailView> {

    /**
     * Used as the launch context when a tapped post opens its comment screen.
     */
    public Context context;
    public ImageWatcher imageWatcher;
    /**
     * Built by the first createAdapter call and reused afterwards; likeItem, the item listeners
     * and the refresh path all read it.
     */
    public LookDetailAdapter adapter;
    /**
     * Owner of the listed posts; compared with the logged-in id to pick the adapter mode.
     */
    public long userId;
    /**
     * Written only by extractList on refresh responses and returned by getTotalPages, so it stays
     * 0 until a refresh completes.
     */
    public int totalPage;

    public LookDetailPresenter(Context context, ImageWatcher imageWatcher, long userId) {
        this.context = context;
        this.imageWatcher = imageWatcher;
        this.userId = userId;
    }

    /**
     * Unwraps a page response and, as a side effect, stores its TotalPage; only the refresh path
     * maps through here.
     */
    private List<HomeBean> extractList(DataList<HomeBean> listData) {
        totalPage = listData.TotalPage;
        return listData.DataList;
    }

    /**
     * Shows the dialog, then sends the report text to the examine endpoint along with the user's
     * id, phone, login value and channel. A compliant verdict calls reportUser and leaves the
     * dialog for it to close. A non-compliant or unsuccessful response closes the dialog and
     * toasts the server message.
     */
    public void checkAndReport(String reportContent, long beingReportId, long categoryId) {
        showDialog();
        Observable<HttpResult<ExamineBean>> observable = RemoteRepository.getInstance().examine(AppPrefs.getUserId(),AppPrefs.getUserPhone(),AppPrefs.getLoginCp(), ChannelHelper.INSTANCE.getChannel(AppContext.getContext()),reportContent);
        addSubscription(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                @Override
                public void onNext(HttpResult<ExamineBean> data) {
                    if (!isViewAttached())
                        return;
                    if (data.isSuccessful()){
                        ExamineBean examineBean = data.data;
                        // Only this branch skips dismissDialog, since reportUser dismisses it once
                        // its own request ends.
                        if (examineBean.isCOMPLIANCE()){
                            reportUser(beingReportId, categoryId,reportContent);
                        }else{
                            ToastHelper.INSTANCE.showText(data.message);
                            dismissDialog();
                        }
                    }else{
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(data.message);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The dialog must be closed here because no follow-up request will run after a
                    // failed check.
                    dismissDialog();
                    e.printStackTrace();
                }

            }));
    }

    /**
     * Fetches the report categories for the current user and passes the list to the view; failures
     * are only printed.
     */
    public void loadReportTypes() {
        Observable<DataList<ReportType>> observable = RemoteRepository.getInstance().getReportTypes(AppPrefs.getUserId());
        addSubscription(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DataList<ReportType>>() {
                    @Override
                    public void onNext(DataList<ReportType> data) {
                        if (!isViewAttached())
                            return;
                        getView().showReportTypes(data.DataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println("获取举报类型列表: error--" + e.getMessage());
                    }

                }));
    }

    /**
     * Loads one post by dynamicId for the current user and hands the bean to the view as is;
     * errors are only printed.
     */
    public void loadLookDetail(long dynamicId) {
        Observable<LookDetailBean> observable = RemoteRepository.getInstance().getLookDetail(AppPrefs.getUserId(), dynamicId);
        addSubscription(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LookDetailBean>() {
                    @Override
                    public void onNext(LookDetailBean data) {
                        if (!isViewAttached())
                            return;
                        getView().showLookDetail(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println("look个人信息：error--" + e.getMessage() + ";" + e.toString());
                    }

                }));
    }

    /**
     * Sends a like, flag "1", for the post at position, then on an OK reply updates that row
     * locally instead of reloading the page. The index is read again when the reply arrives, so
     * the list must not shift in the meantime. For example, a row with likes 4 becomes 5 and is
     * marked liked.
     */
    public void likeItem(final int position) {
        Observable<LikeResult> observable = RemoteRepository.getInstance().likeDynamic(AppPrefs.getUserId(), adapter.getData().get(position).dynamicInfoId, "1");
        addSubscription(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new RxSubscriber<LikeResult>() {
                @Override
                public void onNext(LikeResult data) {
                    if (!isViewAttached())
                        return;
                    if ("OK".equals(data.liked)){
                        HomeBean homeBean = adapter.getData().get(position);
                        homeBean.likes = adapter.getData().get(position).likes + 1;
                        homeBean.likeStatus = true;
                        // Passing the item as payload lets the adapter rebind just that row.
                        adapter.notifyItemChanged(position,homeBean);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastHelper.INSTANCE.showText(e.getMessage());
                }

            }));
    }

    /**
     * Adds blackUserId to the current user's blacklist with request type 1, then tells the view
     * "success" when the reply's push field is OK and "fail" otherwise; a request error sends the
     * exception message instead.
     */
    public void blackUser(long blackUserId) {
        BlackRequest blackRequest = new BlackRequest();
        blackRequest.blackUserId = blackUserId;
        blackRequest.type = 1;
        Observable<BlackResult> observable = RemoteRepository.getInstance().updateBlacklist(AppPrefs.getUserId(), blackRequest);
        addSubscription(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BlackResult>() {
                    @Override
                    public void onNext(BlackResult data) {
                        if (!isViewAttached())
                            return;
                        if ("OK".equals(data.push)){
                            getView().showBlackResult("success");
                        }else{
                            getView().showBlackResult("fail");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().showBlackResult(e.getMessage());
                    }

                }));
    }

    /**
     * Files a type 2 report against beingReportId in categoryId, either directly or after
     * checkAndReport's check. The dialog is dismissed before the view check, so it closes even
     * when the screen has gone. The view then gets "success" or "fail" from the reported field, or
     * the error message.
     */
    public void reportUser(long beingReportId, long categoryId,String reportContent) {
        ReportContentBean bean = new ReportContentBean();
        bean.reportType = 2;
        bean.categoryId = categoryId;
        bean.beingReportId = beingReportId;
        bean.reportContent = reportContent;
        Observable<ReportResult> observable = RemoteRepository.getInstance().reportContent(AppPrefs.getUserId(),bean);
        addSubscription(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ReportResult>() {
                    @Override
                    public void onNext(ReportResult data) {
                        dismissDialog();
                        if (!isViewAttached())
                            return;
                        if ("OK".equals(data.reported)){
                            getView().showReportResult("success");
                        }else{
                            getView().showReportResult("fail");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        getView().showReportResult(e.getMessage());
                    }

                }));
    }

    /**
     * Creates the adapter once, with mode 1 when viewing another user and mode 2 for the logged-in
     * user's own page, and on later loads only swaps in the new list. Listeners are reattached on
     * every call: a tap opens comments for that row's dynamicInfoId, and a like routes the
     * position into likeItem.
     */
    @Override
    public BaseQuickAdapter createAdapter(List<HomeBean> list) {
        if (adapter == null) {
            // other users' pages and the own page use different adapter modes
            if (userId != AppPrefs.getUserId()){
                adapter = new LookDetailAdapter(imageWatcher, 1, list);
            }else{
                adapter = new LookDetailAdapter(imageWatcher, 2, list);
            }
        } else {
            adapter.setNewData(list);
        }
        // The lambda's first parameter shadows the field, so this.adapter is named to read the
        // tapped item.
        adapter.setOnItemClickListener((adapter, view, position) ->
                Navigator.openComment(context,position, this.adapter.getData().get(position).dynamicInfoId));
        adapter.setLikeListener(integer -> {
            likeItem(integer);
        });
        return adapter;
    }

    /**
     * Requests page number page of userId's posts as seen by the current user. On a refresh, the
     * adapter's refreshYear runs first, so createAdapter must already have run. Mapping through
     * extractList updates totalPage before the list reaches the base class.
     */
    @Override
    public Observable<List<HomeBean>> createRefreshObservable(boolean refresh, int page, int pageSize) {
        if (refresh)adapter.refreshYear();
        return RemoteRepository.getInstance()
                .getHomeListByUser(AppPrefs.getUserId(),userId,page,pageSize)
                .map(this::extractList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same request as the refresh path, but mapped straight to DataList, so totalPage keeps the
     * value from the last refresh.
     */
    @Override
    public Observable<List<HomeBean>> createPageObservable(int page, int pageSize) {
        return RemoteRepository.getInstance()
                .getHomeListByUser(AppPrefs.getUserId(), userId,page,pageSize)
                .<List<HomeBean>>map(ListData -> ListData.DataList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public long getTotalPages() {
        return totalPage;
    }

    /**
     * Sends msg as a WeChat request to targetId. The dialog is dismissed first in both outcomes.
     * An OK addWechat field toasts a delivered notice and calls onWeChatSent, anything else toasts
     * a failure notice, and an error toasts its message.
     */
    public void addWeChat(long targetId,String msg){
        Observable<AddWeChatResult> observable = RemoteRepository.getInstance().handleWeChatRequest(AppPrefs.getUserId(),targetId,msg);
        addSubscription(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AddWeChatResult>() {
                    @Override
                    public void onNext(AddWeChatResult data) {
                        dismissDialog();
                        if (!isViewAttached())
                            return;
                        if ("OK".equals(data.addWechat)){
                            ToastHelper.INSTANCE.showText("消息已送达");
                            getView().onWeChatSent();
                        }else{
                            ToastHelper.INSTANCE.showText("添加微信失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(e.getMessage());
                        System.out.println("添加微信 error:" + e.getMessage());
                    }
                }));
    }

    /**
     * Same check-then-act flow as checkAndReport, applied to a WeChat request: a compliant msg
     * moves on to addWeChat with the dialog still showing.
     */
    public void checkAndAddWeChat(long targetId,String msg){
        showDialog();
        Observable<HttpResult<ExamineBean>> observable = RemoteRepository.getInstance().examine(AppPrefs.getUserId(),AppPrefs.getUserPhone(), AppPrefs.getLoginCp(),ChannelHelper.INSTANCE.getChannel(AppContext.getContext()),msg);
        addSubscription(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                    @Override
                    public void onNext(HttpResult<ExamineBean> data) {
                        if (!isViewAttached())
                            return;
                        if (data.isSuccessful()){
                            ExamineBean examineBean = data.data;
                            if (examineBean.isCOMPLIANCE()){
                                addWeChat(targetId,msg);
                            }else{
                                dismissDialog();
                                ToastHelper.INSTANCE.showText(data.message);
                            }
                        }else{
                            dismissDialog();
                            ToastHelper.INSTANCE.showText(data.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * A fixed 15 posts per page.
     */
    @Override
    public int getPageSize() {
        return 15;
    }

}
