/*
 * Shows one conversation and lets the user either send free text or answer an application by
 * agreeing or refusing with a reply. The conversation header arrives as a serialized MessageDetail
 * extra, the presenter delivers the loaded messages to showMessages, and sends go through
 * MessageDetailPresenterImpl. The visible bottom buttons follow replyMode together with the text
 * watcher: an empty box shows the answer buttons the mode allows, and typed text in normal mode
 * shows send instead. Agree and refuse each take two clicks, and the button label tells onClick
 * which step it is on.
 */
package com.welnovel.deer.presentation.home.news.send;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.MessageDetail;
import com.welnovel.deer.data.bean.MessageInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import app.message.detail.MessageDetailPresenter;
import app.message.detail.MessageDetailPresenterImpl;
import app.message.detail.MessageDetailView;
import app.message.detail.MessageListAdapter;
import app.prefs.AppPrefs;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class SendInfoActivity extends MvpLoaderActivity<MessageDetailPresenter> implements MessageDetailView, View.OnClickListener {
    @BindView(R.id.tb)
    public Toolbar tb;

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;
    @BindView(R.id.rl_bottom)
    public RelativeLayout rl_bottom;
    @BindView(R.id.ll_bottom)
    public LinearLayout mBottom;
    @BindView(R.id.et_content)
    public EditText mEditTextContent;
    @BindView(R.id.lv)
    public ListView mListView;

    @BindView(R.id.btn_send)
    public AppCompatButton btn_send;

    @BindView(R.id.btn_agree)
    public AppCompatButton btn_agree;

    @BindView(R.id.btn_refuse)
    public AppCompatButton btn_refuse;

    /**
     * Replaced by the presenter that the loader delivers in onPresenterLoaded.
     */
    public MessageDetailPresenterImpl presenter;

    public MessageListAdapter messageAdapter;

    /**
     * Starts empty and holds locally sent messages; showMessages replaces it with the loaded list.
     */
    public List<MessageInfo> messages = new ArrayList<>();

    public TextWatcher textWatcher;

    public MessageDetail messageDetail;

    /**
     * 0 is normal mode, 1 is agree-with-reply and 2 is refuse-with-reply. Only showWeixinRequired
     * sets it, and the text watcher reads it.
     */
    public int replyMode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_info;
    }

    public final void initView() {
        tb.setNavigationOnClickListener(this::onBackClicked);
        toolbarTitle.setText(messageDetail.nickname);
        // Agree and refuse are hidden when isOrNotApplication is true or flag is 1.
        if (messageDetail.isOrNotApplication || messageDetail.flag == 1) {
            btn_agree.setVisibility(View.GONE);
            btn_refuse.setVisibility(View.GONE);
        } else {
            btn_agree.setVisibility(View.VISIBLE);
            btn_refuse.setVisibility(View.VISIBLE);
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With an empty box, send is hidden and the answer buttons follow the mode:
                // isOrNotApplication hides both, mode 1 shows agree only, mode 2 shows refuse
                // only, and mode 0 shows both.
                if (TextUtils.isEmpty(s)) {
                    btn_send.setVisibility(View.GONE);
                    if (messageDetail.isOrNotApplication) {
                        btn_agree.setVisibility(View.GONE);
                        btn_refuse.setVisibility(View.GONE);
                    } else {
                        if (replyMode == 1) {
                            btn_agree.setVisibility(View.VISIBLE);
                            btn_refuse.setVisibility(View.GONE);
                        } else if (replyMode == 2) {
                            btn_agree.setVisibility(View.GONE);
                            btn_refuse.setVisibility(View.VISIBLE);
                        } else {
                            btn_agree.setVisibility(View.VISIBLE);
                            btn_refuse.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // With text in mode 0, send replaces the answer buttons and is made clickable
                    // again after onClick disabled it. In modes 1 and 2 the relabeled answer
                    // button stays as it is.
                    if (replyMode == 0) {
                        btn_send.setVisibility(View.VISIBLE);
                        btn_send.setClickable(true);
                        btn_agree.setVisibility(View.GONE);
                        btn_refuse.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEditTextContent.addTextChangedListener(textWatcher);
    }

    @NonNull
    @Override
    public MessageDetailPresenter createPresenter() {
        presenter = new MessageDetailPresenterImpl(messageDetail);
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .titleBar(tb)
                .keyboardEnable(true)
                .init();
        // initView reads the nickname and flags from this extra straight away, so the intent must
        // carry it.
        messageDetail = (MessageDetail) getIntent().getSerializableExtra("send_info");

        initView();
        bindOnClickLister(this, new int[]{R.id.btn_send, R.id.btn_agree, R.id.btn_refuse});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so it can no longer fire on this activity's views after
        // destruction.
        mEditTextContent.removeTextChangedListener(textWatcher);
        textWatcher = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refuse:
                // The button label tells which step this is: the plain "refuse" label switches the
                // UI to refuse mode with the saved refuse reason filled in, and the changed label
                // sends the typed reason as reply type 0.
                if ("拒绝".equals(btn_refuse.getText().toString())) {
                    showWeixinRequired(0);
                    mEditTextContent.setText(AppPrefs.getRefuseReason());
                } else {
                    btn_refuse.setClickable(false);
                    String content = mEditTextContent.getText().toString();
                    if (content.length() > 0) {
                        presenter.sendReply(0, content);
                    }
                }
                break;
            case R.id.btn_agree:
                // Disabled before either step; showWeixinRequired(1) is what makes it clickable
                // again.
                btn_agree.setClickable(false);
                // First step: the plain agree label asks the presenter to check the binding.
                // Second step, after showWeixinRequired changed the label: input keys are limited
                // to the characters in reply_allow_hint, then non-empty text is sent as reply type
                // 1.
                if ("同意".equals(btn_agree.getText().toString())) {
                    presenter.checkWeixinBinding();
                } else {
                    mEditTextContent.setKeyListener(DigitsKeyListener
                            .getInstance(getResources().
                                    getString(R.string.reply_allow_hint)));
                    String content = mEditTextContent.getText().toString();
                    if (content.length() > 0) {
                        presenter.sendReply(1, content);
                    }
                }
                break;
            case R.id.btn_send:
                // Disabled until the text watcher sees new text in mode 0, so one tap sends once.
                btn_send.setClickable(false);
                sendMessage();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPresenterLoaded(MessageDetailPresenter presenter) {
        this.presenter = (MessageDetailPresenterImpl) presenter;
        this.presenter.start();
    }

    /**
     * 发送文本消息
     */
    public final void sendMessage() {
        String contString = mEditTextContent.getText().toString();
        if (contString.length() > 0) {
            MessageInfo entity = new MessageInfo();
            entity.sendUserId = AppPrefs.getUserId();
            entity.sendUserHead = AppPrefs.getUserHead();
            entity.sendUserNickname = AppPrefs.getUserNickname();
            entity.sendDateTime = DateUtils.formatNow();
            entity.setMsgType(false);
            entity.content = contString;
            // The message is added to the list right away, before the server answers; onSendResult
            // does not remove it on failure. Before the list has loaded there is no adapter yet, and
            // the loaded list replaces this one.
            messages.add(entity);
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
            // Clearing the box fires the text watcher, which hides send and restores the answer
            // buttons for the current mode.
            mEditTextContent.setText("");
            // Jumps to the last row so the message just added is visible.
            mListView.setSelection(mListView.getCount() - 1);
            presenter.sendMessage(messageDetail.userId, messageDetail.messageId, contString);
            KeyboardUtils.showKeyboard(this);
        }
    }

    @Override
    public void onSendResult(boolean success) {
        // A failure hides the whole bottom bar, so no further reply can be typed here.
        if (!success) {
            rl_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessages(ArrayList<MessageInfo> messageInfos) {
        // Each message is marked as received when its sender differs from the current user and as
        // sent otherwise; with a current user id of 7, a message from 7 is sent and one from 9 is
        // received.
        for (int i = 0; i < messageInfos.size(); i++) {
            if (messageInfos.get(i).sendUserId != AppPrefs.getUserId()) {
                messageInfos.get(i).setMsgType(true);
            } else {
                messageInfos.get(i).setMsgType(false);
            }
        }
        messages = messageInfos;
        // Five or more messages stack from the bottom so the latest ones are visible; fewer start
        // at the top.
        mListView.setStackFromBottom(messages.size() >= 5);
        // The bar is hidden when the last message is from the current user and shown when it is
        // from the other side; an empty list leaves the bar as it was.
        if (messages.size() > 0) {
            if (messages.get(messages.size() - 1).sendUserId == AppPrefs.getUserId()) {
                rl_bottom.setVisibility(View.GONE);
            } else {
                rl_bottom.setVisibility(View.VISIBLE);
            }
        }

        // A new adapter wraps the replaced list; sendMessage later notifies this adapter.
        messageAdapter = new MessageListAdapter(this, messages);
        mListView.setAdapter(messageAdapter);
    }

    /**
     * Puts the screen into answer mode: send is hidden, and a single button is widened to 150 dp,
     * relabeled and made clickable. Type 1 picks agree and mode 1; any other type picks refuse and
     * mode 2. Because the label no longer matches the plain one, the next click takes the sending
     * branch in onClick.
     */
    @Override
    public void showWeixinRequired(int replyType) {
        btn_send.setVisibility(View.GONE);
        if (replyType == 1) {
            //保存并发送
            replyMode = 1;
            btn_refuse.setVisibility(View.GONE);
            btn_agree.setWidth(DensityUtil.dpToPx(this, 150));
            btn_agree.setText("保存并发送");
            btn_agree.setVisibility(View.VISIBLE);
            btn_agree.setClickable(true);
        } else {
            replyMode = 2;
            btn_agree.setVisibility(View.GONE);
            btn_refuse.setWidth(DensityUtil.dpToPx(this, 150));
            btn_refuse.setText("拒绝并发送");
            btn_refuse.setVisibility(View.VISIBLE);
            btn_refuse.setClickable(true);
        }
    }

    /**
     * returns to the previous activity
     */
    private void onBackClicked(View view) {
        // Uses the same back handling as the system back button.
        onBackPressed();
    }
}
