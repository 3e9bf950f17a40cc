/*
 * Second registration step: the user picks labels from a four-column staggered grid. onCreate
 * reads the UserRegInfo from the "reg_user" extra, sets up the recycler with spacing and no change
 * animations, and binds the next button. The presenter made in createPresenter is started in
 * onPresenterLoaded, and showLabels then builds the LabelAdapter. Next collects the selected labels,
 * requires at least one, writes up to five names into tag1 to tag5 and opens the job step.
 */
package com.welnovel.deer.presentation.register.hobby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;
import com.welnovel.deer.util.GridSpaceItemDecoration;

import app.Navigator;
import app.ui.mvp.label.LabelAdapter;
import app.ui.mvp.label.LabelContract;
import app.ui.mvp.label.LabelPresenter;
import app.ui.mvp.label.LabelView;
import app.util.DensityUtil;
import app.util.Logger;
import app.util.ToastHelper;

import java.util.List;

/**
 * 选择爱好和特长界面
 */
@SuppressLint("NonConstantResourceId")
public class HobbyActivity extends MvpLoaderActivity<LabelContract>
        implements LabelView, View.OnClickListener {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    public LabelPresenter labelPresenter;

    public UserRegInfo userRegInfo;
    /**
     * Set only in showLabels; until then onClickNext finds nothing selected.
     */
    public LabelAdapter adapter;

    public static Intent newIntent(Context context, UserRegInfo data) {
        Intent intent = new Intent(context, HobbyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("reg_user", data);
        intent.putExtras(bundle);

        return intent;
    }

    @NonNull
    @Override
    public LabelContract createPresenter() {
        // Stores the presenter in the field as well as returning it.
        return labelPresenter = new LabelPresenter();
    }

    @Override
    public void onPresenterLoaded(LabelContract presenter) {
        this.labelPresenter = (LabelPresenter) presenter;
        this.labelPresenter.start();
    }

    @Override
    public void showLabels(List<NameIdBean> data) {
        //初始化recyclerView
        adapter = new LabelAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupPage runs before the extras are read and the recycler is configured.
        setupPage();
        userRegInfo = (UserRegInfo) getIntent().getSerializableExtra("reg_user");
        initRecyclerView();

        bindOnClickLister(this, new int[]{R.id.next});
    }

    public final void initRecyclerView() {
        //初始化Recycler
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //设置无动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Gaps are given in dp and turned into pixels: 15dp between columns and 10dp between rows.
        int horizontalSpace = DensityUtil.dp2px(this, 15.0F);//15dp
        int verticalSpace = DensityUtil.dp2px(this, 10.0F);
        // The decoration's span count of 4 must match the layout manager's four spans.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4,
                horizontalSpace,
                verticalSpace));
    }

    private void onClickNext() {
        //获取数据
        // Before the labels have loaded there is no adapter, and so nothing selected.
        List<NameIdBean> labels = adapter == null ? java.util.Collections.emptyList() : adapter.collectSelected();
        Logger.i("测试标题222222222"+labels.size());
        // With nothing selected, the user gets a toast and stays on the page.
        if (labels.size() == 0) {
            ToastHelper.INSTANCE.showText("请选择标签");
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            Logger.i("测试标签:"+labels.get(i));
        }
        int size = labels.size();
        // The branches write the first min(size, 5) names: 7 selected fill tag1 to tag5 and the
        // rest are dropped; 2 selected fill tag1 and tag2, and tag3 to tag5 stay empty even when
        // an earlier visit of this step filled them.
        userRegInfo.tag2 = userRegInfo.tag3 = userRegInfo.tag4 = userRegInfo.tag5 = null;
        if (size > 4) {
            userRegInfo.tag1 = labels.get(0).name;
            userRegInfo.tag2 = labels.get(1).name;
            userRegInfo.tag3 = labels.get(2).name;
            userRegInfo.tag4 = labels.get(3).name;
            userRegInfo.tag5 = labels.get(4).name;
        } else if (size > 3) {
            userRegInfo.tag1 = labels.get(0).name;
            userRegInfo.tag2 = labels.get(1).name;
            userRegInfo.tag3 = labels.get(2).name;
            userRegInfo.tag4 = labels.get(3).name;
        } else if (size > 2) {
            userRegInfo.tag1 = labels.get(0).name;
            userRegInfo.tag2 = labels.get(1).name;
            userRegInfo.tag3 = labels.get(2).name;
        } else if (size > 1) {
            userRegInfo.tag1 = labels.get(0).name;
            userRegInfo.tag2 = labels.get(1).name;
        } else if (size > 0) {
            userRegInfo.tag1 = labels.get(0).name;
        }

        // Passes the filled userRegInfo on to the job step.
        Navigator.openJob(this, userRegInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_label;
    }

    @Override
    public void onClick(View view) {
        // Only the next button is bound to this listener, so every click means next.
        onClickNext();
    }
}
