/*
 * Bottom input bar with an emoji grid that swaps places with the soft keyboard. Building the view
 * inflates the bar, wires the input, toggle and send controls, and registers a global-layout
 * listener on the activity's decor view. Each layout pass compares the visible window frame with
 * the decor height and reports keyboard changes to onPositionChange, which records the heights.
 * The toggle then either hides the keyboard and sizes the emoji container to the last keyboard
 * height, or asks for the keyboard again, which after 200 ms collapses the container. A
 * single-page pager shows every emoji label in a seven-column grid whose cells write into the
 * input.
 */
package com.welnovel.deer.ui.widget.emoji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.emojicon.widget.EmojiconTextView;

import app.util.DensityUtil;
import app.util.DeviceUtils;
import app.util.KeyboardUtils;
import app.util.SafeClickListener;
import app.util.ToastHelper;
import app.widget.callback.OnPositionChangeListener;
import g.h.d.emoji.data.EmojiTable;
import g.h.d.emoji.data.EmojiUtils;

/**
 * 主面板
 */
public class EmojiPanelView extends LinearLayout implements OnPositionChangeListener {
    public EditText inputEditText;
    public ImageView toggleIcon;
    public TextView sendButton;
    public OnSendListener sendListener;

    public LinearLayout emojiPanel;
    public LinearLayout panelContainer;
    public FrameLayout contentFrame;

    public ViewPager viewPager;
    public EmojiPanelPagerAdapter pagerAdapter;
    /**
     * Set by initAdapter. On its first call, showPanel builds the adapter instead of showing the
     * panel.
     */
    public boolean adapterReady;
    /**
     * Last keyboard state reported through onPositionChange. onToggleClicked branches on it.
     */
    public boolean keyboardVisible;
    /**
     * Keyboard and content heights come from the last report in which the keyboard was shown. A
     * hide report leaves them unchanged, so the emoji container can later take the keyboard's
     * height.
     */
    public int keyboardHeight;
    /**
     * Height the content frame is pinned to while the emoji grid is up: the visible frame height
     * minus 48 dp.
     */
    public int panelHeight;

    /**
     * 软键盘是否显示 没显示为false，显示为true 默认没显示
     */
    public boolean keyboardWasShown = false;

    public EmojiPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 检测软键盘监听
     */
    private void checkKeyboardState(View view,
                                    OnPositionChangeListener listener) {
        Rect rect = new Rect();
        // 获取当前窗口大小
        view.getWindowVisibleDisplayFrame(rect);
        int windowVisibleDisplayFrameHeight = rect.bottom - rect.top;
        int viewHeight = view.getHeight();
        int hiddenHeight = viewHeight - windowVisibleDisplayFrameHeight;
        int statusBarHeight = DeviceUtils.getStatusBarHeight(getContext());
        // height covered by the soft keyboard
        int keyboardHeight = hiddenHeight - statusBarHeight;

        // The keyboard counts as shown when less than 80% of the decor height is visible. For
        // example, 1200 visible of 2000 gives 0.6, so it is shown, and with a 60 px status bar the
        // reported keyboard height is 2000 - 1200 - 60 = 740.
        boolean keyboardShown = (double) windowVisibleDisplayFrameHeight / viewHeight < 0.8;
        // Reports only when the state changes, because every layout pass runs this check.
        if (keyboardShown != keyboardWasShown) {
            listener.onPositionChange(keyboardShown,
                    keyboardHeight,
                    windowVisibleDisplayFrameHeight
                            - DensityUtil.dpToPx(getContext(), 48.0f));
        }
        keyboardWasShown = keyboardShown;
    }

    public void initAdapter() {
        // One adapter covers the whole label table, and the pager has a single page.
        pagerAdapter = new EmojiPanelPagerAdapter(EmojiTable.emojiLabels);
        viewPager.setAdapter(pagerAdapter);
        adapterReady = true;
    }

    public final void insertEmoji(String label) {
        EmojiUtils.insertText(inputEditText, label);
    }

    public boolean isPanelShowing() {
        return emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on this view above a band 200 px from the bottom of the screen closes an open
        // emoji panel. The event still goes on to the default handling.
        if (event.getY() < AppContext.screenHeight - 200) {
            if (isPanelShowing()) {
                hidePanel();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPositionChange(boolean keyboardShown, int keyboardHeight, int panelHeight) {
        keyboardVisible = keyboardShown;
        if (keyboardShown) {
            this.keyboardHeight = keyboardHeight;
            this.panelHeight = panelHeight;
        }
    }

    /**
     * 注册软键盘的显示监听
     */
    public final void registerKeyboardListener(final Activity activity,
                                               final OnPositionChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // Runs on every global layout of the window, not just on keyboard changes.
        // checkKeyboardState passes on only the state changes.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> checkKeyboardState(decorView, listener));
    }

    public final void setPanelHeight(int height) {
        // Does nothing before the container has been inflated.
        if (panelContainer == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LayoutParams) panelContainer.getLayoutParams();
        params.height = height;
        panelContainer.setLayoutParams(params);
    }

    public final void setContentExpanded(boolean isExpanded) {
        LayoutParams params = (LayoutParams) contentFrame.getLayoutParams();
        // Weight 1 with zero height lets the frame take all the space left in its LinearLayout
        // parent. Otherwise it is pinned to the content height recorded while the keyboard was up.
        if (isExpanded) {
            params.weight = 1.0f;
            params.height = 0;
        } else {
            params.weight = 0.0f;
            params.height = panelHeight;
        }
        contentFrame.setLayoutParams(params);
    }

    public void hidePanel() {
        // The slide-down starts before the panel is set GONE. The toggle icon is switched back and
        // the keyboard is hidden as well.
        animatePanel(false);
        if (emojiPanel != null) {
            emojiPanel.setVisibility(View.GONE);
        }
        toggleIcon.setImageResource(R.drawable.google_keyboard_input_icon);
        hideKeyboard();
    }

    public final void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(), inputEditText);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        // Inflated without attaching, and added as the last step once all listeners are wired.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.emo_view_bottom_control_panel, this,
                false);

        inputEditText = v.findViewById(R.id.et_input);
        // Touches on the input go through requestKeyboardFocus. Returning true consumes them, so
        // the EditText's own touch handling does not run.
        inputEditText.setOnTouchListener((View view, MotionEvent event) -> onEditTouched(view, event));
        toggleIcon = v.findViewById(R.id.iv_face);
        toggleIcon.setOnClickListener(view -> onToggleClicked(view));
        sendButton = v.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Does nothing until setSendListener has been called. The text is trimmed. Blank
                // input only shows a toast; otherwise the text is sent, the input is cleared, and
                // the panel and keyboard are hidden.
                if (sendListener != null) {
                    String msg = inputEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(msg)) {
                        sendListener.onSend(msg);
                        inputEditText.setText("");
                        hidePanel();
                    } else {
                        ToastHelper.INSTANCE.showText("请输入内容");
                    }
                }
            }
        });
        contentFrame = v.findViewById(R.id.f_content);
        panelContainer = v.findViewById(R.id.ll_expression_container);
        emojiPanel = v.findViewById(R.id.ll_expression_panel);
        viewPager = v.findViewById(R.id.vp_expression_panel);

        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The context must be an Activity, or the cast fails. This view itself receives the
        // keyboard reports.
        registerKeyboardListener((Activity) getContext(), this);

        addView(v);
    }

    private boolean onEditTouched(View view, MotionEvent event) {
        requestKeyboardFocus();
        return true;
    }

    private void onToggleClicked(View view) {
        // With the keyboard up, this pins the content frame, hides the keyboard and gives the
        // emoji container the keyboard's height, so the grid fills the same area. With the
        // keyboard down, it asks for the keyboard back, which collapses the container after 200
        // ms.
        if (keyboardVisible) {
            toggleIcon.setImageResource(R.drawable.google_keyboard_emoji_icon);
            setContentExpanded(false);
            hideKeyboard();
            setPanelHeight(keyboardHeight);
        } else {
            toggleIcon.setImageResource(R.drawable.google_keyboard_input_icon);
            requestKeyboardFocus();
        }
    }

    public void setSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    public void showPanel() {
        // The first call only builds the adapter, without making the panel visible or animating
        // it. Later calls show the panel and slide it in. The keyboard is requested either way.
        if (adapterReady) {
            if (emojiPanel != null) {
                emojiPanel.setVisibility(View.VISIBLE);
            }
            animatePanel(true);
        } else {
            initAdapter();
        }
        requestKeyboardFocus();
    }

    public final void animatePanel(boolean isShow) {
        // Y offsets are fractions of the parent height. Showing slides the panel from one full
        // parent height below up into place, and hiding does the reverse, over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, isShow ? 1.0f : 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, isShow ? 0.0f : 1.0f);
        animation.setDuration(200);
        emojiPanel.startAnimation(animation);
    }

    public final void requestKeyboardFocus() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped without effect when the input method service or the input is missing.
        if (imm == null || inputEditText == null) {
            return;
        }
        // The keyboard request waits for the input's message queue. 200 ms later, the content
        // frame expands again and the emoji container drops to zero height.
        inputEditText.post(() -> showKeyboard(imm));
        new Handler().postDelayed(() -> onDelayedShowPanel(), 200);
    }

    private void showKeyboard(InputMethodManager imm) {
        inputEditText.requestFocus();
        imm.showSoftInput(inputEditText, 0);
    }

    private void onDelayedShowPanel() {
        setContentExpanded(true);
        setPanelHeight(0);
    }

    public interface OnSendListener {
        void onSend(String msg);
    }

    /**
     * Always has one page. Each instantiation builds a fresh seven-column RecyclerView over all
     * groups and adds it to the container, and destroyItem removes it again.
     */
    public final class EmojiPanelPagerAdapter extends PagerAdapter {
        public String[] emojiGroups;

        public EmojiPanelPagerAdapter(String[] emojiGroups) {
            this.emojiGroups = emojiGroups;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView recyclerView = new RecyclerView(container.getContext());

            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
            recyclerView.setAdapter(new EmojiPanelItemRecyclerAdapter(emojiGroups));
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

    }

    public final class EmojiPanelItemRecyclerAdapter extends RecyclerView.Adapter<EmojiViewHolder> {
        public String[] emojis;

        public EmojiPanelItemRecyclerAdapter(String[] emojis) {
            this.emojis = emojis;
        }

        private void onEmojiClicked(int position, View view) {
            // position indexes the label array directly. The delete cell is handled in
            // onBindViewHolder and never reaches here.
            insertEmoji(emojis[position]);
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
            // When the list has 20 or fewer emojis, one extra cell at index length shows the
            // delete label and deletes backwards.
            if (position == emojis.length) {
                holder.emojiView.setText(EmojiTable.deleteLabel);
                holder.itemView.setOnClickListener(view -> EmojiUtils.deleteLastChar(inputEditText));
                return;
            }

            holder.emojiView.setText(emojis[position]);
            // The click listener captures the position it was bound with.
            holder.itemView.setOnClickListener(view -> onEmojiClicked(position, view));
        }

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EmojiViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.emo_grid_item_emoji_panel, parent, false));
        }

        @Override
        public int getItemCount() {
            if (emojis == null) {
                return 0;
            }
            // For example, 20 labels give 21 cells, the last of which deletes. 21 labels give 21
            // cells and no delete cell.
            return emojis.length <= 20 ? emojis.length + 1 : emojis.length;

        }
    }

    public final class EmojiViewHolder extends RecyclerView.ViewHolder {
        public EmojiconTextView emojiView;

        public EmojiViewHolder(View itemView) {
            super(itemView);

            emojiView = itemView.findViewById(R.id.tv_emoji);
        }
    }
}
