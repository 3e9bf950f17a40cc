/*
 * Lets the user pick constellations in a 5-column grid, starting from the choice stored in
 * FilterPreferences. The presenter is built with that stored string and then started; it delivers
 * the list to showConstellations, which marks the stored names as checked and installs a
 * ConstellationAdapter. The sure_choose button checks or clears every item, and the adapter
 * reports back whether all are checked so the label can follow. Pressing the toolbar's back arrow
 * returns the chosen names joined by commas, or "不限", with result code 104 and an isAll flag.
 */
package com.welnovel.deer.presentation.constellation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.ConstellationBean;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import app.constellation.ConstellationPresenter;
import app.constellation.ConstellationPresenterImpl;
import app.constellation.ConstellationView;
import app.filter.FilterPreferences;
import app.util.DensityUtil;

import java.util.Arrays;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class ChooseConstellationActivity extends MvpLoaderActivity<ConstellationPresenter> implements ConstellationView, View.OnClickListener {
    @BindView(R.id.tb)
    public Toolbar           tb;
    @BindView(R.id.sure_choose)
    public TextView          sure_choose;
    @BindView(R.id.recyclerView)
    public RecyclerView      recyclerView;
    /**
     * True means every item counts as chosen; it drives the button label and is returned as isAll.
     */
    public boolean           allSelected = false;

    /**
     * Either "不限" or names separated by commas, as read from FilterPreferences.
     */
    public String selected;

    public ConstellationAdapter adapter;

    public ConstellationPresenterImpl presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_constellation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        bindOnClickLister(this, new int[]{R.id.sure_choose});
    }

    /**
     * A stored "不限" means all are selected, and this skips the name matching in
     * showConstellations.
     */
    public final void initData() {
        selected = FilterPreferences.getConstellation();

        if ("不限".equals(selected))
            allSelected = true;
        else allSelected = false;

        tb.setNavigationOnClickListener(v -> {
            finishWithResult(v);
        });

        applyAllSelected(allSelected);

        initRecyclerView();
    }

    /**
     * All 12 or none checked returns "不限". Otherwise the checked names are joined in list order,
     * each followed by a comma, so checking A and B builds "A,B,".
     */
    private void finishWithResult(View v) {
        StringBuffer sb = new StringBuffer();

        if (adapter.getCheckedCount() == 12 || adapter.getCheckedCount() == 0) {
            sb.append("不限,");
        } else
            for (ConstellationBean cb : adapter.getData()) {
                if (cb.isChecked())
                    sb.append(cb.getName() + ",");
            }

        Intent intent = new Intent();
        // Drops the final comma, so "A,B," becomes "A,B" and "不限," becomes "不限".
        intent.putExtra("result", sb.substring(0, sb.length() - 1));
        intent.putExtra("isAll", allSelected);
        setResult(104, intent);
        finish();
    }


    @NonNull
    @Override
    public ConstellationPresenter createPresenter() {
        // The presenter is given the stored selection string at construction.
        presenter = new ConstellationPresenterImpl(selected);

        return presenter;
    }

    @Override
    public void onPresenterLoaded(ConstellationPresenter presenter) {
        // The presenter is cast to its implementation and started here; showConstellations is the
        // callback that receives its list.
        this.presenter = (ConstellationPresenterImpl) presenter;
        this.presenter.start();
    }

    /**
     * Change animations are turned off so that the per-item refresh after each checkbox toggle
     * redraws without an animation.
     */
    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int spacing_father = DensityUtil.dip2px(this, 90);
        int spacing_children = DensityUtil.dip2px(this, 15);

        int horizontalSpaceLength = spacing_father * 3 + spacing_children * 6 + spacing_children * 2 - screenWidth;

        horizontalSpaceLength = horizontalSpaceLength / 6;
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, ChooseConstellationActivity.class);
    }

    @Override
    public void showConstellations(List<ConstellationBean> list) {
        // When not everything is selected, every item is unchecked and then each stored name
        // checks the first item with the same name; names not in the list are ignored. When
        // everything is selected, the items keep the checked state the presenter gave them.
        if (!allSelected) {
            List<String> selectedList = Arrays.asList(selected.split(","));
            for (ConstellationBean constellationBean : list)
                constellationBean.setChecked(false);
            for (int i = 0; i < selectedList.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (selectedList.get(i).equals(list.get(j).getName())) {
                        list.get(j).setChecked(true);
                        break;
                    }
                }
            }
        }

        adapter = new ConstellationAdapter(list);

        recyclerView.setAdapter(adapter);

        // The adapter reports after each toggle whether every item is checked, and that result
        // updates allSelected and the label.
        adapter.setSelectionListener(this::applyAllSelected);

    }


    /**
     * Keeps the flag and the button label in step; the label names the action the next tap will
     * take.
     */
    public final void applyAllSelected(boolean all) {
        allSelected = all;

        if (all == true) {
            sure_choose.setText(R.string.sure_choose_all);
        } else {
            sure_choose.setText(R.string.sure_choose);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_choose:
                // The flag is flipped before the adapter is changed, so the label matches the new
                // state.
                allSelected = !allSelected;
                applyAllSelected(allSelected);
                if (allSelected) {
                    adapter.selectAll();
                } else {
                    adapter.deselectAll();
                }
                break;
        }
    }
}
