/*
 * Binds each label to a checkbox row and tracks the ticked rows in selectedMap, keyed by layout
 * position, with a limit of five. convert restores each recycled row's tick from the map before it
 * attaches a listener that adds or removes entries. collectSelected copies the map's values into
 * the selected list for the caller.
 */
package app.ui.mvp.label;

import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import app.util.Logger;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签列表的适配器
 */
public class LabelAdapter extends CommonAdapter<NameIdBean> {

    /**
     * Filled only by collectSelected, which clears it first.
     */
    public List<NameIdBean> selected = new ArrayList<>();

    /**
     * Keys are layout positions, so a tick belongs to a row position rather than to a label; if
     * the data order changes, the tick stays on the same row.
     */
    public Map<Integer, NameIdBean> selectedMap = new HashMap<>();

    public LabelAdapter(@Nullable List<NameIdBean> data) {
        super(R.layout.item_label, data);
    }

    @Override
    public void convert(final CommonViewHolder holder, final NameIdBean bean) {
        // The label name is the checkbox text; the empty StateListDrawable set as the button below
        // draws nothing, so only the text shows.
        holder.setText(R.id.myCheckBox, bean.name);

        ((CheckBox) holder.getView(R.id.myCheckBox)).setOnCheckedChangeListener(null);
        // Rows are recycled, so the tick is set from the selection before the listener is back.
        ((CheckBox) holder.getView(R.id.myCheckBox)).setChecked(selectedMap.containsKey(holder.getLayoutPosition()));
        ((CheckBox) holder.getView(R.id.myCheckBox)).setButtonDrawable(new StateListDrawable());
        ((CheckBox) holder.getView(R.id.myCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.i("点击了: " + holder.getAdapterPosition() + "checkList :" + selected.size());
                if (!isChecked) {
                    selectedMap.remove(holder.getLayoutPosition());
                } else {
                    // Five ticks are allowed. With five entries, a sixth tick is undone by
                    // setChecked(false), which fires this listener again with isChecked false and
                    // removes a position that was never added, so the map keeps its five.
                    if (selectedMap.size() < 5) {
                        selectedMap.put(holder.getLayoutPosition(), bean);
                    } else {
                        buttonView.setChecked(false);
                        ToastHelper.INSTANCE.showText("最多选择五个！");
                    }
                }
            }
        });
    }

    public List<NameIdBean> collectSelected() {
        Logger.i("测试标题1111");
        // Refilled on every call, so pressing next again after coming back gives the same list.
        selected.clear();
        // HashMap iteration has no defined order, so the returned list need not follow tick order
        // or row order.
        for (Integer integer : selectedMap.keySet()) {
            Logger.i("测试标题1111" + selectedMap.get(integer));
            selected.add(selectedMap.get(integer));
        }
        // The same list object is returned each time, so a caller that keeps it sees it cleared
        // and refilled by the next call.
        return selected;
    }

}
