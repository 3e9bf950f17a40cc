/*
 * Shows report types as tags. The item whose layout position equals selectedPosition is drawn in
 * pink on the selected background, and every other item uses the default style; the caller sets
 * the position and must refresh the list to redraw.
 */
package com.welnovel.deer.presentation.common.adapter;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import java.util.List;

public class ReportAdapter extends CommonAdapter<ReportType> {
    /**
     * -1, the starting value, matches no row, so nothing is highlighted until a position is set.
     */
    public int selectedPosition;

    public ReportAdapter(List<ReportType> reportTypes) {
        super(R.layout.item_report_info, reportTypes);
        this.selectedPosition = -1;
    }

    @Override
    public void convert(CommonViewHolder holder, ReportType bean) {
        holder.setText(R.id.tv_tag_item, bean.reportTypeName);

        // The row is matched by position rather than by its ReportType, so the highlight follows
        // the slot.
        if (holder.getLayoutPosition() == selectedPosition) {
            holder.setTextColor(R.id.tv_tag_item, mContext.getResources().getColor(R.color.colorPinkLight));
            holder.setBackgroundRes(R.id.tv_tag_item, R.drawable.drawable_bg_tag_selected);
        } else {
            holder.setTextColor(R.id.tv_tag_item, mContext.getResources().getColor(R.color.colorDefaultText));
            holder.setBackgroundRes(R.id.tv_tag_item, R.drawable.drawable_bg_tag);
        }

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
