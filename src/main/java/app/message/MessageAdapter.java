/*
 * Binds each MessageDetail to a message row showing the avatar, name, unread count and content,
 * plus accept and refuse controls. The visible labels and input areas follow the row's flag,
 * flag2, isShowEdt and isShowEdt2 fields. The two reply buttons decide what to do from their
 * current label text, so convert writes the labels and the click handlers read them back. Handlers
 * turn layout positions into data indexes by subtracting one and report to the OnReplyListener
 * that MessagePresenter.createAdapter sets; with no listener, clicks change the row but report
 * nothing.
 */
package app.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.MessageDetail;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import app.Navigator;
import app.imageselect.listener.OnReplyListener;
import app.prefs.AppPrefs;
import app.util.DensityUtil;
import app.util.KeyboardUtils;
import app.util.ToastHelper;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageDetail> {
    /**
     * Cross-fade created in the constructor and applied to every avatar load.
     */
    public DrawableTransitionOptions transition;
    /**
     * Avatar decode size in pixels: 44dp converted with the application context when the adapter
     * is created, used for both width and height.
     */
    public int avatarSize = DensityUtil.dp2px(AppContext.getContext(), 44f);
    /**
     * Shared by all rows; convert applies override(avatarSize, avatarSize) to it on each bind.
     */
    public RequestOptions requestOptions = new RequestOptions()
            .centerCrop();
    /**
     * Receives reply and accept events; it is null until setListener is called, and every click
     * path checks it before calling.
     */
    public OnReplyListener listener;

    public MessageAdapter(@Nullable List<MessageDetail> data){
        super(R.layout.item_message,data);
        transition = DrawableTransitionOptions.withCrossFade();
    }


    /**
     * Clears both edit modes on every row without notifying the list, so rows keep their current
     * look until they are bound again.
     */
    public final void resetEditState() {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isShowEdt2 = false;
            getData().get(i).isShowEdt = false;
        }
    }

    /**
     * Runs on every bind, so each branch below must set every label and visibility it relies on;
     * otherwise a recycled row keeps the state of the row bound before it.
     */
    @Override
    public void convert(final CommonViewHolder holder,final MessageDetail msg) {
        holder.setText(R.id.tv_self_item_circle_pass_show_count2, String.valueOf(msg.count));
        RequestBuilder<Drawable> request = Glide.with(mContext).load(msg.head).apply(requestOptions.override(avatarSize, avatarSize));
        request.transition(transition).into((CircleImageView) holder.getView(R.id.img_avatar));
        holder.setText(R.id.tv_name,msg.nickname);
        holder.getView(R.id.img_avatar).setOnClickListener(v->onAvatarClick(msg,v));
        // The badge is passed count > 0, so a count of 0 hides it; the copy button is passed flag
        // != 0.
        holder.setGone(R.id.tv_self_item_circle_pass_show_count2,msg.count > 0);
        holder.setGone(R.id.btn_cp,msg.flag != 0);
        // When flag2 is 0 both reply buttons are passed false. Otherwise they are passed true only
        // while flag == 0, and the edit flags then pick one of three label sets.
        if(msg.flag2 == 0){
            holder.setGone(R.id.btn_allow_ta,false);
            holder.setGone(R.id.btn_not_allow_ta,false);
        }else {
            holder.setVisible(R.id.btn_allow_ta,true);
            holder.setVisible(R.id.btn_not_allow_ta,true);
            if(msg.flag == 0) {
                holder.setGone(R.id.btn_allow_ta,true);
                holder.setGone(R.id.btn_not_allow_ta,true);
                // Id-entry mode, set by the presenter when the user has no stored id: the accept
                // button takes the send label and the id input area is shown.
                if(msg.isShowEdt) {
                    holder.setText(R.id.btn_allow_ta, "发送");
                    holder.setText(R.id.btn_not_allow_ta, "拒绝");
                    holder.setGone(R.id.ll_weixinid,true);
                    holder.setGone(R.id.ll_refuse_reason,false);
                } else if (msg.isShowEdt2) {
                    holder.setText(R.id.btn_not_allow_ta, "发送");
                    holder.setText(R.id.btn_allow_ta, "同意");
                    holder.setGone(R.id.ll_weixinid,false);
                    holder.setGone(R.id.ll_refuse_reason,true);
                    holder.setText(R.id.et_refuse_reason, AppPrefs.getRefuseReason());
                } else {
                    holder.setText(R.id.btn_allow_ta, "同意");
                    holder.setText(R.id.btn_not_allow_ta, "拒绝");
                    holder.setGone(R.id.ll_weixinid,false);
                    holder.setGone(R.id.ll_refuse_reason,false);
                }
            }else {
                holder.setGone(R.id.btn_allow_ta,false);
                holder.setGone(R.id.btn_not_allow_ta,false);
            }
        }
        holder.setText(R.id.tv_content,msg.content);
        // Dispatches on the label set above. With the send label it submits the typed id with
        // status "1". Otherwise it asks the listener to accept, and the presenter then either
        // sends a stored id or switches this row into id-entry mode.
        holder.getView(R.id.btn_allow_ta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("发送".equals(((AppCompatButton) holder.getView(R.id.btn_allow_ta)).getText().toString())) {
                    // Disabled to block repeat sends; in this handler it is re-enabled only when
                    // the id is empty.
                    holder.getView(R.id.btn_allow_ta).setClickable(false);
                    final String weixinId = ((EditText) holder.getView(R.id.tv_weixinid2)).getText().toString().trim();
                    if (TextUtils.isEmpty(weixinId)) {
                        ToastHelper.INSTANCE.showText("你还未填写微信号");
                        holder.getView(R.id.btn_allow_ta).setClickable(true);
                        return;
                    }
                    holder.setGone(R.id.ll_weixinid, false);
                    KeyboardUtils.showKeyboard(mContext);
                    if (listener != null) {
                        resetEditState();
                        // getLayoutPosition() - 1 is the data index, matching the header offset
                        // used for item clicks in the presenter; for example, layout position 3 is
                        // data index 2.
                        listener.onReply(holder.getLayoutPosition() - 1, "1", weixinId);
                    }
                } else {
                    // Clears any id left in the input before the accept request.
                    holder.setText(R.id.tv_weixinid2, "");
                    if (listener != null) {
                        resetEditState();
                        listener.onAccept(holder.getLayoutPosition() - 1, "1");
                    }
                }
            }
        });
        // In the default label state the first click only switches this row into refusal mode and
        // rebinds the list. The second click, now on the send label, submits the reason with
        // status "0".
        holder.getView(R.id.btn_not_allow_ta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("拒绝".equals(((AppCompatButton) holder.getView(R.id.btn_not_allow_ta)).getText().toString())) {
                    for (int i = 0; i < getData().size(); i++) {
                        // Only the clicked row gets isShowEdt2, and id-entry mode is cleared on
                        // every row, so after this loop at most one row is in refusal mode.
                        getData().get(i).isShowEdt2 = i == holder.getLayoutPosition() - 1;
                        getData().get(i).isShowEdt = false;
                    }
                    notifyDataSetChanged();
                } else {
                    holder.getView(R.id.btn_not_allow_ta).setClickable(false);
                    holder.setGone(R.id.ll_refuse_reason, false);
                    KeyboardUtils.showKeyboard(mContext);
                    String refuseReason = ((EditText) holder.getView(R.id.et_refuse_reason)).getText().toString().trim();
                    if (TextUtils.isEmpty(refuseReason)) {
                        // An empty reason falls back to a fixed default text, so the reply always
                        // carries a non-empty reason.
                        refuseReason = "非常抱歉，我不想加你！";
                    }
                    if (listener != null) {
                        listener.onReply(holder.getLayoutPosition() - 1, "0", refuseReason);
                    }
                }
            }
        });
        // Copies the sender's id and opens the app for it; openWeChat then puts the same id on the
        // clipboard again as ClipData.
        holder.getView(R.id.btn_cp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(msg.weixinId);
                ToastHelper.INSTANCE.showText("复制成功");
                openWeChat(mContext, msg.weixinId);
            }
        });
    }

    public void setListener(OnReplyListener listener) {
        this.listener = listener;
    }

    /**
     * Any exception thrown while copying or launching ends in the install toast and does not
     * escape the click handler.
     */
    public final void openWeChat(Context context, String moments) {
        try {
            //获取剪贴板管理器：
            android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("simple_text", moments);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            //拉起微信
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            context.startActivity(intent);
        } catch (Exception e) {
            ToastHelper.INSTANCE.showText("请安装微信");
        }
    }

    /**
     * Opens the profile of the message's sender, keyed by its userId.
     */
    private void onAvatarClick(MessageDetail msg, View v){
        Navigator.openPerson(mContext, msg.userId, -1);
    }
}
