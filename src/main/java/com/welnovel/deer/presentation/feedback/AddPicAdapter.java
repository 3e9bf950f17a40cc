/*
 * Renders the feedback picture grid from a list of strings in which the literal "add" marks the
 * add-picture tile and every other entry is an image path. Each bound tile wires its delete button
 * to report the holder's layout position through the listener, which the activity uses to remove
 * that picture.
 */
package com.welnovel.deer.presentation.feedback;

import android.view.View;

import com.welnovel.deer.R;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import app.imageselect.listener.OnPositionListener;
import app.util.GlideImageUtils;

import java.util.List;

public class AddPicAdapter extends CommonAdapter<String> {

    public OnPositionListener listener;

    public AddPicAdapter(List<String> data) {
        super(com.welnovel.deer.R.layout.item_feedback, data);
    }

    @Override
    public void convert(CommonViewHolder holder, String item) {
        if ("add".equals(item)) {
            GlideImageUtils.loadImageByResId(mContext, com.welnovel.deer.R.drawable.icon_add_pic, holder.getView(R.id.image));
            holder.setGone(com.welnovel.deer.R.id.img_delete,false);
            // With four pictures plus the marker the list holds 5 items, 5 > 4, so the marker
            // tile's image is given false.
            if (getData().size()>4){
                holder.setGone(R.id.image,false);
            }else {
                holder.setGone(R.id.image,true);
            }
        } else {
            GlideImageUtils.loadImageNoCache(mContext, item, holder.getView(R.id.image));
            holder.setGone(com.welnovel.deer.R.id.img_delete,true);
        }
        holder.getView(com.welnovel.deer.R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The layout position is read at click time, not at bind time, so the reported
                    // index stays current after earlier tiles are removed.
                    listener.onPositionChanged(holder.getLayoutPosition());
                }
            }
        });
    }

    public void setListener(OnPositionListener listener) {
        this.listener = listener;
    }
}
