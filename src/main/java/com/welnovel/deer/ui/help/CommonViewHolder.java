/*
 * Row holder that CommonAdapter creates for each item view; it adds nothing to BaseViewHolder.
 */
package com.welnovel.deer.ui.help;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row holder of CommonAdapter.
 */
public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(View view) {
        super(view);
    }
}
