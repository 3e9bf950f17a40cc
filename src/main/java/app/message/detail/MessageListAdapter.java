/*
 * Backs a chat-style list of MessageInfo rows. It inflates a left-hand layout for received
 * messages and a right-hand one for sent messages. getItemViewType and getViewTypeCount tell the
 * list there are two row kinds, so a recycled view always comes from the matching layout. getView
 * then rebinds every field of the cached ViewHolder.
 */
package app.message.detail;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.MessageInfo;

import app.prefs.AppPrefs;
import app.util.DateUtils;
import app.util.GlideImageUtils;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    public Context context;
    /**
     * The list is kept as passed, and the count and rows are read from it on each call.
     */
    public List<MessageInfo> messages;

    public LayoutInflater inflater;

    public MessageListAdapter(Context context, List<MessageInfo> messages) {
        new MediaPlayer();
        this.context = context;
        this.messages = messages;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when rows are inserted or removed.
        return position;
    }

    //返回对应位置的类型
    @Override
    public int getItemViewType(int position) {
        MessageInfo msg = messages.get(position);
        // A true getMsgType means received and maps to type 0, and false maps to 1. Both values
        // must stay below the count of 2 returned by getViewTypeCount.
        return msg.getMsgType() ? 0 : 1;
    }

    //返回类型的个数
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageInfo msg = messages.get(position);
        boolean isReceived = msg.getMsgType();
        ViewHolder viewHolder;
        if (convertView == null) {
            if (isReceived) {// 判断消息是发送还是收听,创建不同Item
                convertView = inflater.inflate(R.layout.item_message_list_left, null);
            } else {
                convertView = inflater.inflate(
                        R.layout.item_message_list_right, null);
            }
            viewHolder = new ViewHolder();
            // The holder caches these lookups so recycled rows skip findViewById. Both layouts
            // need all five ids, since every field is written on each bind.
            viewHolder.avatar = convertView.findViewById(R.id.avatar);
            viewHolder.time = convertView.findViewById(R.id.timestamp);
            viewHolder.nickname = convertView.findViewById(R.id.nickname);
            viewHolder.content = convertView.findViewById(R.id.content);
            viewHolder.hint = convertView.findViewById(R.id.file_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (isReceived) {
            // Received rows show the sender's avatar from the message; sent rows show the current
            // user's avatar from the app prefs.
            GlideImageUtils.loadImageNoCache(context, msg.sendUserHead, viewHolder.avatar);
        } else {
            GlideImageUtils.loadImageNoCache(context, AppPrefs.getUserHead(), viewHolder.avatar);
        }

        viewHolder.time.setText(DateUtils.formatMonthDayTime(msg.sendDateTime));
        viewHolder.content.setText(msg.content);
        // These are cleared on every bind because a recycled row may still carry drawables or hint
        // text from another message.
        viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        viewHolder.hint.setText("");
        viewHolder.nickname.setText(msg.sendUserNickname);

        return convertView;
    }

    public static class ViewHolder {
        public CircleImageView avatar;
        public TextView time;
        public TextView nickname;
        public TextView content;
        public TextView hint;
    }

}
