/*
 * Drives the detail screen for one dynamic: start loads the dynamic itself, its comments are paged
 * 15 at a time, and separate methods fetch report categories, like the dynamic, toggle likes on
 * comments, and post or report comments. Every request goes through RemoteRepository on the io
 * scheduler, is observed on the main thread and is registered with addSubscription. Each onNext
 * checks isViewAttached before calling the view. Posting and reporting both go through
 * checkAndReport, which sends the text to examine first and calls postComment or reportComment
 * only when the text is judged compliant. The shared CommentAdapter rows and the HomeBean passed
 * in are changed in place and then handed back to the view.
 */
package app.dynamic;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.CommentBean;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.LikeResult;
import com.welnovel.deer.data.bean.ReleaseResult;
import com.welnovel.deer.data.bean.ReportContentBean;
import com.welnovel.deer.data.bean.ReportResult;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.presentation.comment.CommentAdapter;

import app.data.remote.RemoteRepository;
import app.paging.PagingListPresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.KvStore;
import app.util.ToastHelper;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class DynamicDetailPresenter
        extends PagingListPresenter<DynamicView, CommentBean>
        implements DynamicPresenter {

    /**
     * Id of the dynamic whose detail and comment pages are requested; fixed at construction.
     */
    public long dynamicId;
    public CommentAdapter commentAdapter;
    /**
     * Total comment pages, written only by extractData during a refresh.
     */
    public int totalPage;
    /**
     * Coordinates sent with the detail request; the constructor overwrites these 0 initial values.
     */
    public double longitude = 0;
    public double latitude = 0;


    public DynamicDetailPresenter(Context context, long dynamicId) {
        this.dynamicId = dynamicId;
        // The stored coordinates are strings. A missing key yields "0", which parses to 0.0, while
        // a stored value that is not a number makes parseDouble throw NumberFormatException and
        // the constructor fail.
        String lon = KvStore.INSTANCE.getStringOrDefault("user_longitude", "0");
        String lat = KvStore.INSTANCE.getStringOrDefault("user_latitude", "0");
        longitude = Double.parseDouble(lon);
        latitude = Double.parseDouble(lat);
    }


    @Override
    public BaseQuickAdapter createAdapter(List<CommentBean> data) {
        // A single CommentAdapter is kept so that toggleLike, which looks rows up by position,
        // works on the list currently shown.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(data);
        } else {
            commentAdapter.setNewData(data);
        }
        // The adapter's listener callback is routed to toggleLike, which receives a row position.
        commentAdapter.setListener(this::toggleLike);
        return commentAdapter;
    }

    /**
     * 获取动态详情
     */
    public void loadDynamicDetail() {
        // The result goes straight to showDynamicDetail; a failure is only shown as a toast of the
        // exception message.
        addSubscription(RemoteRepository.getInstance()
                .getDynamicDetail(AppPrefs.getUserId(), dynamicId, longitude, latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {
                    @Override
                    public void onNext(HomeBean item) {
                        if (isViewAttached()) {

                            getView().showDynamicDetail(item);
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
     * 获取举报列表
     */

    public void loadReportTypes() {
        // Failures here are printed to standard output only; the view is not told.
        addSubscription(RemoteRepository.getInstance()
                .getReportTypes(AppPrefs.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DataList<ReportType>>() {
                    @Override public void onNext(DataList<ReportType> reportTypeDataList) {
                        if (isViewAttached()) {
                            getView().showReportTypes(reportTypeDataList.DataList);
                        }
                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println("获取举报类型列表: error--" + e.getMessage());
                    }
                }));
    }

    /**
     * Records TotalPage as a side effect so getTotalPages reflects the latest refresh, then passes
     * on only the rows.
     */
    private List<CommentBean> extractData(DataList<CommentBean> data) {
        totalPage = data.TotalPage;
        return data.DataList;
    }

    @Override
    public Observable<List<CommentBean>> createRefreshObservable(
            boolean forceUpdate,
            int page,
            int pageSize) {
        // Unlike createPageObservable, this path goes through extractData and so updates
        // totalPage.
        return RemoteRepository.getInstance()
                .getCommentPage(AppPrefs.getUserId(), dynamicId,page, pageSize)
                .map(data -> extractData(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<CommentBean>> createPageObservable(int page, int pageSize) {
        return RemoteRepository.getInstance()
                .getCommentPage(AppPrefs.getUserId(),dynamicId, page, pageSize)
                .<List<CommentBean>>map(data -> data.DataList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 点赞or取消点赞评论区内容
     */

    public void toggleLike(int position) {
        // The row is read once here, and isOrNotLikes must not be null because equals is called on
        // it. The request asks for the opposite of the current flag: "1" becomes "0", and anything
        // else becomes "1".
        CommentBean commentBean = commentAdapter.getData().get(position);
        addSubscription(RemoteRepository.getInstance().likeComment(
                AppPrefs.getUserId(),
                commentBean.commentId,
                 commentBean.isOrNotLikes.equals("1")? "0" : "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LikeResult>() {
                    @Override
                    public void onNext(LikeResult likeResult) {
                        // The comment is updated only when the response's likes field is "OK";
                        // otherwise nothing changes locally.
                        if (isViewAttached() && "OK".equals(likeResult.likes)) {
                            // While the row at position is still commentBean, the count is
                            // adjusted from the old flag before the flag is flipped below;
                            // swapping the two statements would move the count the wrong way.
                            // Example: flag "1" with 5 likes becomes 4 likes and flag "0", and
                            // flag "0" with 5 likes becomes 6 likes and flag "1".
                            commentBean.likes = commentAdapter
                                    .getData()
                                    .get(position).isOrNotLikes
                                    .equals("1") ?
                                    commentAdapter.getData().get(position).likes - 1 :
                                    commentAdapter.getData().get(position).likes + 1;
                            commentBean.isOrNotLikes = commentAdapter
                                    .getData()
                                    .get(position).isOrNotLikes
                                    .equals("0") ?
                                    "1" : "0";
                            commentAdapter.notifyItemChanged(position,commentBean);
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
     * 评论动态
     */

    public void postComment(HomeBean homeBean, String comment_content) {
        // Called by checkAndReport once the text passes examine, which is why this method closes
        // that method's dialog.
        addSubscription(RemoteRepository.getInstance().postRelease(
                AppPrefs.getUserId(),
                homeBean.dynamicInfoId,
                comment_content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ReleaseResult>() {
                    @Override
                    public void onNext(ReleaseResult releaseResult) {
                        if (isViewAttached()) {
                            // The loading dialog is closed on any reply, successful or not.
                            dismissDialog();
                            if ("OK".equals(releaseResult.release)) {
                                // The counts are kept on the caller's HomeBean locally rather than
                                // reloaded, and the same object is passed back to
                                // showDynamicUpdate.
                                homeBean.comments++;
                                homeBean.isComment = true;
                                getView().showDynamicUpdate(homeBean);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));
    }

    /**
     * 点赞非评论动态
     */

    public void likeDynamic(HomeBean homeBean) {
        // Only a like ("1") is ever sent; an already liked dynamic returns at once, so this method
        // cannot unlike.
        if (homeBean.likeStatus) {
            return;
        }
        addSubscription(RemoteRepository.getInstance()
                .likeDynamic(AppPrefs.getUserId(), homeBean.dynamicInfoId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LikeResult>() {
                    @Override public void onNext(LikeResult likeResult) {
                        // This response reports its outcome in liked, not in the likes field that
                        // toggleLike checks.
                        if (isViewAttached() && "OK".equals(likeResult.liked)) {
                            homeBean.likes++;
                            homeBean.likeStatus = true;
                            getView().showDynamicUpdate(homeBean);
                        }
                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));
    }

    /**
     * 审核内容，通过后发表评论（commentId 为 -1）或举报
     */
      public void checkAndReport(String content,
                                 HomeBean item,
                                 long commentId) {
        // The dialog stays open until postComment or reportComment finishes, or until the content
        // is rejected or the check fails.
        showDialog();
        // The examine request carries the user id, phone, getLoginCp value and channel along with
        // the text.
        addSubscription(RemoteRepository.getInstance().examine(AppPrefs.getUserId(),
                AppPrefs.getUserPhone(),
                AppPrefs.getLoginCp(),
                ChannelHelper.INSTANCE.getChannel(AppContext.getContext()),
                content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                    @Override
                    public void onNext(HttpResult<ExamineBean> examineBeanHttpResult) {
                        if (isViewAttached()) {
                            if (examineBeanHttpResult.isSuccessful()) {

                                if (examineBeanHttpResult.data.isCOMPLIANCE()) {
                                    // A commentId of -1 marks a new comment on item; any other
                                    // value reports that comment, naming item.userId as the
                                    // reported user and the text as the reason.
                                    if (commentId==-1) {
                                        postComment(item,content);
                                    } else {
                                        reportComment(item.userId,commentId,content);
                                    }
                                } else {
                                    // Rejected text and unsuccessful responses both surface
                                    // examineBeanHttpResult.message as a toast.
                                    ToastHelper.INSTANCE.showText(examineBeanHttpResult.message);
                                    dismissDialog();
                                }
                            } else {
                                ToastHelper.INSTANCE.showText(examineBeanHttpResult.message);
                                dismissDialog();
                            }
                        }
                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));
    }
    /**
     * 举报评论区内容
     */

    public void reportComment(long userId, long commentId, String reason) {
        // Uses reportType 2, with categoryId holding the comment id and beingReportId the user
        // passed in.
        ReportContentBean reportContentBean = new ReportContentBean();
        reportContentBean.reportType = 2 ;
        reportContentBean.categoryId = commentId ;
        reportContentBean.beingReportId = userId ;
        reportContentBean.reportContent = reason ;
        addSubscription(RemoteRepository.getInstance()
                .reportContent(AppPrefs.getUserId(), reportContentBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ReportResult>() {
                    @Override
                    public void onNext(ReportResult reportResult) {
                        // The dialog is closed before the attach check, so it is dismissed even if
                        // the view has gone.
                        dismissDialog();
                        if (isViewAttached()) {
                            // Only a reported value of "OK" counts as success; the view gets
                            // "success", "fail" or, on error, the exception message.
                            if ("OK".equals(reportResult.reported)) {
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
     * Comment pages are requested 15 rows at a time.
     */
    @Override public int getPageSize() {
        return 15;
    }

    @Override public long getTotalPages() {
        return totalPage;
    }


    /**
     * After the base start logic runs, the dynamic's own detail is requested.
     */
    @Override public void start() {
        super.start();
        loadDynamicDetail();
    }
}
