/*
 * Binds the profile page's views. The constructor looks up each view by id under the given root
 * and assigns it, cast to its declared type, to the matching field of the activity. Butterknife's
 * findRequiredViewAsType throws if an id is missing or the view has another type, and uses the
 * quoted field description in its message. So a layout change that drops any of these views fails
 * at bind time, not later. All fifteen @BindView fields of the activity are filled here.
 */
package com.welnovel.deer.presentation.lookdetail;

import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welnovel.deer.R;
import com.welnovel.deer.ui.widget.TagGroup;
import com.welnovel.deer.ui.widget.emoji.EmojiPanelView;

import butterknife.internal.Utils;

public class LookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Must run on the UI thread. The lookups are independent of each other, so their order has no
   * effect; source is the root view that holds the layout.
   */
  @UiThread
  public LookDetailActivity_ViewBinding(LookDetailActivity target, View source) {
    target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
    target.toolbar_layout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field \'toolbar_layout\'", CollapsingToolbarLayout.class);
    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);

    target.switcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcher'", ImageSwitcher.class);

    target.rlv_img_preview = Utils.findRequiredViewAsType(source, R.id.rlv_img_preview, "field 'rlv_img_preview'", RecyclerView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_constellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tv_constellation'", TextView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_job = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'tv_job'", TextView.class);
    target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
    target.imageWatcher = Utils.findRequiredViewAsType(source, R.id.image_watcher, "field 'imageWatcher'", ImageWatcher.class);
    target.tag_group = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'tag_group'", TagGroup.class);
    target.layout_add_wx = Utils.findRequiredViewAsType(source, R.id.layout_add_wx, "field 'layout_add_wx'", LinearLayout.class);
    target.mEmojiPanelView = Utils.findRequiredViewAsType(source, R.id.mEmojiPanelView, "field 'mEmojiPanelView'", EmojiPanelView.class);
  }

  /**
   * Leaves the activity's fields as they are; nothing is released here.
   */
  @Override
  public void unbind() {
  }
}
