/*
 * Shows LookBean cards one page at a time with PagerSnapHelper. After a scroll, whichever card is
 * first is passed to presenter.showDetailAt, and showLookDetail then fills the name, age and
 * province views. The add icon and the LookView callback showApplyDialog open a message dialog.
 * Its text and auto-send checkbox are saved in AppPrefs, and for a real card position they are
 * sent to presenter.checkCompliance. A two-step guide runs once, tracked by the "guide" flag in
 * KvStore. clickedPosition and dialog are set when the dialog opens and reset to -1 and null when
 * either button closes it.
 */
package com.welnovel.deer.presentation.home.look;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.qw.curtain.lib.Curtain;
import com.qw.curtain.lib.CurtainFlow;
import com.qw.curtain.lib.Padding;
import com.qw.curtain.lib.flow.CurtainFlowInterface;
import com.qw.curtain.lib.shape.RoundShape;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListFragment;
import com.welnovel.deer.data.bean.LookBean;


import app.prefs.AppPrefs;
import app.look.LookPresenter;
import app.look.LookView;
import app.util.KeyboardUtils;
import app.util.KvStore;
import app.util.ToastHelper;
import g.h.c.o.look.LookPreloadProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 看一眼界面
 */
@SuppressLint("NonConstantResourceId")
public class LookFragment extends BaseListFragment<LookPresenter> implements LookView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tv_username)
    public TextView tv_username;
    @BindView(R.id.tv_age)
    public TextView tv_age;
    @BindView(R.id.tv_addr)
    public TextView tv_addr;
    @BindView(R.id.const_guide)
    public ConstraintLayout constGuide;
    @BindView(R.id.ic_add)
    public ImageView icAdd;
    @BindView(R.id.layout_auth)
    public LinearLayout layoutAuth;
    @BindView(R.id.layout_bg)
    public LinearLayout layoutBg;

    /**
     * The same instance that createPresenter returns.
     */
    public LookPresenter presenter;
    /**
     * Replaced on every showLooks call and handed to the preloader created there.
     */
    public ListPreloader.PreloadModelProvider preloadProvider;
    /**
     * -1 means no card; the add icon opens the dialog with -1, so confirming then sends nothing to
     * checkCompliance.
     */
    public int clickedPosition = -1;
    /**
     * Set by notifyChatOpened and consumed by onActivityResult to remove that card; -1 until then.
     */
    public int currentPosition = -1;
    /**
     * Passed as the size provider to every preloader built in showLooks.
     */
    public ListPreloader.PreloadSizeProvider preloadSizeProvider = new FixedPreloadSizeProvider<>(400, 600);
    /**
     * The same list object is kept for the fragment's life: showLooks clears and refills it, while
     * appendLooks only adds to it.
     */
    public List<LookBean> looks = new ArrayList<>();
    /**
     * Reused for each card and emptied at the start of showLookDetail.
     */
    public StringBuffer addressBuffer = new StringBuffer();
    //弹框

    public EditText inputEdit;
    /**
     * These dialog views are assigned in initDialogViews, so they are null until showApplyDialog
     * has run once; onCheckedChanged and onClick depend on that order.
     */
    public LinearLayout inputLayout;
    public CheckBox defaultCheckBox;
    public TextView warningText;
    public AlertDialog dialog;
    /**
     * Overwritten by onCheckedChanged with trimmed text and by onClick with untrimmed text or a
     * fixed default.
     */
    public String inputText;

    public static Fragment newInstance() {
        return new LookFragment();
    }

    @NonNull
    @Override
    public LookPresenter createPresenter() {
        presenter = new LookPresenter(this);
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_look;
    }

    /**
     * Reads icAdd and layoutBg, so it may only be called once the view is bound; the step uses the
     * _layout_guide_add layout.
     */
    public final Curtain createAddGuide() {
        Curtain lightAdd = new Curtain(getActivity());
        lightAdd.with(icAdd);
        RoundShape addShape = new RoundShape(60.0F);
        lightAdd.withShape(icAdd, addShape);
        lightAdd.withPadding(icAdd, Padding.all(25));
        lightAdd.with(layoutBg);
        //添加自定义组件 这里使用了自定义的
        lightAdd.setTopView(R.layout._layout_guide_add);
        lightAdd.setCancelBackPressed(true);
        return lightAdd;
    }

    /**
     * Same pattern as createAddGuide but built around layoutAuth with the _layout_guide_auth
     * layout; it also needs the bound view.
     */
    public final Curtain createAuthGuide() {
        Curtain lightAuth = new Curtain(getActivity());
        lightAuth.with(layoutAuth);
        RoundShape authShape = new RoundShape(15.0F);
        lightAuth.withShape(layoutAuth, authShape);
        lightAuth.withPadding(layoutAuth, Padding.all(8));
        //添加自定义组件 这里使用了自定义的
        lightAuth.setTopView(R.layout._layout_guide_auth);
        lightAuth.setCancelBackPressed(true);
        return lightAuth;
    }

    public final void showGuideIfNeeded() {
        // The flag is written as soon as the guide starts, not when it ends, so leaving part-way
        // still keeps it from showing again.
        if (!KvStore.INSTANCE.getBoolean("guide")) {
            constGuide.setVisibility(View.VISIBLE);
            showGuide();
            KvStore.INSTANCE.put("guide",true);
        } else {
            constGuide.setVisibility(View.GONE);
        }
    }

    public final void showGuide() {
        // The add step is registered as 1 and the auth step as 2. onFinish hides constGuide, and
        // onProcess receives each step's index and controller.
        CurtainFlow.Builder builder = new CurtainFlow.Builder();
        builder.with(1, createAddGuide());
        builder.with(2, createAuthGuide());
        builder.create().start(new CurtainFlow.CallBack() {
            @Override
            public void onFinish() {
                constGuide.setVisibility(View.GONE);
            }

            @Override
            public void onProcess(int index, CurtainFlowInterface controller) {
                // The listener set for index 1 is replaced by the one set next, so on every step
                // tv_skip ends up calling controller.push().
                if (index == 1) {
                    controller.findViewInCurrentCurtain(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                controller.findViewInCurrentCurtain(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.push();
                    }
                });
            }
        });
    }

    /**
     * 不符合规范需要替换
     */
    @Override
    public void showNotCompliant() {
        //不符合规范需更换
        defaultCheckBox.setChecked(false);
    }

    /**
     * 申请对话框
     *
     * @param position 点击的postion
     */
    @Override
    public void showApplyDialog(final int position) {
        // Stored so the confirm button can pass it to checkCompliance.
        clickedPosition = position;
        dialog = new AlertDialog.Builder(getContext()).create();
        View contentView = View.inflate(getContext(), R.layout.dlg_new_act, null);
        // Zero spacing lets the inflated layout fill the dialog.
        dialog.setView(contentView, 0, 0, 0, 0);
        initDialogViews(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show, once the window exists; a color of 0 is fully transparent, so only the
        // layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void appendLooks(List<LookBean> looks) {
        // Adds to the shared list; unlike showLooks, it neither clears the list nor builds a new
        // adapter.
        this.looks.addAll(looks);
    }

    public final void initDialogViews(View rootView) {
        inputEdit = rootView.findViewById(R.id.edit_new_msg);
        inputLayout = rootView.findViewById(R.id.layout_input);
        defaultCheckBox = rootView.findViewById(R.id.checkbox_default_input);
        // An empty StateListDrawable replaces the checkbox's default button graphic.
        defaultCheckBox.setButtonDrawable(new StateListDrawable());
        warningText = rootView.findViewById(R.id.tv_warning);
        Button btnRightMsg = rootView.findViewById(R.id.button_right);
        Button btnLeftMsg = rootView.findViewById(R.id.button_left);
        inputLayout.setVisibility(View.VISIBLE);
        // The warning's visibility follows the saved auto-send setting, matching the checkbox
        // state restored below.
        warningText.setVisibility(AppPrefs.isAutoMsg() ? View.VISIBLE : View.INVISIBLE);
        // The saved reason pre-fills the box only when it is non-empty.
        if (!TextUtils.isEmpty(AppPrefs.getAddReason())) {
            inputEdit.setText(AppPrefs.getAddReason());
        }
        // Set before the change listener is attached, so restoring the saved state does not run
        // onCheckedChanged or its compliance check.
        defaultCheckBox.setChecked(AppPrefs.isAutoMsg());
        btnRightMsg.setOnClickListener(this);
        btnLeftMsg.setOnClickListener(this);
        defaultCheckBox.setOnCheckedChangeListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text while the box is checked unchecks it, and that in turn runs
                // onCheckedChanged with false, which hides the warning.
                String userInput = s.toString().trim();
                if (TextUtils.isEmpty(userInput) && defaultCheckBox.isChecked()) {
                    ToastHelper.INSTANCE.showText("没有输入内容，不能设置默认发送");
                    defaultCheckBox.setChecked(false);//重置为false
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 108 with result 109 removes a card, the one at currentPosition recorded by
        // notifyChatOpened.
        if (requestCode == 108) {
            if (resultCode == 109) {
                presenter.removeLook(currentPosition);
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Trimmed, so "  hi " becomes "hi" and input of only spaces counts as empty.
        inputText = inputEdit.getText().toString().trim();
        if (isChecked) {
            if (TextUtils.isEmpty(inputText)) {
                ToastHelper.INSTANCE.showText("没有输入内容，不能设置默认发送");
                //重置为false
                buttonView.setChecked(false);
                return;
            }
            // Passes 1 and false, whereas the confirm button passes the clicked position and true;
            // a failing check comes back through showNotCompliant, which unchecks the box.
            presenter.checkCompliance(1, inputText, false);
        }
        // Reached after a check request or when unchecking; the early return above leaves the
        // warning unchanged.
        warningText.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening from the add icon uses -1, so confirming this dialog never calls
            // checkCompliance.
            case R.id.ic_add:
                showApplyDialog(-1);
                break;
            case R.id.button_right:
                // Not trimmed here, unlike onCheckedChanged, so input of only spaces is saved as
                // the reason.
                if (!TextUtils.isEmpty(this.inputText = inputEdit.getText().toString())) {
                    KeyboardUtils.hideKeyboard(getContext(), inputEdit);
                    AppPrefs.setAddReason(inputText);
                } else {
                    // With empty input a fixed message is used and the saved reason is cleared;
                    // unchecking fires onCheckedChanged before the setting is saved below, so
                    // auto-send is stored as false.
                    this.inputText = "你很不错噢，能否有幸与你相识？";
                    AppPrefs.setAddReason("");
                    defaultCheckBox.setChecked(false);
                }
                // Saved after the possible uncheck above, so it reflects the final checkbox state.
                AppPrefs.setAutoMsg(defaultCheckBox.isChecked());
                int position = clickedPosition;
                // Only a position from the presenter's showApplyDialog call reaches
                // checkCompliance.
                if (position != -1) {
                    presenter.checkCompliance(position, inputText, true);
                }
                KeyboardUtils.hideKeyboard(getContext(), inputEdit);
                // After either button, dialog is null and clickedPosition is -1, so a further use
                // needs a new showApplyDialog.
                dialog.dismiss();
                dialog = null;
                clickedPosition = -1;
                break;
            case R.id.button_left:
                dialog.dismiss();
                KeyboardUtils.hideKeyboard(getContext(), inputEdit);
                dialog = null;
                this.clickedPosition = -1;
                break;
            default:
                break;
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snapping makes each fling settle on exactly one card.
        SnapHelper lookSnapHelper = new PagerSnapHelper();
        lookSnapHelper.attachToRecyclerView(recyclerView);
        // Routes ic_add clicks to onClick, where they open the dialog with -1.
        setOnClickListeners(view, this, R.id.ic_add);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first attached child is treated as the current card.
                View snapView = recyclerView.getChildAt(0);
                if (null != snapView) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) snapView.getLayoutParams();
                    int position = layoutParams.getViewAdapterPosition();
                    // NO_POSITION is returned while the adapter has not yet placed the child, and
                    // such states are skipped.
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // Called on every scroll state change, not only when scrolling stops, so one
                    // swipe can request the same detail more than once.
                    presenter.showDetailAt(position);
                }
            }
        });

        //检查是否需要显示
        showGuideIfNeeded();
    }

    @Override
    public void showLooks(List<LookBean> looks, boolean refresh) {
        // Clearing and refilling keeps the same list object that appendLooks also uses.
        this.looks.clear();
        this.looks.addAll(looks);
        // A new provider and a new preloader are created on every call; 10 is passed as the
        // preloader's maximum number of items to preload.
        this.preloadProvider = new LookPreloadProvider(getContext(),this.looks);
        RecyclerViewPreloader<LookBean> preloader = new RecyclerViewPreloader<>(Glide.with(getContext()), preloadProvider, preloadSizeProvider, 10);
        recyclerView.addOnScrollListener(preloader);
    }


    @Override
    public void notifyChatOpened(int position) {
        // Recorded so that onActivityResult knows which card to remove.
        this.currentPosition = position;
    }
    @Override
    public void showLookDetail(LookBean look) {
        // Emptied first so the previous card's province does not carry over.
        addressBuffer.delete(0,addressBuffer.length());
        tv_username.setText(look.nickname);
        // The age number is followed by the unit 岁, e.g. 25 becomes "25岁".
        tv_age.setText(look.age+"岁");
        // With an empty province, tv_addr is emptied too.
        if (!TextUtils.isEmpty(look.province)){
            addressBuffer.append(look.province);
        }
        // Every 省 character is removed, e.g. "广东省" becomes "广东".
        tv_addr.setText(addressBuffer.toString().replace("省",""));
    }
}
