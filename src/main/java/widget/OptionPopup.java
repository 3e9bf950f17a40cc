/*
 * Drops a small menu of up to three options below a view. The constructor inflates the layout and
 * sizes the popup to 30% of the screen width. setTexts or the visibility setters decide which rows
 * and dividers show. setPosition and setListener can be chained before showAt, and a tap dismisses
 * the popup and reports the stored position to the OptionCallback.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import callback.OptionCallback;

/**
 * 选项弹窗
 */
public class OptionPopup extends PopupWindow implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private TextView thirdView;
    private Context context;
    /**
     * Passed back unchanged with every selection; it stays 0 unless setPosition is called.
     */
    private int position;
    private OptionCallback listener;
    private View titleDivider;
    private View subtitleDivider;

    public OptionPopup(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void setupPopup() {
        // The width is 30% of the screen's pixel width, truncated; for example, a 1080-pixel-wide
        // screen gives 324.
        setWidth((int)(context.getResources().getDisplayMetrics().widthPixels * 0.3));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside or the back key dismiss the popup. The drawable is fully transparent, so the
        // layout's own background shows.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.OPTION_POPUP, null);
        titleView = contentView.findViewById(WidgetIds.TITLE);
        titleDivider = contentView.findViewById(WidgetIds.TITLE_DIVIDER);
        subtitleView = contentView.findViewById(WidgetIds.CONTENT);
        subtitleDivider = contentView.findViewById(WidgetIds.SUBTITLE_DIVIDER);
        thirdView = contentView.findViewById(WidgetIds.EXTRA);
        titleView.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
        thirdView.setOnClickListener(this);
        setContentView(contentView);
        setupPopup();
    }

    public OptionPopup setPosition(int position) {
        this.position = position;
        return this;
    }

    public OptionPopup setListener(OptionCallback listener) {
        this.listener = listener;
        return this;
    }

    public void setTexts(String first, String second, String third) {
        titleView.setText(first);
        subtitleView.setText(second);
        thirdView.setText(third);
        titleView.setVisibility(TextUtils.isEmpty(first) ? View.GONE : View.VISIBLE);
        // A divider stays visible if either neighbouring row has text. For example, ("A", "", "C")
        // shows the first row, both dividers and the third row, with the second row hidden.
        titleDivider.setVisibility(TextUtils.isEmpty(first) && TextUtils.isEmpty(second) ? View.GONE : View.VISIBLE);
        subtitleView.setVisibility(TextUtils.isEmpty(second) ? View.GONE : View.VISIBLE);
        subtitleDivider.setVisibility(TextUtils.isEmpty(second) && TextUtils.isEmpty(third) ? View.GONE : View.VISIBLE);
        thirdView.setVisibility(TextUtils.isEmpty(third) ? View.GONE : View.VISIBLE);
        // update() reapplies the popup's state, so the changes also show on a popup that is
        // already visible.
        update();
    }

    public void setSecondVisible(boolean visible) {
        // These setters toggle only one row and the divider above it, replacing whatever setTexts
        // chose for that divider.
        subtitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleDivider.setVisibility(visible ? View.VISIBLE:View.GONE);
        update();
    }

    public void setThirdVisible(boolean visible) {
        thirdView.setVisibility(visible ? View.VISIBLE : View.GONE);
        subtitleDivider.setVisibility(visible ? View.VISIBLE:View.GONE);
        update();
    }

    public void showAt(View targetView) {
        // The horizontal offset is half the width difference, taken as an absolute value with
        // integer division. For example, a 400-pixel anchor and a 324-pixel popup give 38, which
        // centres the popup; the popup sits 10 pixels below the anchor.
        showAsDropDown(targetView,
                Math.abs((targetView.getWidth() - getWidth()) / 2), 10);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == WidgetIds.TITLE) { //第一个
            // Dismissing before the callback closes the popup even if the callback opens other UI
            // or throws.
            dismiss();
            if (listener != null) {
                listener.onSelectFirst(position);
            }
        } else if (id == WidgetIds.CONTENT) { //第二个
            dismiss();
            if (listener != null) {
                listener.onSelectSecond(position);
            }
        } else if (id == WidgetIds.EXTRA) { //第三个
            dismiss();
            if (listener != null) {
                listener.onSelectThird(position);
            }
        }
    }
}
