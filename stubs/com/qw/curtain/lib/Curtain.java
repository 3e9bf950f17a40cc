/*
 * Replacement of Curtain (com.qw.curtain, not served): a guide laid over the whole screen, a dimmed mask with a
 * hollow around each highlighted view and a top view inflated from a layout over it. Only the members the app calls.
 */
package com.qw.curtain.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.qw.curtain.lib.shape.RoundShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Parallel lists hold the hollows, shapes and paddings, and indexOf keeps them the same length, so
 * a view passed twice keeps one hollow and a later shape or padding replaces the earlier one. The
 * mask reads these lists on every draw: each hollow is the view's screen position minus the mask's
 * own, grown by its padding on every side. The click ids are wired only in show, and onDismiss
 * runs at most once per setting.
 */
public class Curtain {

    private static final int MASK_COLOR = 0xAA000000;

    private final FragmentActivity activity;
    private final List<View> hollows = new ArrayList<>();
    private final List<RoundShape> shapes = new ArrayList<>();
    private final List<Padding> paddings = new ArrayList<>();
    private final List<Integer> clickIds = new ArrayList<>();
    private final List<OnViewInTopClickListener<IGuide>> clickListeners = new ArrayList<>();
    private int topViewId;
    private boolean cancelBackPressed = true;
    private Dialog dialog;
    private View topView;
    private Runnable onDismiss;

    public Curtain(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Highlights view: the mask gets a hollow around it. */
    public Curtain with(View view) {
        indexOf(view);
        return this;
    }

    public Curtain withShape(View view, RoundShape shape) {
        shapes.set(indexOf(view), shape);
        return this;
    }

    public Curtain withPadding(View view, Padding padding) {
        paddings.set(indexOf(view), padding);
        return this;
    }

    public Curtain setTopView(int layoutId) {
        topViewId = layoutId;
        return this;
    }

    /** Whether the back key takes the guide away. */
    public Curtain setCancelBackPressed(boolean cancel) {
        cancelBackPressed = cancel;
        return this;
    }

    public Curtain addOnTopViewClickListener(int id, OnViewInTopClickListener<IGuide> listener) {
        clickIds.add(id);
        clickListeners.add(listener);
        return this;
    }

    public void show() {
        FrameLayout root = new FrameLayout(activity);
        root.addView(new MaskView(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (topViewId != 0) {
            topView = LayoutInflater.from(activity).inflate(topViewId, root, false);
            root.addView(topView);
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setCancelable(cancelBackPressed);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        final IGuide guide = this::dismiss;
        for (int i = 0; i < clickIds.size(); i++) {
            View view = root.findViewById(clickIds.get(i));
            final OnViewInTopClickListener<IGuide> listener = clickListeners.get(i);
            if (view != null) {
                view.setOnClickListener(v -> listener.onClick(v, guide));
            }
        }
        dialog.setOnDismissListener(d -> {
            Runnable after = onDismiss;
            onDismiss = null;
            if (after != null) {
                after.run();
            }
        });
        dialog.show();
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Run once when the guide goes away (CurtainFlow's use). */
    void setOnDismiss(Runnable action) {
        onDismiss = action;
    }

    View getTopView() {
        return topView;
    }

    private int indexOf(View view) {
        int index = hollows.indexOf(view);
        if (index < 0) {
            hollows.add(view);
            shapes.add(null);
            paddings.add(null);
            index = hollows.size() - 1;
        }
        return index;
    }

    /** The dimmed mask; each highlighted view is cut out of it where it stands on the screen. */
    private class MaskView extends View {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(MASK_COLOR);
            int[] self = new int[2];
            getLocationOnScreen(self);
            for (int i = 0; i < hollows.size(); i++) {
                View view = hollows.get(i);
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                int pad = paddings.get(i) == null ? 0 : paddings.get(i).size;
                RectF bounds = new RectF(at[0] - self[0] - pad, at[1] - self[1] - pad,
                        at[0] - self[0] + view.getWidth() + pad, at[1] - self[1] + view.getHeight() + pad);
                RoundShape shape = shapes.get(i);
                if (shape != null) {
                    shape.drawShape(canvas, clear, bounds);
                } else {
                    canvas.drawRect(bounds, clear);
                }
            }
        }
    }
}
