/*
 * Loads the signed-in user's message list page by page and carries out row actions: accept or
 * refuse a request, block, report, delete and mark all read. Each request goes through
 * RemoteRepository on the io scheduler, is observed on the main thread and is registered with
 * addSubscription. Row actions take a data index into messageAdapter, so createAdapter must have
 * run before any of them. Accept and refuse events come back from the adapter through the
 * OnReplyListener set in createAdapter, and successful replies end in a row deletion or a list
 * refresh.
 */
package app.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.BlackRequest;
import com.welnovel.deer.data.bean.BlackResult;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.DeleteMessage;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.MessageAll;
import com.welnovel.deer.data.bean.MessageDetail;
import com.welnovel.deer.data.bean.ReplyResult;
import com.welnovel.deer.data.bean.ReportContentBean;
import com.welnovel.deer.data.bean.ReportResult;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.data.bean.UpdateAllBean;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.home.news.send.SendInfoActivity;

import app.paging.PagingPresenter;
import app.paging.PagingListPresenter;
import app.data.remote.RemoteRepository;
import app.rx.RxSubscriber;
import app.rx.RxBus;
import app.model.EmptyState;
import app.imageselect.listener.OnReplyListener;
import app.prefs.AppPrefs;
import app.util.ChannelHelper;
import app.util.ToastHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;

public class MessagePresenter extends PagingListPresenter<MessageView, MessageDetail> implements PagingPresenter<MessageView> {
    /**
     * Created by the first createAdapter call and reused afterwards; every row action indexes into
     * its data.
     */
    public MessageAdapter messageAdapter;
    /**
     * Written only by extractItems, so it holds TotalPage from the latest refresh response and
     * stays 0 until one arrives.
     */
    public int totalPage;

    /**
     * Next-page loads keep only the items and leave totalPage unchanged, so it keeps the value
     * from the last refresh.
     */
    @Override
    public Observable<List<MessageDetail>> createPageObservable(int page, int pageSize) {
        return RemoteRepository.getInstance().getMessageDetailPage(AppPrefs.getUserId(), page, pageSize)
                .<List<MessageDetail>>map((DataList<MessageDetail> dataList) ->  dataList.DataList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Records the server's page count as a side effect of mapping a refresh response to its items.
     */
    private List<MessageDetail> extractItems(DataList<MessageDetail> list){
        totalPage = list.TotalPage;
        return list.DataList;
    }

    /**
     * Page size for the message list; the one-page system-message request uses it too.
     */
    @Override
    public int getPageSize() {
        return 20;
    }

    /**
     * useCache is read only to decide whether to reload the system-message summary along with the
     * first page; the page request is the same either way.
     */
    @Override
    public Observable<List<MessageDetail>> createRefreshObservable(boolean useCache, int page, int pageSize) {
        if (useCache) {
            loadSystemMessages();
        }
      return RemoteRepository.getInstance().getMessageDetailPage(AppPrefs.getUserId(), page, pageSize)
                .map(this::extractItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reuses the existing adapter and swaps in the new data, so the same instance survives
     * refreshes; both listeners are set again on each call.
     */
    @Override
    public BaseQuickAdapter createAdapter(List<MessageDetail> items) {
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(items);
        } else {
            messageAdapter.setNewData(items);
        }
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // a row (after the list's header row) opens its conversation
                view.getContext().startActivity(new Intent(view.getContext(), SendInfoActivity.class).putExtra("send_info", messageAdapter.getData().get(position - 1)));
            }
        });
        // onReply passes the status and text through unchanged, while onAccept first checks for a
        // stored id.
        messageAdapter.setListener(new OnReplyListener() {
            @Override
            public void onReply(int position, String flag, String weixinId) {
                replyMessage(position, flag, weixinId);
            }

            @Override
            public void onAccept(int position, String status) {
                // The accept callback carries the status "1". If the user already has a stored
                // WeChat id, it is sent straight away; otherwise the row switches into id-entry
                // mode.
                loadWeixinId(AppPrefs.getUserId(), position, status);
            }
        });
        return messageAdapter;
    }

    /**
     * Gives the paging base the page count from the latest refresh.
     */
    @Override
    public long getTotalPages() {
        return totalPage;
    }

    /**
     * After the base start, loads the system-message summary and listens for EmptyState events on
     * the bus.
     */
    @Override
    public void start() {
        super.start();
        loadSystemMessages();
        addSubscription(RxBus.getDefault().toObservable(EmptyState.class)
                .subscribe(new RxSubscriber<EmptyState>() {
                    @Override
                    public void onNext(EmptyState emptyState) {
                        // Calling with useCache true reloads the system messages; the returned
                        // observable is not subscribed here, so no page request follows from it.
                        createRefreshObservable(true, 1, getPageSize());
                    }
                }));
    }

    /**
     * Fetches page 1 of the all-message endpoint and shows only its like field; errors are printed
     * and not shown to the user.
     */
    public final void loadSystemMessages(){
        addSubscription(RemoteRepository.getInstance().getAllMessagePage(AppPrefs.getUserId(), 1, getPageSize())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<MessageAll>() {
                    @Override
                    public void onNext(MessageAll messageAll) {
                        if (isViewAttached()) {
                            getView().showSystemMessage(messageAll.like);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println("获取系统消息：error--" + e.getMessage());
                    }
                }));
    }

    /**
     * Fetches the report categories and hands their list to showReportTypes for the view to
     * display.
     */
    public void loadReportTypes() {
        addSubscription(RemoteRepository.getInstance().getReportTypes(AppPrefs.getUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DataList<ReportType>>() {
                    @Override
                    public void onNext(DataList<ReportType> reportTypeDataList) {
                        if (isViewAttached()) {
                            getView().showReportTypes(reportTypeDataList.DataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println("获取举报类型列表: error--" + e.getMessage());
                    }
                }));
    }

    /**
     * Types 0 and 1 only open the block or report prompt in the view, type 2 deletes at once, and
     * any other type does nothing.
     */
    public void handleAction(int position, int type) {
        switch (type) {
            case 0 :
                getView().onBlockClicked(position);
                break;
            case 1 :
                getView().onReportClicked(position);
                break;
            case 2 :
                //删除消息
                deleteMessage(position);
                break;
        }
    }

    /**
     * Fetches the user's own profile to see whether an id is stored. For example, status "1" with
     * a stored id calls replyMessage(position, "1", id), which sends it as weixinId. An empty id
     * instead puts only this row into id-entry mode, where the adapter's send button later calls
     * onReply with the typed id.
     */
    public final void loadWeixinId(long userId, final int position, String status) {
        addSubscription(RemoteRepository.getInstance().loadUserInfo(userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (isViewAttached()) {
                            if (TextUtils.isEmpty(userInfo.userInfo.weixinId)) {
                                for (int i = 0; i < messageAdapter.getData().size(); i++) {
                                    messageAdapter.getData().get(i).isShowEdt = i == position;
                                    messageAdapter.getData().get(i).isShowEdt2 = false;
                                }
                                messageAdapter.notifyDataSetChanged();
                            } else {
                                replyMessage(position, status, userInfo.userInfo.weixinId);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println("获取微信号：error--" + e.getMessage());
                    }
                }));
    }

    /**
     * param1 is split by status: with "1" it is the id and the reason is empty; with any other
     * status it is the reason and the id is empty. Example: ("0", "busy") sends refuseReason
     * "busy" and weixinId "". The messageId is read from the row at position when the call is
     * made.
     */
    public final void replyMessage(final int position, String status, String param1) {
        final String refuseReason = "1".equals(status)? "": param1;
        final String weixinId = "1".equals(status)? param1: "";
        addSubscription(RemoteRepository.getInstance().replyMessage(AppPrefs.getUserId(),
                messageAdapter.getData().get(position).messageId, status, refuseReason, weixinId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ReplyResult>() {
                    @Override
                    public void onNext(ReplyResult replyResult) {
                        if (isViewAttached()) {
                            if ("OK".equals(replyResult.reply)) {
                                // A successful refusal stores the reason, which prefills the next
                                // refusal, and then deletes the message with a second request; an
                                // accepted reply refreshes the list instead.
                                if ("0".equals(status)) {
                                    AppPrefs.setRefuseReason(param1);
                                    deleteMessage(position);
                                } else {
                                    getView().refresh();
                                }
                            } else {
                                // Any reply other than OK shows a failure toast and reloads the
                                // list.
                                ToastHelper.INSTANCE.showText("同意或拒绝失败!");
                                getView().refresh();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastHelper.INSTANCE.showText("同意或拒绝失败：error = " + e.getMessage());
                        getView().refresh();
                    }
                }));
    }

    /**
     * Adds the row's sender to the blacklist with type 1 and removes the row locally on OK.
     * showBlockResult receives "success", "fail" or the exception message.
     */
    public void blockUser(final int position) {
        BlackRequest request = new BlackRequest();
        request.blackUserId = messageAdapter.getData().get(position).userId;
        request.type = 1;
        addSubscription(RemoteRepository.getInstance().updateBlacklist(AppPrefs.getUserId(), request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BlackResult>() {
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
     * Sends a report with reportType 2 against the row's sender under category typeId.
     * dismissDialog runs before the attach check, so it closes the progress dialog opened in
     * checkAndReport whether or not the view is still attached.
     */
    public void reportUser(final int position, long typeId, String content) {
        ReportContentBean report = new ReportContentBean();
        report.reportType = 2;
        report.categoryId = typeId;
        report.beingReportId = messageAdapter.getData().get(position).userId;
        report.reportContent = content;

        addSubscription(RemoteRepository.getInstance().reportContent(AppPrefs.getUserId(), report)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ReportResult>() {
                    @Override
                    public void onNext(ReportResult reportResult) {
                        dismissDialog();
                        if (isViewAttached()) {
                            if ("OK".equals(reportResult.reported)) {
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
                        getView().showReportResult(e.getMessage());
                    }
                }));
    }

    /**
     * Runs the report text through a content check first and reports only when it is compliant. On
     * a non-compliant or failed check, an unsuccessful response or a request error the dialog is
     * closed.
     */
    public void checkAndReport(final String s, final int position, final long typeId) {
        // On the compliant path the dialog stays open across both requests and is closed by
        // reportUser's response.
        showDialog();
        addSubscription(RemoteRepository.getInstance().examine(AppPrefs.getUserId(), AppPrefs.getUserPhone(),
                AppPrefs.getLoginCp(), ChannelHelper.INSTANCE.getChannel(AppContext.getContext()),s)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                    @Override
                    public void onNext(HttpResult<ExamineBean> httpResult) {
                        if (isViewAttached()) {
                            if (httpResult.isSuccessful()) {
                                if (httpResult.data.isCOMPLIANCE()) {
                                    reportUser(position, typeId, s);
                                } else {
                                    ToastHelper.INSTANCE.showText(httpResult.message);
                                    dismissDialog();
                                }
                            } else {
                                ToastHelper.INSTANCE.showText(httpResult.message);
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
     * Deletes the row's message on the server and removes the row only when the response says OK;
     * both handleAction type 2 and a successful refusal lead here.
     */
    public final void deleteMessage(final int position) {
        addSubscription(RemoteRepository.getInstance().deleteMessage(AppPrefs.getUserId(),
                messageAdapter.getData().get(position).messageId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteMessage>() {
                    @Override
                    public void onNext(DeleteMessage deleteMessage) {
                        if (isViewAttached()) {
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
     * Notifies the removal before dropping the item, then asks for the rows from position onward
     * to be rebound. Example: with 5 items and position 1, the list shrinks to 4 and
     * notifyItemRangeChanged(1, 3) is sent.
     */
    public final void removeItem(int position) {
        messageAdapter.notifyItemRemoved(position);
        messageAdapter.getData().remove(position);
        messageAdapter.notifyItemRangeChanged(position, messageAdapter.getData().size() - 1);
    }

    /**
     * Marks all of the user's messages read with one request and refreshes the list when the
     * status is OK and the view is attached.
     */
    public void markAllRead(boolean readStatus, final int position) {
        addSubscription(RemoteRepository.getInstance().getUpdateAll(AppPrefs.getUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateAllBean>() {
                    @Override
                    public void onNext(UpdateAllBean updateAllBean) {
                        if ("OK".equals(updateAllBean.updateStatus)) {
                            if (isViewAttached()) {
                                getView().refresh();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastHelper.INSTANCE.showText("标记全部已读失败：error = " + e.getMessage());
                    }
                }));
    }
}
