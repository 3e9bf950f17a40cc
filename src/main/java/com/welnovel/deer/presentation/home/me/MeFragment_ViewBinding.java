/*
 * Binds each view field of MeFragment to its view in the inflated layout, looked up by resource
 * id. The constructor does all the work in one pass, assigning sixteen fields before the fragment
 * uses any of them.
 */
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

import butterknife.internal.Utils;

public class MeFragment_ViewBinding implements Unbinder {
  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    target.toolbar_layout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbar_layout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.layout_person_bg = Utils.findRequiredViewAsType(source, R.id.layout_person_bg, "field 'layout_person_bg'", LinearLayout.class);
    target.iv_background = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'iv_background'", ImageView.class);
    target.img_avatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'img_avatar'", CircleImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.iv_update = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'iv_update'", ImageView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.layout_age = Utils.findRequiredViewAsType(source, R.id.layout_age, "field 'layout_age'", LinearLayout.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_add_tag = Utils.findRequiredViewAsType(source, R.id.tv_add_tag, "field 'tv_add_tag'", TextView.class);
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.mTagGroup, "field 'mTagGroup'", TagGroup.class);
    target.tv_job = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'tv_job'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    // recyclerView is bound last; initToolbar later adds its divider and header view.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
