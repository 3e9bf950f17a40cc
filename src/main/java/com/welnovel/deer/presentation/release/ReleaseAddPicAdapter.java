/*
 * Grid adapter for the post's photo list. An item is either an image path, loaded without cache
 * and shown with a delete control, or the "add" placeholder, shown with the add-image icon and no
 * delete control. A tap on the delete control reports the item's position to the listener set
 * through setListener.
 */
package com.welnovel.deer.presentation.release;

import android.view.View;

import com.welnovel.deer.R;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import app.imageselect.listener.OnPositionListener;
import app.util.GlideImageUtils;

import java.util.List;

public class ReleaseAddPicAdapter extends CommonAdapter<String> {

    /**
     * Set through setListener; while it is null, delete taps do nothing.
     */
    public OnPositionListener onDeleteClickListener;

    public ReleaseAddPicAdapter(List<String> strings) {
        super(com.welnovel.deer.R.layout.item_release_photo, strings);
    }

    @Override
    public void convert(CommonViewHolder holder, String s) {
        if ("add".equals(s)) {
            GlideImageUtils.loadImageByResId(mContext, com.welnovel.deer.R.mipmap.ic_add_image, holder.getView(R.id.image));
            holder.setGone(com.welnovel.deer.R.id.iv_delete, false);
            holder.setGone(R.id.image, getData().size() <= 4 && getData().size() > 1);
        } else {
            GlideImageUtils.loadImageNoCache(mContext, s, holder.getView(R.id.image));
            holder.setGone(R.id.image, true);
            holder.setGone(com.welnovel.deer.R.id.iv_delete, true);
        }

        holder.getView(com.welnovel.deer.R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    // The position is read when the tap happens, so it is still current after
                    // earlier items have been removed.
                    onDeleteClickListener.onPositionChanged(holder.getLayoutPosition());
                }
            }
        });

    }

    public void setListener(OnPositionListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }
}
