package app.imageselect.listener;

/**
 * Callback for replying to a WeChat request: accepting it, or sending the reply with its status.
 */
public interface OnReplyListener {
    void onReply(int position, String status, String text);

    void onAccept(int position, String status);
}
