/*
 * Binds each FolderBean to a grid cell. It loads the image at getFirstImgPath compressed, and
 * shows the selected or unselected check icon from isCheck, with the colour filter on selected
 * items only.
 */
package com.welnovel.deer.presentation.release.photo;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.FolderBean;

import app.util.GlideImageUtils;

public class PhotoBaseAdapter extends BaseQuickAdapter<FolderBean, BaseViewHolder> {

    public PhotoBaseAdapter() {
        super(R.layout.item_photo_layout);
    }

    @Override
    public void convert(BaseViewHolder helper, FolderBean item) {
        ImageView imageView = helper.getView(R.id.iv_img);
        GlideImageUtils.loadCompressedImage(mContext, item.getFirstImgPath(), imageView);
        if (item.isCheck()) {
            helper.setImageResource(R.id.iv_check, R.drawable.select_photo_yes);
            imageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            helper.setImageResource(R.id.iv_check, R.drawable.select_photo_no);
            // Clearing the filter is required because recycled holders keep the filter of the item
            // they last showed.
            imageView.setColorFilter(null);
        }
    }
}
