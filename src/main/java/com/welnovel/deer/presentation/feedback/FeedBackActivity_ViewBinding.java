/*
 * Binds the activity's view fields by finding each one in the source view by its id, cast to the
 * field's declared widget type. Each lookup also passes a description naming the target field.
 */
package com.welnovel.deer.presentation.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class FeedBackActivity_ViewBinding implements Unbinder {
  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
    target.edt_input_content = Utils.findRequiredViewAsType(source, R.id.edt_input_content, "field 'edt_input_content'", EditText.class);
    target.tv_word_num = Utils.findRequiredViewAsType(source, R.id.tv_word_num, "field 'tv_word_num'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", AppCompatButton.class);
  }

  /**
   * Unbinding does nothing, so the activity's view fields stay assigned afterwards.
   */
  @Override
  public void unbind() {
  }
}
