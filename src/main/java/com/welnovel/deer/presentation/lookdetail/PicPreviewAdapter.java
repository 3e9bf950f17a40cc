/*
 * Binds each image URL string to a square thumbnail row and marks the row at selectedPosition with
 * a background drawable. The caller moves the mark through setSelectedPosition and must rebind the
 * rows before the change shows.
 */
package com.welnovel.deer.presentation.lookdetail;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.util.DensityUtil;

import java.util.List;

public class PicPreviewAdapter extends CommonAdapter<String> {
    public int selectedPosition = 0;
    public int imageSize = 0;
    public RequestOptions requestOptions;
    public DrawableTransitionOptions transition;
    public PicPreviewAdapter(
            List<String> data) {
        super(R.layout.item_pic_preview_layout, data);
        // The 36dp side is converted to pixels once and passed as both dimensions to
        // requestOptions.override on every bind.
        imageSize = DensityUtil.dp2px(AppContext.getContext(), 36);
        requestOptions = new RequestOptions()
                .centerCrop();
        transition = DrawableTransitionOptions.withCrossFade();
    }
    @Override
    public void convert(final CommonViewHolder holder, String object) {
        Glide.with(mContext)
                .load(object)
                .apply(requestOptions.override(imageSize, imageSize))
                .transition(transition)
                .into((ImageView) holder.getView(R.id.image));
        // The selected row gets its background from the callback once the drawable is delivered;
        // every other row clears it, since a recycled view may still carry the mark.
        if(selectedPosition == holder.getLayoutPosition()){
            Glide.with(mContext).load(R.mipmap.pic_select_bg).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    holder.getView(R.id.itemLinear).setBackground(resource);
                }
            });
        } else {
            holder.getView(R.id.itemLinear).setBackground(null);
        }

    }
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }
}
