package com.welnovel.deer.presentation.constellation;

import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.ConstellationBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import app.constellation.OnLoadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows each ConstellationBean as an icon checkbox with its name. The checked state is kept in
 * three places that must stay in step: checkedStates keyed by position, each bean's checked flag,
 * and the running checkedCount. After each toggle, selectionListener is told whether every item is
 * now checked. selectAll and deselectAll reset all three and redraw the list.
 */
public class ConstellationAdapter extends CommonAdapter<ConstellationBean> {

    /**
     * Keys run from 0 to size minus 1 and are fixed at construction, so positions must keep
     * matching the list.
     */
    public final Map<Integer, Boolean> checkedStates;

    public OnLoadListener selectionListener;

    /**
     * Starts as the number of beans that were already checked.
     */
    public int checkedCount;

    public ConstellationAdapter(List<ConstellationBean> data) {
        super(R.layout.item_constellation, data);
        checkedCount = 0;
        checkedStates = new HashMap<>();

        for (int i = 0; i < data.size(); i++) {
            checkedStates.put(i, data.get(i).isChecked());

            if (data.get(i).isChecked())
                checkedCount++;
        }
    }

    @Override
    public void convert(CommonViewHolder holder, ConstellationBean bean) {
        ((CheckBox) holder.getView(R.id.checkbox_item)).setBackgroundResource(bean.getIcon());

        ((CheckBox) holder.getView(R.id.checkbox_item)).setOnCheckedChangeListener(null);

        ((CheckBox) holder.getView(R.id.checkbox_item)).setButtonDrawable(new StateListDrawable());

        // The old listener was detached just above, so restoring the state here does not fire the
        // previous row's handler or change the count.
        holder.setChecked(R.id.checkbox_item, checkedStates.get(holder.getLayoutPosition()));

        ((CheckBox) holder.getView(R.id.checkbox_item)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The map and the bean are both updated so that convert and finishWithResult see
                // the same state.
                checkedStates.put(holder.getLayoutPosition(), isChecked);

                // 将修改的选中状态赋给实体类
                bean.setChecked(isChecked);

                // 更新单项的状态
                notifyItemChanged(holder.getLayoutPosition());

                if (isChecked)
                    checkedCount++;
                else checkedCount--;


                // With 12 items, 11 checked reports false and checking the twelfth reports true.
                if (checkedCount < checkedStates.size()) {
                    if (selectionListener != null)
                        selectionListener.onLoaded(false);
                } else {
                    if (selectionListener != null)
                        selectionListener.onLoaded(true);
                }

            }
        });

        holder.setText(R.id.checkbox_content, bean.getName());

        // Checked items show their name in the checked color; the rest use the basic text color.
        if (checkedStates.get(holder.getLayoutPosition())) {
            holder.setTextColor(R.id.checkbox_content, mContext.getResources().getColor(R.color.colorChecked));
        } else {
            holder.setTextColor(R.id.checkbox_content, mContext.getResources().getColor(R.color.colorBasicText));
        }
    }


    public int getCheckedCount() {
        return checkedCount;
    }

    /**
     * Only the map changes here; callers also set the count and the beans.
     */
    public void setAllStates(boolean checked) {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.put(i, checked);
        }
    }

    public void selectAll() {
        setAllStates(true);
        // Every item is now checked, so the count equals the map's size.
        checkedCount = checkedStates.size();

        for (ConstellationBean cb : getData()) {
            cb.setChecked(true);
        }

        this.notifyDataSetChanged();
    }

    public void setSelectionListener(OnLoadListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void deselectAll() {
        setAllStates(false);
        // Nothing is checked, so the count drops to zero before the beans are cleared and the list
        // redraws.
        checkedCount = 0;

        for (ConstellationBean cb : getData()) {
            cb.setChecked(false);
        }

        this.notifyDataSetChanged();
    }
}
