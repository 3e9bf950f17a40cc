/*
 * Collects the birth date during registration. onCreate reads the UserRegInfo passed by newIntent,
 * seeds year, month and day from today, and routes clicks on the date text and the next button to
 * onClick. Tapping the date opens a picker capped at today; choosing a date updates the text, the
 * three fields, the under-16 tip and the constellation name and icon. Next refuses while the tip
 * is visible or no date is shown; otherwise it copies the date and constellation into userRegInfo
 * and moves on to the hobby step.
 */
package com.welnovel.deer.presentation.register.age;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import app.ui.datepicker.DatePickerDialog;
import app.ui.datepicker.DatePickerDialog.DatePickerListener;
import app.Navigator;
import app.mvp.ContextView;
import app.ui.mvp.base.PageContract;
import app.ui.mvp.base.PagePresenter;
import app.util.ConstellationUtils;
import app.util.DateUtils;
import app.util.GlideImageUtils;
import app.util.Logger;
import app.util.ToastHelper;

import java.util.Calendar;
import java.util.List;

/**
 * 注册时，输入年龄界面
 */
@SuppressLint("NonConstantResourceId")
public class AgeActivity extends MvpLoaderActivity<PageContract> implements ContextView,
        View.OnClickListener {
    public Dialog datePickerDialog;
    @BindView(R.id.tv_age_tip)
    public TextView tvAgeTip;
    @BindView(R.id.tv_choose)
    public TextView tvChoose;
    @BindView(R.id.iv_constellation)
    public ImageView ivConstellation;
    @BindView(R.id.tv_constellation)
    public TextView tvConstellation;
    /**
     * Seeded by initDate from Calendar, where MONTH counts from 0; the picker callback overwrites
     * all three with its own values.
     */
    public Calendar calendar;
    public int year;
    public int month;
    public int day;
    public UserRegInfo userRegInfo;

    public static Intent newIntent(Context context, UserRegInfo data) {
        Intent intent = new Intent(context, AgeActivity.class);

        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate; HobbyActivity uses the same key for the
        // next step.
        bundle.putSerializable("reg_user", data);

        intent.putExtras(bundle);
        return intent;
    }

    @NonNull
    @Override
    public PageContract createPresenter() {
        // Assigns the base class's presenter field as well as returning it.
        return presenter = new PagePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onClickNext writes into this object, so the activity depends on the extra set by
        // newIntent.
        userRegInfo = (UserRegInfo) getIntent().getSerializableExtra("reg_user");
        //初始化日期
        initDate();

        // Both ids share this activity as listener; onClick tells them apart by view id.
        bindOnClickLister(this, new int[]{R.id.tv_choose, R.id.next});
    }

    public final void initDate() {
        setupPage();

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_age;
    }

    @Override
    public void onPresenterLoaded(PageContract presenter) {
        this.presenter = (PagePresenter) presenter;
        this.presenter.start();
    }

    public final void showDatePicker(List<Integer> data) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setListener(new DatePickerListener() {
            @Override
            public void onDateSelected(int[] selectedDate) {
                //更新时间
                tvChoose.setText(String.format("%d-%s-%s",
                        selectedDate[0],
                        DateUtils.pad2(selectedDate[1]),
                        DateUtils.pad2(selectedDate[2])));
                // These values, not the displayed text, are what onClickNext stores.
                year = selectedDate[0];
                month = selectedDate[1];
                day = selectedDate[2];
                //计算是否在16岁以上
                int currYear = app.ui.datepicker.DateUtils.getCurrentYear();

                // Age in whole years: one less while this year's birthday is still to come, so a
                // birth date sixteen years back passes only once that birthday has come.
                List<Integer> today = app.ui.datepicker.DateUtils.parseDate(app.ui.datepicker.DateUtils.getToday());
                int age = currYear - year - (month * 100 + day > today.get(1) * 100 + today.get(2) ? 1 : 0);
                Logger.i("年纪： " + age);
                // This visibility is the only state onClickNext checks to block an underage user.
                if (age < 16) {
                    tvAgeTip.setVisibility(View.VISIBLE);
                } else {
                    tvAgeTip.setVisibility(View.INVISIBLE);
                }
                //星座
                tvConstellation.setText(ConstellationUtils.getConstellationName(month, day));
                GlideImageUtils.loadImageByResId(AgeActivity.this,
                        ConstellationUtils.getConstellationIcon(month, day)
                        , ivConstellation);
            }

            @Override
            public void onCancel() {

            }
        });
        // The picker always opens at 1999, whatever date was chosen before.
        builder.setYear(1999);
        builder.setMonth(0);
        builder.setDay(0);
        // Caps the selection at today, taking elements 0, 1 and 2 of parseDate(getToday()) as the
        // maximum year, month and day.
        builder.setMaxYear(app.ui.datepicker.DateUtils.parseDate(app.ui.datepicker.DateUtils.getToday()).get(0));
        builder.setMaxMonth(app.ui.datepicker.DateUtils.parseDate(app.ui.datepicker.DateUtils.getToday()).get(1));
        builder.setMaxDay(app.ui.datepicker.DateUtils.parseDate(app.ui.datepicker.DateUtils.getToday()).get(2));

        // Kept in a field so the shown dialog stays reachable from the activity.
        datePickerDialog = builder.create();
        datePickerDialog.show();
    }

    private void onClickNext() {

        // The age check runs before the empty check; the tip is only ever shown after a date has
        // been picked.
        if (tvAgeTip.getVisibility() == View.VISIBLE) {
            ToastHelper.INSTANCE.showText("您的年龄不符合要求，无法进行注册");
            return;
        }
        //显示的年龄
        String age = tvChoose.getText().toString().trim();
        // Blank date text is treated as no date chosen.
        if (TextUtils.isEmpty(age)) {
            ToastHelper.INSTANCE.showText("请选择你的年龄");
            return;
        }
        // Year is stored as plain text; month and day go through pad2 before being stored.
        userRegInfo.year = year + "";
        userRegInfo.month = DateUtils.pad2(month);
        userRegInfo.day = DateUtils.pad2(day);
        // The constellation comes from the label text set in the picker callback.
        userRegInfo.constellation = tvConstellation.getText().toString();
        // Passes the filled userRegInfo on to the hobby step.
        Navigator.openHobby(this, userRegInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                onClickNext();
                break;
            case R.id.tv_choose:
                showDatePicker(app.ui.datepicker.DateUtils.parseDate(app.ui.datepicker.DateUtils.getToday()));
                break;
            default:
                break;
        }
    }
}
