/*
 * Presents a paged feed of posts and turns user actions on its rows into server calls whose
 * results update one shared adapter. The paging base class pulls pages through
 * createRefreshObservable and createPageObservable, and both push non-empty lists to the view.
 * createAdapter builds or reuses a HomeAdapter and routes its click, popup, empty-slot and like
 * callbacks back to this presenter or to the view. Each action method reads its post from the
 * adapter data by row position and calls RemoteRepository on the io scheduler. Results are handled
 * on the main thread, and most of them only while the view is attached, while start also listens
 * on the event bus and swaps in updated posts.
 */
package app.home.feed;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.AddWeChatResult;
import com.welnovel.deer.data.bean.BlackRequest;
import com.welnovel.deer.data.bean.BlackResult;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.HotTopic;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.LikeResult;
import com.welnovel.deer.data.bean.ReportContentBean;
import com.welnovel.deer.data.bean.ReportResult;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.data.bean.ShareResult;
import com.welnovel.deer.presentation.common.adapter.HomeAdapter;
import com.welnovel.deer.R;

import app.Navigator;
import app.data.remote.RemoteRepository;
import app.prefs.AppPrefs;
import app.model.HomeData;
import app.paging.PagingListPresenter;
import app.paging.PagingPresenter;
import app.rx.RxBus;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;
import callback.OptionCallback;

import java.util.HashMap;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Action1;

public class HomePresenter extends PagingListPresenter<HomeView, HomeBean> implements PagingPresenter<HomeView> {

    /**
     * Created by the first createAdapter call and reused after that. Every action method reads the
     * adapter data by row position, so none of them can run before createAdapter has been called.
     */
    private HomeAdapter homeAdapter;
    /**
     * Passed to the adapter only when it is first built.
     */
    private ImageWatcher imageWatcher;
    /**
     * Used to navigate to the comment screen, to read string resources and to show the share
     * sheet.
     */
    private Context context;
    /**
     * Holds the TotalPage value last seen by extractList. Only the refresh path writes it, and
     * getTotalPages returns it.
     */
    private int totalPage;

    public HomePresenter(Context con, ImageWatcher watcher) {
        super();
        this.context = con;
        this.imageWatcher = watcher;
    }

    /**
     * The first call builds the adapter, and later calls only hand it the new list. The listeners
     * are set again on every call.
     */
    @Override
    public BaseQuickAdapter createAdapter(List<HomeBean> dataList) {
        if (homeAdapter == null) {
            homeAdapter = new HomeAdapter(imageWatcher, dataList);
        } else {
            homeAdapter.setNewData(dataList);
        }
        homeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Passes both the row position and the post id to the comment screen.
            Navigator.openComment(context, position , homeAdapter.getData().get(position).dynamicInfoId);
        });
        // The popup choices map first to report, second to block and third to share. Report and
        // block are handed to the view, while share runs here.
        homeAdapter.setPopupListener(new OptionCallback() {
            @Override
            public void onSelectSecond(int position) {
                getView().onBlockClicked(position);
            }

            @Override
            public void onSelectThird(int position) {
                shareItem(position);
            }

            @Override
            public void onSelectFirst(int position) {
                getView().onReportClicked(position);
            }
        });
        // Empty-slot taps go to the view through onWeChatClicked, while like taps call the server
        // directly through likeItem.
        homeAdapter.setEmptyListener(position -> {
            onWeChatClicked(position);
        });
        homeAdapter.setLikeListener(position -> {
            likeItem(position);
        });
        return homeAdapter;
    }

    /**
     * A report is sent in two steps: the text is checked first, and the report is only submitted
     * when the check says it is compliant. The dialog shown here is closed by reportItem on that
     * path, or directly on a rejected or failed check.
     */
    public void checkAndReport(String desc, int position, long type) {
        showDialog();
        addSubscription(RemoteRepository.getInstance().examine(AppPrefs.getUserId(), AppPrefs.getUserPhone(), AppPrefs.getLoginCp(), ChannelHelper.INSTANCE.getChannel(AppContext.getInstance()), desc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HttpResult<ExamineBean>>(){
                    @Override
                    public void onNext(HttpResult<ExamineBean> result) {
                        if (isViewAttached()) {
                            if (result.isSuccessful()) {
                                if (result.data.isCOMPLIANCE()) {
                                    // The position must still point at the same post when the
                                    // check returns, because reportItem reads the post id from the
                                    // adapter at that index.
                                    reportItem(position, type, desc);
                                } else {
                                    ToastHelper.INSTANCE.showText(result.message);
                                    dismissDialog();
                                }
                            } else {
                                ToastHelper.INSTANCE.showText(result.message);
                                dismissDialog();
                            }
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

    private void onWeChatClicked(int position) {
        getView().onWeChatClicked(position);
    }

    /**
     * Removes the row at position from the adapter data and notifies the list, so the rows below
     * it shift up by one. blockUser calls this after the server confirms.
     */
    private void removeItem(int position) {
        homeAdapter.notifyItemRemoved(position);
        homeAdapter.getData().remove(position);
        homeAdapter.notifyItemRangeChanged(position, homeAdapter.getData().size() - 1);
    }


    /**
     * Builds a share sheet whose title, link, text and image all come from fixed string resources.
     * The post at position is used only to record a completed share.
     */
    private void shareItem(int position) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(context.getString(R.string.app_name));
        oks.setTitleUrl(context.getString(R.string.tencent_home));
        oks.setText(context.getString(R.string.share_default));
        oks.setImageUrl(context.getString(R.string.share_image));
        oks.setUrl(context.getString(R.string.tencent_home));

        // Every outcome reaches the view as a Message whose obj holds a display string. Only
        // onComplete also records the share on the server, sending the platform's sort id as a
        // string.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int i) {
                Message message = Message.obtain();
                message.obj = " 取消分享!";
                getView().showShareMessage(message);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                recordShare(position, platform.getSortId() + "");
                Message message = Message.obtain();
                message.obj = " 分享成功!";
                getView().showShareMessage(message);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Message msg = Message.obtain();
                // The error text combines the platform name and the action code i.
                msg.obj = platform.getName() + "caught 错误 at " + i;
                getView().showShareMessage(msg);
            }
        });

        oks.show(context);
    }

    /**
     * Fetches the current user's hot topics and gives their list to the view. Errors are only
     * printed.
     */
    public void loadHotTopics() {
        addSubscription(RemoteRepository.getInstance().getHotTopic(AppPrefs.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HotTopic>() {
                    @Override
                    public void onNext(HotTopic hotTopic) {
                        if (isViewAttached()) {
                            getView().showTopics(hotTopic.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println("个人信息："+"error--"+e.getMessage());
                    }
                })
        );
    }

    /**
     * Fetches the report categories for the report dialog, and the view receives the DataList
     * field of the result. Errors are only printed.
     */
    public void loadReportTypes() {
        addSubscription(RemoteRepository.getInstance().getReportTypes(AppPrefs.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new RxSubscriber<DataList<ReportType>>(){
                @Override
                public void onNext(DataList<ReportType> reportTypeDataList) {
                    if (isViewAttached()) {
                        getView().showReportTypes(reportTypeDataList.DataList);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    System.out.println("获取举报类型列表: "+"error--"+e.getMessage());
                }
            }));
    }

    /**
     * Sends a request tied to the post at position. A default greeting replaces the text when
     * TextUtils.isEmpty finds it null or of length 0.
     */
    public void addWeChat(int position, String stDesc) {
        String desc = stDesc;
        if (TextUtils.isEmpty(desc))
            desc = "你好，我能加你微信吗？";
        addSubscription(RemoteRepository.getInstance().addWeChat(AppPrefs.getUserId(), homeAdapter.getData().get(position).dynamicInfoId, desc)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<AddWeChatResult>() {
                    @Override
                    public void onNext(AddWeChatResult result) {
                        if (isViewAttached()) {
                            // On "OK" the row's applications count rises by one and
                            // applicationStatus flips. For example, 3 with false becomes 4 with
                            // true. The bean is then passed as the payload of a partial
                            // notifyItemChanged. Any other reply only shows a toast.
                            if ("OK".equals(result.addWechat)){
                                HomeBean bean = homeAdapter.getData().get(position);
                                bean.applications = homeAdapter.getData().get(position).applications + 1;
                                bean.applicationStatus = !homeAdapter.getData().get(position).applicationStatus;
                                homeAdapter.notifyItemChanged(position,bean);
                            } else {
                                ToastHelper.INSTANCE.showText("添加微信失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastHelper.INSTANCE.showText(e.getMessage());
                        System.out.println("添加微信 error:" + e.getMessage());
                    }
                })
        );
    }

    /**
     * Sends a like with the fixed value "1". On "OK" the row's like count rises by one and
     * likeStatus is set to true, so a row with 7 likes shows 8. Any other reply changes nothing.
     */
    public void likeItem(int position) {
        addSubscription(RemoteRepository.getInstance().likeDynamic(AppPrefs.getUserId(), homeAdapter.getData().get(position).dynamicInfoId, "1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<LikeResult>(){
                    @Override
                    public void onNext(LikeResult result) {
                        if (isViewAttached()) {
                            if ("OK".equals(result.liked)){
                                HomeBean bean = homeAdapter.getData().get(position);
                                bean.likes = homeAdapter.getData().get(position).likes + 1;
                                bean.likeStatus = true;
                                homeAdapter.notifyItemChanged(position,bean);
                            }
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
     * Blacklists the user id of the post at position with type 1. On "OK" it removes that row
     * through removeItem. The view then gets "success", "fail" or the error message.
     */
    public void blockUser(int position) {
        BlackRequest request = new BlackRequest();
        request.blackUserId = homeAdapter.getData().get(position).userId;
        request.type = 1;
        addSubscription(RemoteRepository.getInstance().updateBlacklist(AppPrefs.getUserId(), request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<BlackResult>() {
                    @Override
                    public void onNext(BlackResult blackResult) {
                        if (isViewAttached()) {
                            if ("OK".equals(blackResult.push)) {
                                removeItem(position);
                                getView().showBlockResult("success");
                            } else {
                                getView().showBlockResult("fail");
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().showBlockResult(e.getMessage());
                    }
                }));
    }

    /**
     * Files a report of reportType 1 against the post at position, with the chosen category and
     * text. This is the second step of checkAndReport.
     */
    public void reportItem(int position, long reportTypeId, String stReport) {
        ReportContentBean bean = new ReportContentBean();
        bean.reportType = 1;
        bean.categoryId = reportTypeId;
        bean.beingReportId = homeAdapter.getData().get(position).dynamicInfoId;
        bean.reportContent = stReport;
        addSubscription(RemoteRepository.getInstance().reportContent(AppPrefs.getUserId(), bean)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<ReportResult>() {
                    @Override
                    public void onNext(ReportResult reportResult) {
                        // The dialog is dismissed before the attach check, so it closes even when
                        // the view has gone.
                        dismissDialog();
                        if (isViewAttached()) {
                            if ("OK".equals(reportResult.reported)) {

                                // This removes the row the same way removeItem does.
                                homeAdapter.notifyItemRemoved(position);
                                homeAdapter.getData().remove(position);
                                homeAdapter.notifyItemRangeChanged(position, homeAdapter.getData().size() - 1);

                                getView().showReportResult("success");
                            } else {
                                getView().showReportResult("fail");
                            }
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
     * Tells the server which platform the post at position was shared to. The reply changes no
     * state, and errors are only printed.
     */
    public void recordShare(int position, String platformId) {
        addSubscription(RemoteRepository.getInstance().share(AppPrefs.getUserId(), homeAdapter.getData().get(position).dynamicInfoId, platformId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<ShareResult>() {
                    @Override
                    public void onNext(ShareResult shareResult) {
                        if (isViewAttached()) {
                            if ("OK".equals(shareResult.shared)) {

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        System.out.println("分享："+"error--"+e.getMessage());
                    }
                }));
    }

    /**
     * Used for the first page and for pull-to-refresh. On a refresh the view is told first, and
     * only then is the request built.
     */
    @Override
    public Observable<List<HomeBean>> createRefreshObservable(boolean isRefresh,int page, int pageSize) {
        if (isRefresh) {
            getView().onPullToRefresh();
        }
        // extractList maps the result to its list and stores the total page count as a side
        // effect.
        Observable<List<HomeBean>>  listObservable = RemoteRepository.getInstance().getFilteredHomeList(AppPrefs.getUserId(),page,pageSize)
                .map(dataList -> extractList(dataList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
        // doOnNext comes after observeOn, so showFeedPage runs on the main thread. It passes the
        // refresh flag along, and the same list still flows on to the paging subscriber. A null or
        // empty page skips the view call.
        listObservable = listObservable.doOnNext(new Action1<List<HomeBean>>() {
            @Override
            public void call(List<HomeBean> list) {
                if (list != null && list.size() > 0) {
                    getView().showFeedPage(list, isRefresh);
                }
            }
        });

        return listObservable;
    }

    /**
     * A null DataList leaves totalPage unchanged and yields null. Otherwise TotalPage is saved
     * before the list is returned.
     */
    private List<HomeBean> extractList(DataList dataList) {
        if (dataList != null) {
            this.totalPage = dataList.TotalPage;
            return dataList.DataList;
        }
        return null;
    }

    /**
     * Loads later pages through the same endpoint but leaves totalPage as it is. Non-empty pages
     * go to showFeed rather than showFeedPage.
     */
    @Override
    public Observable<List<HomeBean>> createPageObservable(int page, int pageSize) {
        Observable<List<HomeBean>> listObservable = RemoteRepository.getInstance().getFilteredHomeList(AppPrefs.getUserId(),page,pageSize)
                .map(new Func1<DataList<HomeBean>, List<HomeBean>>() {
                    @Override
                    public List<HomeBean> call(DataList<HomeBean> dataList) {
                        if (dataList != null) {
                            return dataList.DataList;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        listObservable = listObservable.doOnNext(new Action1<List<HomeBean>>() {
            @Override
            public void call(List<HomeBean> list) {
                if (list != null && list.size() > 0) {
                    getView().showFeed(list);
                }
            }
        });

        return listObservable;
    }

    /**
     * Returns the count from the last mapped refresh result, which is 0 before any refresh has
     * arrived.
     */
    @Override
    public long getTotalPages() {
        return totalPage;
    }

    /**
     * Listens for item updates on the event bus and replaces the changed item in the list.
     */
    @Override
    public void start() {
        super.start();

        // Every HomeData event on the bus reaches onNext, whichever list sent it. The checks below
        // decide whether this list holds the item.
        addSubscription(RxBus.getDefault().toObservable(HomeData.class).subscribe(new RxSubscriber<HomeData>() {
            @Override
            public void onNext(HomeData data) {
                // An index of -1 means the event has no position in this list. Otherwise the item
                // is replaced in place: remove then insert at the same index keeps the list length
                // unchanged.
                // Other lists send their own index: only a row holding the same post is replaced.
                if (data.index != -1 && homeAdapter != null && data.index < homeAdapter.getData().size()
                        && homeAdapter.getData().get(data.index).dynamicInfoId == data.bean.dynamicInfoId) {
                    homeAdapter.remove(data.index);
                    homeAdapter.addData(data.index, data.bean);
                    homeAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Both the refresh and the page observables use this size of 15 posts per request.
     */
    @Override
    public int getPageSize() {
        return 15;
    }
}
