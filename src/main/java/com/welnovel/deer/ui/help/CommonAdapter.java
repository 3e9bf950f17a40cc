package com.welnovel.deer.ui.help;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Base of the app's list adapters: one item layout, rows bound through CommonViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseQuickAdapter<T, CommonViewHolder> {

    public CommonAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected CommonViewHolder createBaseViewHolder(View view) {
        return new CommonViewHolder(view);
    }
}
