/*
 * Callbacks the detail presenter uses to show the message list, ask for a WeChat binding, and
 * report a send.
 */
package app.message.detail;

import com.welnovel.deer.data.bean.MessageInfo;

import app.mvp.ContextView;

import java.util.ArrayList;

public interface MessageDetailView extends ContextView {

    void showMessages(ArrayList<MessageInfo> list);

    void showWeixinRequired(int type);

    void onSendResult(boolean success);
}
