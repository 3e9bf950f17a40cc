/*
 * Collects a nickname during registration and sends the trimmed text, with the registration info,
 * to the presenter for checking. The answer comes back through showExamineResult: on success the
 * nickname is copied into the registration info and the flow moves to the sex screen, otherwise
 * the returned message is shown. A length watcher is attached to the field in onCreate and
 * detached in onDestroy.
 */
package com.welnovel.deer.presentation.register.nickname;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import app.Navigator;
import app.ui.mvp.examine.ExamineContract;
import app.ui.mvp.examine.ExaminePresenter;
import app.ui.mvp.examine.ExamineView;
import app.util.Logger;
import app.util.MaxLengthTextWatcher;
import app.util.ToastHelper;

@SuppressLint("NonConstantResourceId")
public class NicknameActivity extends MvpLoaderActivity<ExamineContract> implements ExamineView,
    View.OnClickListener {
  @BindView(R.id.edt_nickname) public EditText edt_nickname;
  public ExaminePresenter presenter;
  public TextWatcher nicknameWatcher;
  public UserRegInfo regInfo;
  public String nickname;

  /**
   * Uses the same "reg_user" key that onCreate reads back.
   */
  public static Intent createIntent(Context context, UserRegInfo regInfo) {
    Intent intent = new Intent(context, NicknameActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("reg_user", regInfo);
    intent.putExtras(bundle);
    return intent;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_nickname;
  }

  @Override
  public void showExamineResult(boolean success, String msg) {
    Logger.info("测试数据:" + success + "msg : " + msg);
    // Copies the nickname saved by onClick, not the current field text, so the value stored is the
    // one that was sent for checking.
    if (success) {
      regInfo.nickname = nickname;
      Navigator.openSex(this, regInfo);
    } else {
      ToastHelper.INSTANCE.showText(msg);
    }
  }

  @NonNull @Override
  public ExamineContract createPresenter() {
    this.presenter = new ExaminePresenter();
    return this.presenter;
  }

  public final void setupNicknameWatcher() {
    initLoader();
    // The watcher is built with the field and a limit of 16, and kept in nicknameWatcher so
    // onDestroy can detach the same instance.
    nicknameWatcher = new MaxLengthTextWatcher(edt_nickname, 16);
    edt_nickname.addTextChangedListener(nicknameWatcher);
  }

  @Override
  public void onPresenterLoaded(ExamineContract presenter) {
    this.presenter = (ExaminePresenter) presenter;
    this.presenter.start();
  }

  @Override
  public void onClick(View view) {
    // Trimming first means input of only spaces counts as empty and never reaches the presenter;
    // e.g. "  Amy " is submitted as "Amy".
    nickname = edt_nickname.getText()
        .toString()
        .trim();
    if (TextUtils.isEmpty(nickname)) {
      ToastHelper.INSTANCE.showText("昵称不能为空，请输入昵称");
      edt_nickname.requestFocus();
      return;
    }
    presenter.submitExamine(nickname, regInfo);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    regInfo = (UserRegInfo) getIntent().getSerializableExtra("reg_user");
    setupNicknameWatcher();
    bindOnClickLister(this, new int[]{R.id.tv_next});
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing the field after removal makes a second call skip this block.
    if (nicknameWatcher != null) {
      edt_nickname.removeTextChangedListener(nicknameWatcher);
      nicknameWatcher = null;
    }
  }
}
