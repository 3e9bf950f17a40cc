/*
 * Connects a PersonActivity to its inflated layout. The constructor looks up each view id under
 * the source view and assigns the view, cast to the field's type, to the matching field of the
 * target, twenty fields in all. All binding happens in the constructor, and unbind clears nothing,
 * so the target keeps its view references afterwards.
 */
package com.welnovel.deer.presentation.person;

import android.view.View;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.R;
import com.welnovel.deer.ui.widget.TagGroup;
import com.welnovel.deer.ui.widget.emoji.EmojiPanelView;

import butterknife.internal.Utils;

public class PersonActivity_ViewBinding implements Unbinder {
  /**
   * Must be called after the layout that holds every listed id is in place under source.
   * Butterknife's findRequiredViewAsType throws an IllegalStateException when an id is missing or
   * has the wrong type, and the message uses the description string, so one absent view fails the
   * whole binding.
   */
  @UiThread
  public PersonActivity_ViewBinding(PersonActivity target, View source) {
    // Each lookup is independent and writes its own field, so the order of these assignments has
    // no effect.
    target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
    target.toolbar_layout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbar_layout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iv_background = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'iv_background'", ImageView.class);
    target.img_avatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'img_avatar'", CircleImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.iv_update = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'iv_update'", ImageView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.layout_age = Utils.findRequiredViewAsType(source, R.id.layout_age, "field 'layout_age'", LinearLayout.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    target.tv_add_tag = Utils.findRequiredViewAsType(source, R.id.tv_add_tag, "field 'tv_add_tag'", TextView.class);
    // The id and field names differ here (tag_group goes into mTagGroup), and the description
    // string follows the field name, so an error names the field rather than the id.
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'mTagGroup'", TagGroup.class);
    target.tv_job = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'tv_job'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    // The id iw_photos is bound to mImageWatcher, and on the next line-but-one layout_emoji is
    // bound to mEmojiPanelView; search by id when tracing these views in the layout.
    target.mImageWatcher = Utils.findRequiredViewAsType(source, R.id.iw_photos, "field 'mImageWatcher'", ImageWatcher.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mEmojiPanelView = Utils.findRequiredViewAsType(source, R.id.layout_emoji, "field 'mEmojiPanelView'", EmojiPanelView.class);
    target.fab_add_wx = Utils.findRequiredViewAsType(source, R.id.fab_add_wx, "field 'fab_add_wx'", FloatingActionButton.class);
    target.layout_add_wx = Utils.findRequiredViewAsType(source, R.id.layout_add_wx, "field 'layout_add_wx'", LinearLayout.class);
  }

  /**
   * Body is empty: no field is set back to null, so the views stay reachable through the target
   * after this call.
   */
  @Override
  public void unbind() {
  }
}
