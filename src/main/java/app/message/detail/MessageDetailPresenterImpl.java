/*
 * Drives a private-message conversation screen for the MessageDetail given at construction. start
 * loads the conversation. Every request here runs on the io scheduler, delivers its result on the
 * Android main thread, and is registered through addSubscription. Results reach the view only
 * while it is attached, and failures become toasts or console output. checkWeixinBinding and
 * sendReply form a chain: agreeing needs the current user's WeChat id, so the check either asks
 * the view to require a binding or sends the reply with that id.
 */
package app.message.detail;

import android.text.TextUtils;

import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.MessageDetail;
import com.welnovel.deer.data.bean.MessageInfo;
import com.welnovel.deer.data.bean.ReplyResult;
import com.welnovel.deer.data.bean.SendResult;
import com.welnovel.deer.data.bean.UserInfo;

import app.data.remote.RemoteRepository;
import app.prefs.AppPrefs;
import app.paging.SubscribePresenter;
import app.rx.RxSubscriber;
import app.util.ToastHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageDetailPresenterImpl
        extends SubscribePresenter<MessageDetailView> implements MessageDetailPresenter {

    /**
     * The conversation being shown. Its userId picks the other party when loading, and its
     * messageId names the message that sendReply answers.
     */
    public MessageDetail detail;

    public MessageDetailPresenterImpl(MessageDetail detail) {
        super();
        this.detail = detail;
    }

    @Override
    public void start() {
        super.start();
        isViewAttached();
        loadMessages(detail);
    }

    public void loadMessages(MessageDetail detail) {
        // Only page 1, with 100 rows between the other party and the current user, is ever
        // requested, so rows beyond that one page are never fetched.
        addSubscription(RemoteRepository.getInstance()
                .getMessageInfoPage(detail.userId, AppPrefs.getUserId(), 1, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DataList<MessageInfo>>() {
                    @Override
                    public void onNext(DataList<MessageInfo> dataList) {
                        if (isViewAttached()) {
                            getView().showMessages(dataList.DataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load leaves the view as it was and only shows a toast with the
                        // error text.
                        ToastHelper.INSTANCE.showText("消息列表失败：error = " + e.getMessage());
                    }
                }));
    }

    /**
     * 检测是否绑定微信
     */
    public void checkWeixinBinding() {
        addSubscription(RemoteRepository.getInstance()
                .loadUserInfo(AppPrefs.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (isViewAttached()) {
                            // A null or empty weixinId both count as unbound. In that case the
                            // view is asked with type 1, the same code sendReply uses for
                            // agreeing.
                            if(TextUtils.isEmpty(userInfo.userInfo.weixinId)) {
                                // 未绑定微信
                                getView().showWeixinRequired(1);
                            } else {
                                // 已绑定，进行同意操作
                                sendReply(1, userInfo.userInfo.weixinId);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures are only printed, so neither the binding prompt nor the reply
                        // happens and the user sees nothing.
                        System.out.println("获取微信号：error--" + e.getMessage());
                    }
                })
        );
    }

    /***
     * 同意或拒绝
     * @param action 1 同意 0 拒绝
     * @param replyStr 拒绝理由或微信号
     */
    public void sendReply(int action, String replyStr) {
        // The action decides which slot replyStr fills. For 1 it goes in the last slot as the
        // WeChat id and the reason is empty; otherwise it is the reason and the last slot is
        // empty. Example: sendReply(0, "busy") sends "0", reason "busy", id "".
        addSubscription(RemoteRepository.getInstance()
                .replyMessage(
                        AppPrefs.getUserId(), detail.messageId,
                        String.valueOf(action),
                        action == 1 ? "" : replyStr,
                        action == 1 ? replyStr : "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ReplyResult>() {
                    @Override
                    public void onNext(ReplyResult replyResult) {
                        if (isViewAttached()) {
                            // Only a reply of exactly "OK" has any effect; any other value is
                            // dropped without feedback.
                            if ("OK".equals(replyResult.reply)) {
                                if (action == 0) {
                                    // A refusal stores its reason in the app prefs, while an
                                    // agreement instead reloads the first page of the
                                    // conversation.
                                    AppPrefs.setRefuseReason(replyStr);
                                } else {
                                    loadMessages(detail);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastHelper.INSTANCE.showText("同意或拒绝失败：error = " + e.getMessage());
                    }
                }));
    }

    /**
     * 发送私信
     */
    public void sendMessage(long attacheType, long voiceLength, String content) {
        // The caller passes detail.userId and detail.messageId in the first two slots; the request
        // names the conversation, and so its recipient, by that messageId.
        addSubscription(RemoteRepository.getInstance()
                .sendMessage(AppPrefs.getUserId(), attacheType, voiceLength, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<SendResult>() {
                    // The request carries the current user, attachment type, voice length and
                    // content. An "OK" reply goes to the view through onSendResult, and any other
                    // reply shows a toast.
                    @Override
                    public void onNext(SendResult sendResult) {
                        if (isViewAttached()) {
                            if ("OK".equals(sendResult.send)) {
                                getView().onSendResult(false);
                            } else {
                                ToastHelper.INSTANCE.showText("发送消息失败!");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastHelper.INSTANCE.showText("发送消息失败：error = " + e.getMessage());
                    }
                }));
    }

}
