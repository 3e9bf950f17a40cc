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

import g.a.a.p.q.e.c_2;
import g.a.a.t.f_2;
import g.a.a.t.j.g_2;
import g.a.a.t.k.d_2;
import app.util.DensityUtil;

import java.util.List;

public class PicPreviewAdapter extends CommonAdapter<String> {
    public int selectedPosition = 0;
    public int imageSize = 0;
    public f_2 requestOptions;
    public c_2 transition;
    public PicPreviewAdapter(
            List<String> data) {
        super(R.layout.item_pic_preview_layout, data);
        // The 36dp side is converted to pixels once and passed as both dimensions to
        // requestOptions.T on every bind.
        imageSize = DensityUtil.dp2px(AppContext.getContext(), 36);
        requestOptions = new f_2()
                .c();
        transition = c_2.h();
    }
    @Override
    public void convert(final CommonViewHolder holder, String object) {
        g.a.a.c_2.u(mContext)
                .s(object)
                .a(requestOptions.T(imageSize, imageSize))
                .C0(transition)
                .u0((ImageView) holder.getView(R.id.image));
        // The selected row gets its background from the callback once the drawable is delivered;
        // every other row clears it, since a recycled view may still carry the mark.
        if(selectedPosition == holder.getLayoutPosition()){
            g.a.a.c_2.u(mContext).q(R.mipmap.pic_select_bg).r0(new g_2<Drawable>() {
                @Override
                public void e(Drawable resource, d_2<? super Drawable> transition) {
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
