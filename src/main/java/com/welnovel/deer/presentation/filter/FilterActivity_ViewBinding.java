/*
 * Finds each view that FilterActivity declares with @BindView in the given root view and assigns
 * it to the matching public field, checking its type. findRequiredViewAsType throws when an id is
 * missing or a view is the wrong type, and the message names the field, so layout mismatches
 * surface at bind time. unbind does nothing, so the fields keep their views after it is called.
 */
package com.welnovel.deer.presentation.filter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;
import com.welnovel.deer.ui.widget.BidirectionalSeekBar;
import com.welnovel.deer.ui.widget.TagGroup;

public class FilterActivity_ViewBinding implements Unbinder {
  /**
   * Must run on the UI thread and after the layout holding all these ids has been inflated into
   * source.
   */
  @UiThread
  public FilterActivity_ViewBinding(FilterActivity target, View source) {
    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
    target.rg_sex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rg_sex'", RadioGroup.class);
    target.rbt_sex_all = Utils.findRequiredViewAsType(source, R.id.rbt_sex_all, "field 'rbt_sex_all'", RadioButton.class);
    target.rbt_sex_men = Utils.findRequiredViewAsType(source, R.id.rbt_sex_men, "field 'rbt_sex_men'", RadioButton.class);
    target.rbt_sex_women = Utils.findRequiredViewAsType(source, R.id.rbt_sex_women, "field 'rbt_sex_women'", RadioButton.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", BidirectionalSeekBar.class);
    target.tv_choose_age = Utils.findRequiredViewAsType(source, R.id.tv_choose_age, "field 'tv_choose_age'", TextView.class);
    target.rg_type = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'rg_type'", RadioGroup.class);
    target.rbt_type_all = Utils.findRequiredViewAsType(source, R.id.rbt_type_all, "field 'rbt_type_all'", RadioButton.class);
    target.rbt_type_img = Utils.findRequiredViewAsType(source, R.id.rbt_type_img, "field 'rbt_type_img'", RadioButton.class);
    target.rbt_type_audio = Utils.findRequiredViewAsType(source, R.id.rbt_type_audio, "field 'rbt_type_audio'", RadioButton.class);
    target.tv_my_loc = Utils.findRequiredViewAsType(source, R.id.tv_my_loc, "field 'tv_my_loc'", TextView.class);
    target.tv_choose_constellation = Utils.findRequiredViewAsType(source, R.id.tv_choose_constellation, "field 'tv_choose_constellation'", TextView.class);
    target.sp_industry = Utils.findRequiredViewAsType(source, R.id.sp_industry, "field 'sp_industry'", Spinner.class);
    target.sp_post = Utils.findRequiredViewAsType(source, R.id.sp_post, "field 'sp_post'", Spinner.class);
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.mTagGroup, "field 'mTagGroup'", TagGroup.class);
    target.tv_click_add_tag = Utils.findRequiredViewAsType(source, R.id.tv_click_add_tag, "field 'tv_click_add_tag'", TextView.class);
  }

  /**
   * Clears no fields and releases nothing.
   */
  @Override
  public void unbind() {
  }
}
