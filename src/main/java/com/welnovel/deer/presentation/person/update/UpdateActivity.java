/*
 * Edits one profile value per visit: a nickname, a signature, a birth date, a WeChat id, or an
 * industry and post pair. The mode comes from the "update_flag" extra and the starting value from
 * "update_content". onCreate reads both. setupByMode then shows only the matching input and seeds
 * it. The save button builds an UpdateUserInfo holding only that field and hands it to the
 * presenter. The presenter reports back through showMessage, which may broadcast on RxBus, returns
 * result code 103 with "updateContent", and closes. In job mode the presenter supplies spinner
 * data through showProfessions. In the date modes, showDatePicker updates year, month, day and
 * age.
 */
package com.welnovel.deer.presentation.person.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.data.bean.ProfessionBean;
import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import app.ui.datepicker.DateUtils;
import app.ui.datepicker.DatePickerDialog;
import app.ui.datepicker.DatePickerDialog.DatePickerListener;
import app.model.UserInfoRequest;
import app.rx.RxBus;
import app.util.ConstellationUtils;
import app.util.GlideImageUtils;
import app.util.Logger;
import app.util.MaxLengthTextWatcher;
import app.util.ToastHelper;
import user.profession.ProfessionPresenter;
import user.profession.ProfessionPresenterImpl;
import user.profession.ProfessionView;

import java.util.Calendar;
import java.util.List;

@SuppressLint({"NonConstantResourceId", "DefaultLocale"})
public class UpdateActivity extends MvpLoaderActivity<ProfessionPresenter> implements ProfessionView, View.OnClickListener {
    // Mode number read from "update_flag". A missing extra leaves 0, which setupByMode ignores and
    // the save handler rejects by closing the screen.
    public int updateFlag = 0;
    // Starts as the seed value from the intent. A successful save replaces it with the value sent
    // back to the caller as "updateContent".
    public String content;
    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;
    @BindView(R.id.edt_nickname)
    public EditText edt_nickname;
    @BindView(R.id.edt_desc)
    public EditText edt_desc;
    @BindView(R.id.layout_age)
    public LinearLayout layout_age;
    @BindView(R.id.tv_age_tip)
    public TextView tvAgeTip;
    @BindView(R.id.tv_choose)
    public TextView tvChoose;
    @BindView(R.id.tv_constellation)
    public TextView tvConstellation;
    @BindView(R.id.edt_wechat_num)
    public EditText edt_wechat_num;
    @BindView(R.id.layout_job)
    public LinearLayout layout_job;
    @BindView(R.id.sp_industry)
    public Spinner sp_industry;
    @BindView(R.id.sp_post)
    public Spinner sp_post;
    @BindView(R.id.iv_constellation)
    public ImageView ivConstellation;

    // Birth-date parts and the derived age. setupByMode fills them from the seed text and
    // showDatePicker from the picker. The save handler reads them in the two date modes.
    public int year, month, day, age = 0;
    public Dialog datePickerDialog;
    public UpdateUserInfo updateUserInfo;
    // Post spinner adapter. showProfessions replaces it each time an industry is selected, so it
    // always lists the posts of one industry.
    public ArrayAdapter<NameIdBean> postAdapter;

    //昵称
    static final int FLAG_UPDATE_NICKNAME = 1;
    //签名
    static final int FLAG_UPDATE_SIGNATURE = 2;
    //生日
    static final int FLAG_UPDATE_BIRTH = 3;
    //微信号
    static final int FLAG_UPDATE_WECHAT = 4;
    //综合资料里的年龄
    static final int FLAG_UPDATE_AGE = 5;
    //综合资料里的微信号
    static final int FLAG_UPDATE_WECHAT_NUM = 6;
    //职业
    static final int FLAG_UPDATE_JOB = 7;

    public String nickname;
    public String desc;
    public String wechatNum;
    // Concrete presenter built in createPresenter. onPresenterLoaded starts this field, not its
    // argument.
    public ProfessionPresenterImpl presenter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    public void onClick(View v) {
        // Only save_info is bound in onCreate; tv_choose is bound only in the date modes, so its
        // case is reached only there.
        switch (v.getId()) {
            case R.id.save_info:
                // A fresh object each save, so only the field of the current mode is set when it
                // reaches the presenter.
                updateUserInfo = new UpdateUserInfo();
                if (updateFlag == FLAG_UPDATE_NICKNAME) {
                    // The nickname is trimmed before the empty check, so a name made only of
                    // spaces is rejected. Nickname is the only mode that calls submitUserInfo; the
                    // others call updateUserInfo.
                    nickname = edt_nickname.getText().toString().trim();
                    if (TextUtils.isEmpty(nickname)) {
                        ToastHelper.INSTANCE.showText("新昵称未填写！");
                        return;
                    } else {
                        content = nickname;
                        updateUserInfo.nickname = content;
                        presenter.submitUserInfo(updateUserInfo);
                    }
                } else if (updateFlag == FLAG_UPDATE_SIGNATURE) {
                    // The signature is not trimmed, so whitespace alone passes the empty check and
                    // is saved.
                    desc = edt_desc.getText().toString();
                    if (TextUtils.isEmpty(desc)) {
                        ToastHelper.INSTANCE.showText("新签名未填写！");
                        return;
                    } else {
                        content = desc;
                        updateUserInfo.autograph = content;
                        presenter.updateUserInfo(updateUserInfo);
                    }
                    //日期选择
                } else if (updateFlag == FLAG_UPDATE_BIRTH || updateFlag == FLAG_UPDATE_AGE) {
                    // The tip is made visible only by the picker when the computed age is under
                    // 16. While it shows, nothing is submitted.
                    if (tvAgeTip.getVisibility() == View.VISIBLE) {
                        ToastHelper.INSTANCE.showText("您的年龄不符合要求，无法进行注册");
                        return;
                    }
                    updateUserInfo.year = year + "";
                    updateUserInfo.month = app.util.DateUtils.pad2(month);
                    updateUserInfo.date = app.util.DateUtils.pad2(day);
                    updateUserInfo.constellation = tvConstellation.getText().toString();
                    // Birth mode returns the age as text, while age mode returns year/month/date
                    // built from the padded strings. That is the same slash form setupByMode
                    // parses on the next visit.
                    content = updateFlag == FLAG_UPDATE_BIRTH ? age + "" : updateUserInfo.year + "/" + updateUserInfo.month + "/" + updateUserInfo.date;
                    presenter.updateUserInfo(updateUserInfo);
                } else if (updateFlag == FLAG_UPDATE_WECHAT || updateFlag == FLAG_UPDATE_WECHAT_NUM) {
                    wechatNum = edt_wechat_num.getText().toString();
                    if (TextUtils.isEmpty(wechatNum)) {
                        ToastHelper.INSTANCE.showText("微信号还未填写");
                        return;
                    } else {
                        content = wechatNum;
                        updateUserInfo.weixinId = content;
                        presenter.updateUserInfo(updateUserInfo);
                    }
                } else if (updateFlag == FLAG_UPDATE_JOB) {
                    // Both casts assume the spinners hold adapters filled by showProfessions. Only
                    // the post id is submitted; the "industry;post" names become the returned
                    // content.
                    ProfessionBean industryBean = (ProfessionBean) sp_industry.getSelectedItem();
                    NameIdBean postIdBean = (NameIdBean) sp_post.getSelectedItem();
                    content = industryBean.pName + ";" + postIdBean.name;
                    updateUserInfo.professionId = postIdBean.id + "";
                    Logger.info("测试:" + content + "id: " + updateUserInfo.professionId);
                    presenter.updateUserInfo(updateUserInfo);
                } else {
                    // Any mode without a branch above, including 0 from a missing extra, shows an
                    // error and closes without submitting.
                    ToastHelper.INSTANCE.showText("信息错误，请重新打开");
                    finish();
                }
                break;
            case R.id.tv_choose:
                showDatePicker(DateUtils.parseDate(DateUtils.getToday()));
                break;
            default:
                break;
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    // The two keys must match the ones read in onCreate.
    public static Intent newIntent(Context context, int updateFlag, String content) {
        Intent intent = new Intent(context, UpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("update_flag", updateFlag);
        bundle.putString("update_content", content);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode and seed must be read before setupByMode, which switches on updateFlag and
        // parses content.
        updateFlag = getIntent().getIntExtra("update_flag", 0);
        content = getIntent().getStringExtra("update_content");
        setupByMode();
        bindOnClickLister(this, R.id.save_info);
    }

    // Kept in a field so onDestroy can detach the listener it added.
    public TextWatcher nicknameWatcher;

    // Hidden inputs use GONE, so they take no layout space. A length watcher with limit 16 is
    // attached only when the nickname field is shown, and each call with showNickname true
    // attaches another one.
    public final void setFieldsVisible(boolean showNickname,
                                       boolean showDesc,
                                       boolean showAge,
                                       boolean showWechat,
                                       boolean showJob) {
        edt_nickname.setVisibility(showNickname ? View.VISIBLE : View.GONE);
        if (showNickname) {
            nicknameWatcher = new MaxLengthTextWatcher(edt_nickname, 16);
            edt_nickname.addTextChangedListener(nicknameWatcher);
        }
        edt_desc.setVisibility(showDesc ? View.VISIBLE : View.GONE);
        layout_age.setVisibility(showAge ? View.VISIBLE : View.GONE);
        edt_wechat_num.setVisibility(showWechat ? View.VISIBLE : View.GONE);
        layout_job.setVisibility(showJob ? View.VISIBLE : View.GONE);
    }

    @Override
    @NonNull
    public ProfessionPresenter createPresenter() {
        // The presenter receives the mode number, so it can act on it, for example by supplying
        // spinner data in job mode.
        presenter = new ProfessionPresenterImpl(updateFlag);
        return presenter;
    }

    public final void setupByMode() {
        tb.setNavigationOnClickListener(this::onBackClick);
        switch (updateFlag) {
            case FLAG_UPDATE_BIRTH:
            // Birth and age modes share this branch; they differ only in the content returned
            // after saving.
            case FLAG_UPDATE_AGE: {
                toolbarTitle.setText("修改生日");
                setFieldsVisible(false, false, true, false, false);
                if (TextUtils.isEmpty(content)) {
                    // With no seed, the fields take today's date from Calendar, and no date text,
                    // constellation or age is shown until the user picks one.
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    // The seed must be numeric and '/'-separated, as PersonInfoActivity sends it;
                    // "1999/05/12" gives year 1999, month 5, day 12.
                    year = Integer.parseInt(content.split("/")[0]);
                    month = Integer.parseInt(content.split("/")[1]);
                    day = Integer.parseInt(content.split("/")[2]);
                    tvChoose.setText(String.format("%d-%s-%s", year, app.util.DateUtils.pad2(month), app.util.DateUtils.pad2(day)));
                    // Age is the difference of calendar years only; the birth month and day do not
                    // affect it.
                    age = DateUtils.getCurrentYear() - year;
                    tvConstellation.setText(ConstellationUtils.getConstellationName(month, day));
                    hideLoading();
                    GlideImageUtils.loadImageByResId(this, ConstellationUtils.getConstellationIcon(month, day), ivConstellation);
                }
                bindOnClickLister(this, R.id.tv_choose);
                break;
            }
            case FLAG_UPDATE_NICKNAME: {
                toolbarTitle.setText("修改昵称");
                setFieldsVisible(true, false, false, false, false);
                // The current value is shown as a hint, not as text, so the field starts empty and
                // saving without typing hits the empty check.
                edt_nickname.setHint(content);
                break;
            }
            case FLAG_UPDATE_SIGNATURE: {
                toolbarTitle.setText("修改签名");
                setFieldsVisible(false, true, false, false, false);
                edt_desc.setHint(content);
                break;
            }
            case FLAG_UPDATE_WECHAT:
            case FLAG_UPDATE_WECHAT_NUM: {
                toolbarTitle.setText("修改微信号");
                setFieldsVisible(false, false, false, true, false);
                edt_wechat_num.setHint(content);
                break;
            }
            case FLAG_UPDATE_JOB: {
                toolbarTitle.setText("修改职业岗位");
                setFieldsVisible(false, false, false, false, true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        // "fail" keeps the screen open for a retry, and any unknown message is shown as a toast.
        if ("fail".equals(msg)) {
            ToastHelper.INSTANCE.showText("更新失败，请重试！");
            return;
        } else if ("success".equals(msg)) {
            // In job mode the screen closes without setting a result. Nickname, birth and age
            // saves also broadcast the submitted object on RxBus. Every other mode returns code
            // 103 with the saved content.
            if (updateFlag != FLAG_UPDATE_JOB) {
                if (updateFlag == FLAG_UPDATE_NICKNAME || updateFlag == FLAG_UPDATE_BIRTH || updateFlag == FLAG_UPDATE_AGE) {
                    RxBus.getInstance().post(new UserInfoRequest(updateUserInfo));
                }
                Intent intent = new Intent();
                intent.putExtra("updateContent", content);
                setResult(103, intent);
            }
            finish();
        } else {
            ToastHelper.INSTANCE.showText(msg);
        }
    }

    @Override
    public void onPresenterLoaded(ProfessionPresenter presenter) {
        // The argument is ignored and the field is started instead, so createPresenter must have
        // run first or this throws NullPointerException.
        this.presenter.start();
    }

    @Override
    public void showProfessions(List<ProfessionBean> professions) {
        hideLoading();
        ArrayAdapter<ProfessionBean> industryAdapter = new ArrayAdapter<ProfessionBean>(this,
                android.R.layout.simple_spinner_item,
                professions
        );
        industryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_industry.setAdapter(industryAdapter);
        hideLoading();
        List<NameIdBean> nameIdBeans = professions.get(0).list;
        postAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                nameIdBeans
        );
        postAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_post.setAdapter(postAdapter);

        // Picking an industry rebuilds the post adapter from that industry's list, so the post
        // choices always belong to the selected industry.
        sp_industry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideLoading();
                postAdapter = new ArrayAdapter<>(UpdateActivity.this,
                        android.R.layout.simple_spinner_item,
                        professions.get(position).list
                );
                postAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_post.setAdapter(postAdapter);
                // The stored post is restored here: this listener runs after the stored industry
                // is laid out, so the search below still sees the first industry's posts.
                for (int i = 0; content != null && i < postAdapter.getCount(); i++) {
                    if (content.equals(parent.getItemAtPosition(position) + ";" + postAdapter.getItem(i))) sp_post.setSelection(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //注意，首先判断传递过来的content是否为空，再判断内容是否符合要求
        Logger.info("测试数据:" + content);
        // A seed of ";" means both parts are empty and is skipped. Any other seed needs text on
        // both sides of ';', because split drops trailing empty parts and jobs[1] would otherwise
        // be missing.
        if (!TextUtils.isEmpty(content) && !content.equals(";")) {//不为空且不为分号才进行分割
            String[] jobs = content.split(";");
            // Matches by the items' toString text, for example "IT;Engineer" selects the industry
            // whose text is "IT". If nothing matches, the spinner keeps its current position.
            for (int i = 0; i < industryAdapter.getCount(); i++) {
                if (jobs[0].equals(industryAdapter.getItem(i).toString())) {
                    sp_industry.setSelection(i, true);
                    break;
                }
            }
            for (int i = 0; i < postAdapter.getCount(); i++) {
                if (jobs[1].equals(postAdapter.getItem(i).toString())) {
                    sp_post.setSelection(i, true);
                    break;
                }
            }
        }
    }

    public final void showDatePicker(List<Integer> dateList) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        // The listener is the only place, besides setupByMode, that sets year, month, day and age;
        // the save handler reads whatever it left.
        builder.setListener(new DatePickerListener() {
            @Override
            public void onDateSelected(int[] date) {
                tvChoose.setText(String.format("%d-%s-%s", date[0], app.util.DateUtils.pad2(date[1]), app.util.DateUtils.pad2(date[2])));
                year = date[0];
                month = date[1];
                day = date[2];
                // Whole years: one less while this year's birthday is still to come.
                List<Integer> today = DateUtils.parseDate(DateUtils.getToday());
                age = today.get(0) - year - (month * 100 + day > today.get(1) * 100 + today.get(2) ? 1 : 0);
                // For example, an age of 15 shows the tip, and the save handler then refuses to
                // submit. INVISIBLE keeps the tip's space, so the layout does not shift.
                if (age < 16) {
                    tvAgeTip.setVisibility(View.VISIBLE);
                } else {
                    tvAgeTip.setVisibility(View.INVISIBLE);
                }
                tvConstellation.setText(ConstellationUtils.getConstellationName(month, day));
                hideLoading();
                GlideImageUtils.loadImageByResId(UpdateActivity.this, ConstellationUtils.getConstellationIcon(month, day), ivConstellation);
            }

            @Override
            public void onCancel() {

            }
        });
        // With no seed, the picker starts at 1999 with index 0 for month and day. With a seed, it
        // starts from the stored year, and month and day as indices (stored values minus one).
        builder.setYear(TextUtils.isEmpty(content) ? 1999 : year);
        builder.setMonth(TextUtils.isEmpty(content) ? 0 : (month - 1));
        builder.setDay(TextUtils.isEmpty(content) ? 0 : (day - 1));
        // Today's date, parsed into a list read in year, month, day order, is set as the latest
        // date the picker allows.
        builder.setMaxYear(DateUtils.parseDate(DateUtils.getToday()).get(0));
        builder.setMaxMonth(DateUtils.parseDate(DateUtils.getToday()).get(1));
        builder.setMaxDay(DateUtils.parseDate(DateUtils.getToday()).get(2));
        datePickerDialog = builder.create();
        datePickerDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the nickname mode creates a watcher, so in other modes the field is still null and
        // nothing is removed.
        if (nicknameWatcher != null) {
            edt_nickname.removeTextChangedListener(nicknameWatcher);
            nicknameWatcher = null;
        }
    }
}
