/*
 * Lists, page by page, the messages that like the current user, and handles row actions: block,
 * report and delete. Paging comes from PagingListPresenter through the two observable factories,
 * the page size and the total page count. likeAdapter is shared by every action; each action reads
 * rows by position and removes them on success. Reporting takes two server calls in order: the
 * text is examined first, and only compliant text is submitted. Network work runs on io with
 * results on the main thread, and each call is registered with addSubscription.
 */
package app.message.like;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.BlackRequest;
import com.welnovel.deer.data.bean.BlackResult;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.DeleteMessage;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.MessageLikeDetail;
import com.welnovel.deer.data.bean.ReportContentBean;
import com.welnovel.deer.data.bean.ReportResult;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.ui.help.CommonViewHolder;

import app.Navigator;
import app.data.remote.RemoteRepository;
import app.prefs.AppPrefs;
import app.paging.PagingListPresenter;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class MessageLikePresenter
        extends PagingListPresenter<ReportView, MessageLikeDetail> implements ReportPresenter {

    public Context context;
    /**
     * Created by the first createAdapter call. removeItem, deleteMessage, submitReport and
     * blockUser all index into its data, so it must exist before they run.
     */
    public BaseQuickAdapter<MessageLikeDetail, CommonViewHolder> likeAdapter;
    /**
     * Set only when a refresh response arrives; page loads keep the last refreshed value.
     */
    public int totalPage;

    public MessageLikePresenter(Context context) {
        this.context = context;
    }

    @Override
    public Observable<List<MessageLikeDetail>> createRefreshObservable(boolean pullToRefresh, int page, int perPage) {
        return RemoteRepository.getInstance()
                .getMessageLikeDetailPage(AppPrefs.getUserId(), page, perPage)
                .map(this::extractList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private List<MessageLikeDetail> extractList(DataList<MessageLikeDetail> dataList) {
        // This is a side effect inside map: it records the server's TotalPage before passing the
        // rows on.
        totalPage = dataList.TotalPage;
        return dataList.DataList;
    }

    @Override
    public Observable<List<MessageLikeDetail>> createPageObservable(int page, int perPage) {
        return RemoteRepository.getInstance()
                .getMessageLikeDetailPage(AppPrefs.getUserId(), page, perPage)
                .<List<MessageLikeDetail>>map(dataList -> dataList.DataList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public int getPageSize()  { return 15; }

    @Override
    public long getTotalPages() { return totalPage; }

    @Override
    public BaseQuickAdapter createAdapter(List<MessageLikeDetail> data) {
        // The adapter is built once, and later calls only swap its data, so the same instance
        // stays in use.
        if (likeAdapter == null) {
            likeAdapter = new MessageLikeAdapter(data);
        } else {
            likeAdapter.setNewData(data);
        }

        // The click listener is set on every call. The position indexes the current data to get
        // dynamicInfoId and is also passed to openComment.
        likeAdapter.setOnItemClickListener((adapter, view, position) -> {
            Navigator.openComment(context, position, likeAdapter.getData().get(position).dynamicInfoId);
        });

        return likeAdapter;
    }

    /**
     * 删除列表条目
     * @param position 删除位置
     */
    public final void removeItem(int position) {
        // The view is told before the row leaves the list. The range from position onward is then
        // redrawn with a count of the new size minus one. Example: with 5 rows, removing position
        // 2 leaves 4 rows and calls notifyItemRangeChanged(2, 3).
        likeAdapter.notifyItemRemoved(position);
        likeAdapter.getData().remove(position);
        likeAdapter.notifyItemRangeChanged(position, likeAdapter.getData().size() - 1);
    }

    /**
     * 同一用户删除全部条目
     * @param position 操作位置
     */
    public final void removeItemsByUser(int position) {
        // The user id is read before anything is removed, and every row with that id is gathered.
        // Example: users [7, 3, 7] with position 2 removes both rows for 7 and keeps the row for
        // 3.
        long userId = likeAdapter.getData().get(position).userId;

        List<MessageLikeDetail> tempList = new ArrayList<>();
        for (MessageLikeDetail detail : likeAdapter.getData()) {
            if (detail.userId == userId) {
                tempList.add(detail);
            }
        }

        if (tempList.size() > 0) {
            likeAdapter.getData().removeAll(tempList);
            // Same-user rows may sit anywhere in the list, so the whole list is redrawn.
            likeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除消息
     * @param position 删除位置
     */
    public final void deleteMessage(int position) {
        // The messageId is read when the request starts. The same position number is reused to
        // remove the row when the reply arrives.
        addSubscription(RemoteRepository.getInstance()
                .deleteConversation(AppPrefs.getUserId(),
                        likeAdapter.getData().get(position).messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteMessage>() {
                    @Override
                    public void onNext(DeleteMessage deleteMessage) {
                        if (isViewAttached()) {
                            // Only "OK" in deleteResult removes the row; other values and errors
                            // leave it and show a toast.
                            if ("OK".equals(deleteMessage.deleteResult)) {
                                removeItem(position);
                            } else {
                                ToastHelper.INSTANCE.showText("删除失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastHelper.INSTANCE.showText("删除失败！error: " + e.getMessage());
                    }
                }));
    }

    /**
     * 举报
     * @param reportContent 举报内容
     * @param position 举报位置
     * @param reportTypeId 举报类型id
     */
    public void reportMessage(String reportContent, int position, long reportTypeId) {
        // The dialog stays open through both steps; it is closed on a noncompliant result, by
        // submitReport, or on a failed check or an error.
        showDialog();
        // In the first step, the report text goes to the examine call with the user's id, phone,
        // AppPrefs.getLoginCp and the channel.
        addSubscription(RemoteRepository.getInstance()
                .examine(AppPrefs.getUserId(),
                        AppPrefs.getUserPhone(),
                        AppPrefs.getLoginCp(),
                        ChannelHelper.INSTANCE.getChannel(AppContext.getContext()),
                        reportContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                    @Override
                    public void onNext(HttpResult<ExamineBean> result) {
                        if (isViewAttached()) {
                            if (result.isSuccessful()) {
                                // A successful call still needs a compliant verdict. A
                                // noncompliant verdict and an unsuccessful call both show the
                                // server's message.
                                if (result.data.isCOMPLIANCE()) {
                                    submitReport(position, reportTypeId, reportContent);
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

    /**
     * 举报操作
     * @param position 举报位置
     * @param reportTypeId 举报类型id
     * @param reportContent 举报内容
     */
    public void submitReport(int position, long reportTypeId, String reportContent) {
        ReportContentBean bean = new ReportContentBean();
        // reportType is fixed to 2 for every report made here. The reported party is the row's
        // user, and the category is the type the user picked.
        bean.reportType = 2;
        bean.categoryId = reportTypeId;
        bean.beingReportId = likeAdapter.getData().get(position).userId;
        bean.reportContent = reportContent;

        addSubscription(RemoteRepository.getInstance()
                .reportContent(AppPrefs.getUserId(), bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ReportResult>() {
                    @Override
                    public void onNext(ReportResult result) {
                        // The dialog opened by reportMessage is dismissed before the attached
                        // check, so it closes even when the view is gone.
                        dismissDialog();
                        if (isViewAttached()) {
                            if ("OK".equals(result.reported)) {
                                // A successful report removes only the reported row, whereas
                                // blocking removes every row from that user.
                                removeItem(position);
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
                        // The raw error text goes to the same callback as "success" and "fail", so
                        // the view must handle any text there.
                        getView().showReportResult(e.getMessage());
                    }
                }));
    }

    /**
     * 获取举报类型列表
     */
    public void loadReportTypes() {
        addSubscription(RemoteRepository.getInstance()
                .getReportTypes(AppPrefs.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DataList<ReportType>>() {
                    @Override
                    public void onNext(DataList<ReportType> types) {
                        if (isViewAttached()) {
                            getView().showReportTypes(types.DataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures are only printed, so the view gets neither the types nor any
                        // notice.
                        System.out.println("获取举报类型列表: error--" + e.getMessage());
                    }
                }));
    }

    /**
     * 用户操作处理
     * @param position 操作位置
     * @param action 操作类型
     */
    public void onItemAction(int position, int action) {
        // Action 0 asks to block, 1 opens the report dialog, 2 deletes at once; any other value is
        // ignored.
        switch (action) {
            case 0:
                // 拉黑
                getView().onBlockClicked(position);
                break;
            case 1:
                // 举报
                getView().onReportClicked(position);
                break;
            case 2:
                // 删除消息列表
                deleteMessage(position);
                break;
        }
    }

    /**
     * 拉黑此人
     * @param position 操作位置
     */
    public void blockUser(int position) {
        BlackRequest request = new BlackRequest();
        // The blocked user is the row's user, and type is fixed to 1 for every block request.
        request.blackUserId = likeAdapter.getData().get(position).userId;
        request.type = 1 ;

        addSubscription(RemoteRepository.getInstance()
                .updateBlacklist(AppPrefs.getUserId(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BlackResult>() {
                    @Override
                    public void onNext(BlackResult result) {
                        if (isViewAttached()) {
                            // For this call the status is read from the push field. "OK" removes
                            // every row from that user, not just the tapped one.
                            if ("OK".equals(result.push)) {
                                removeItemsByUser(position);
                                getView().showBlockResult("success");
                            } else {
                                getView().showBlockResult("fail");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // As with reports, errors pass their message text into the result
                        // callback.
                        getView().showBlockResult(e.getMessage());
                    }
                }));
    }
}
