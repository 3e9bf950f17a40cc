/*
 * Lets the user pick an industry and then a post from two linked spinners, and writes the chosen
 * post's id into the registration info passed in through the intent. The presenter is created and
 * started through the loader hooks. It hands the profession list to showProfessions, which fills
 * both spinners and rebuilds the post spinner whenever the industry changes. The next button
 * checks that a real post is chosen, then moves on with the updated registration info.
 */
package com.welnovel.deer.presentation.register.job;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.data.bean.ProfessionBean;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import app.Navigator;
import app.ui.mvp.profession.ProfessionContract;
import app.ui.mvp.profession.ProfessionPresenter;
import app.ui.mvp.profession.ProfessionView;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class JobActivity extends MvpLoaderActivity<ProfessionContract> implements ProfessionView,
    View.OnClickListener {
  @BindView(R.id.sp_industry) public Spinner sp_industry;
  @BindView(R.id.sp_post) public Spinner sp_post;
  public ArrayAdapter<ProfessionBean> industryAdapter;
  public ArrayAdapter<NameIdBean> postAdapter;
  public UserRegInfo regInfo;
  public ProfessionPresenter presenter;
  public NameIdBean selectedPost;

  /**
   * Stores regInfo as a Serializable under "reg_user"; onCreate reads the same key back, so the
   * two must stay in step.
   */
  public static Intent createIntent(Context context, UserRegInfo regInfo) {
    Intent intent = new Intent(context, JobActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("reg_user", regInfo);
    intent.putExtras(bundle);
    return intent;
  }


  @Override
  public int getLayoutId() {
    return R.layout.activity_job;
  }

  @NonNull @Override
  public ProfessionContract createPresenter() {
    this.presenter = new ProfessionPresenter();
    return presenter;
  }

  @Override
  public void onPresenterLoaded(ProfessionContract presenter) {
    // The cast means the contract passed in must be a ProfessionPresenter; start() is called here,
    // once the presenter is bound.
    this.presenter = (ProfessionPresenter) presenter;
    this.presenter.start();
  }

  @Override
  public void showProfessions(List<ProfessionBean> list) {
    // Placeholder industry with id -1 whose post list holds only a matching placeholder, so the
    // post spinner has a list while nothing is chosen.
    ProfessionBean bean = new ProfessionBean(-1, "请选择");
    List<NameIdBean> posts = new ArrayList<>();
    posts.add(new NameIdBean(-1, "请选择"));
    bean.list = posts;
    // Inserted at index 0 of the caller's list, which is changed in place and must accept adds;
    // every real industry moves down one position.
    list.add(0, bean);
    industryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
    industryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sp_industry.setAdapter(industryAdapter);

    // The post spinner starts on the placeholder's list, so its only entry is the id -1
    // placeholder until an industry is picked.
    postAdapter = new ArrayAdapter<>(JobActivity.this, android.R.layout.simple_spinner_item, list.get(0)
        .list);
    postAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sp_post.setAdapter(postAdapter);


    // The position indexes the same list the industry adapter shows, placeholder included, and a new
    // post adapter is built on every selection.
    sp_industry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        List<NameIdBean> posts = list.get(position).list;

        // Adds the placeholder to the front of the industry's own post list the first time that
        // industry is shown; later selections find it at index 0 and skip, so it is added at most
        // once. Example: [A, B] becomes [placeholder, A, B] and stays so. The list must already
        // hold an entry, since get(0) is read first.
        if (!posts.get(0)
            .name
            .equals("请选择")) {
          posts.add(0, new NameIdBean(-1, "请选择"));
        }
        postAdapter = new ArrayAdapter<>(JobActivity.this, android.R.layout.simple_spinner_item,
            posts);
        postAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_post.setAdapter(postAdapter);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }


  @Override
  public void onClick(View view) {
    // A spinner starts on its first item, the placeholder, so a user who skips either spinner is
    // stopped by the id -1 check; before the list has loaded there is no item at all.
    selectedPost = (NameIdBean) sp_post.getSelectedItem();
    if (selectedPost == null || selectedPost.id == -1) {
      ToastHelper.INSTANCE.showText("请选择行业和岗位");
      return;
    }
    // The id is stored as a decimal string, e.g. 7 becomes "7", before regInfo goes to the next
    // screen.
    regInfo.professionId = "" + selectedPost.id;
    Navigator.openWeNum(this, regInfo);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // regInfo must be read here, before any click, because onClick writes into it.
    regInfo = (UserRegInfo) getIntent().getSerializableExtra("reg_user");
    bindOnClickLister(this, new int[]{R.id.tv_next});
    initLoader();
  }
}
