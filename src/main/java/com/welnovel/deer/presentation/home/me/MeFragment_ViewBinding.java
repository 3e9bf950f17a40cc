package com.welnovel.deer.presentation.home.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.R;
import com.welnovel.deer.ui.widget.TagGroup;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import d.b.a;

/**
 * View binding: assigns each bound view of the MeFragment from the inflated layout.
 */
public class MeFragment_ViewBinding implements Unbinder {
  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    target.toolbar_layout = a.c(source, R.id.toolbar_layout, "field 'toolbar_layout'", CollapsingToolbarLayout.class);
    target.toolbar = a.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.layout_person_bg = a.c(source, R.id.layout_person_bg, "field 'layout_person_bg'", LinearLayout.class);
    target.iv_background = a.c(source, R.id.iv_background, "field 'iv_background'", ImageView.class);
    target.img_avatar = a.c(source, R.id.img_avatar, "field 'img_avatar'", CircleImageView.class);
    target.tv_nickname = a.c(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.iv_update = a.c(source, R.id.iv_update, "field 'iv_update'", ImageView.class);
    target.iv_sex = a.c(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.layout_age = a.c(source, R.id.layout_age, "field 'layout_age'", LinearLayout.class);
    target.tv_age = a.c(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_add_tag = a.c(source, R.id.tv_add_tag, "field 'tv_add_tag'", TextView.class);
    target.iv_setting = a.c(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    target.mTagGroup = a.c(source, R.id.mTagGroup, "field 'mTagGroup'", TagGroup.class);
    target.tv_job = a.c(source, R.id.tv_job, "field 'tv_job'", TextView.class);
    target.tv_address = a.c(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.recyclerView = a.c(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
  }

}
