/*
 * Binds each LookBean into an item_act_list row. The bean's img is loaded into photo_img, rounded
 * with radius 50. btn_apply is wired so that a tap on an item not yet applied for reports the
 * row's position through listener, while an already applied item only shows a toast.
 */
package com.welnovel.deer.presentation.home.look;

import android.view.View;
import android.widget.ImageView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.LookBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import app.imageselect.listener.OnCountChangeListener;
import app.util.GlideImageUtils;
import app.util.ToastHelper;

import java.util.List;

public class LookAdapter extends CommonAdapter<LookBean> {
    /**
     * Optional; while it is null, taps on items not yet applied for do nothing.
     */
    public OnCountChangeListener listener;

    public LookAdapter(List<LookBean> mData) {
        super(R.layout.item_act_list, mData);
    }

    private void onApplyClick(LookBean data, CommonViewHolder holder, View view) {
        if (data.applicationStatus) {
            ToastHelper.INSTANCE.showText("已申请");
        } else {
            if (listener != null) {
                // The layout position is read when the button is clicked, not when the row was
                // bound, so it stays current after rows move.
                listener.onCountChanged(holder.getLayoutPosition());
            }
        }
    }

    @Override
    public void convert(final CommonViewHolder holder, final LookBean data) {
        GlideImageUtils.loadRoundedImageWithRadius(mContext, data.img, (ImageView) holder.getView(R.id.photo_img), 50);
        // Each bind replaces the button's listener, so a recycled row always acts on the bean it
        // currently shows.
        holder.getView(R.id.btn_apply).setOnClickListener(view -> onApplyClick(data, holder, view));
    }


    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }
}
