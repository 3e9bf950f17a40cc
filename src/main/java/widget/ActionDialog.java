/*
 * Shows a full-width dialog pinned to the bottom of the screen, with three tappable text rows. The
 * constructor inflates the layout, binds the texts once, and wires each row to pass its tap to the
 * ActionListener set through setListener. The dialog does not dismiss itself when a row is tapped.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 从底部弹出的三选项对话框
 */
public class ActionDialog extends Dialog {

    private final String title;
    private final String message;
    private final String extra;
    private final Context context;
    private final boolean showExtra;
    private TextView titleView;
    private TextView contentView;
    private TextView extraView;
    private ActionListener listener;


    /**
     * Title, message, extra and showExtra are fixed at construction, because bindData runs only
     * from here.
     */
    public ActionDialog(Context context, String title, String message, String extra, boolean showExtra) {
        super(context, StyleIds.ACTION_DIALOG_THEME);
        this.context = context;
        this.title = title;
        this.message = message;
        this.extra = extra;
        this.showExtra = showExtra;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.ACTION_DIALOG, null);
        titleView = view.findViewById(WidgetIds.TITLE);
        contentView = view.findViewById(WidgetIds.CONTENT);
        extraView = view.findViewById(WidgetIds.EXTRA);
        titleView.setOnClickListener(new ButtonClickListener());
        contentView.setOnClickListener(new ButtonClickListener());
        extraView.setOnClickListener(new ButtonClickListener());
        setContentView(view);
        bindData();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // With no listener set, taps do nothing; closing the dialog is left to the listener.
            if (id == WidgetIds.TITLE) {
                //第一个选项
                if (listener != null) {
                    listener.onFirstClick();
                }
            } else if (id == WidgetIds.CONTENT) {
                //第二个
                if (listener != null) {
                    listener.onSecondClick();
                }
            } else if (id == WidgetIds.EXTRA) {
                //第三个
                if (listener != null) {
                    listener.onThirdClick();
                }
            }
        }
    }

    private void bindData() {
        // When all three texts are empty, the layout keeps its own texts and leaves the extra
        // row's visibility unchanged, so showExtra has no effect. If even one text is non-empty,
        // all three are bound, and a null one shows as empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message) && TextUtils.isEmpty(extra))
            return;
        titleView.setText(title);
        contentView.setText(message);
        extraView.setText(extra);
        extraView.setVisibility(showExtra ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        super.show();
        // These window settings are applied on every show: bottom gravity, full width, height
        // fitted to the content, and zero padding on the decor view so the content reaches the
        // screen edges.
        Window window = getWindow();
        if (window != null){
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            View decorView = window.getDecorView();
            decorView.setPadding(0,0,0,0);
            window.setAttributes(attributes);
        }
    }

    public interface ActionListener {
        void onFirstClick();

        void onSecondClick();

        void onThirdClick();
    }
}
