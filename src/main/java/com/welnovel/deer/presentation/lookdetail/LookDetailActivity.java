/*
 * Shows another user's profile page for a user id passed in the launching intent, and lets the
 * viewer send that user an add request, report them or block them. initView sets up the collapsing
 * header, the photo switcher and the thumbnail grid, then asks the presenter to load the profile.
 * The presenter calls back into the LookDetailView methods (showLookDetail, showReportTypes,
 * showReportResult, showBlackResult, onWeChatSent) to fill the page. The applied flag is shared
 * state: the loaded profile seeds it and a sent request sets it, and it controls both the header
 * add button and the collapsed add bar. The add dialog and the report dialog share one dialog
 * field.
 */
package com.welnovel.deer.presentation.lookdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListActivity;
import com.welnovel.deer.data.bean.LookDetailBean;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.presentation.common.adapter.ReportAdapter;
import com.welnovel.deer.ui.widget.TagGroup;
import com.welnovel.deer.ui.widget.emoji.EmojiPanelView;
import com.welnovel.deer.util.GridSpaceItemDecoration;

import app.callback.ConfirmCallback;
import app.prefs.AppPrefs;
import app.lookdetail.LookDetailPresenter;
import app.lookdetail.LookDetailView;
import app.util.DensityUtil;
import app.util.DeviceUtils;
import app.util.DialogUtils;
import app.util.GlideImageUtils;
import app.util.KeyboardUtils;
import app.util.ToastHelper;
import app.widget.OffsetChangedListener;
import app.widget.PicLoadListener;
import app.widget.ToolbarHelper;
import widget.OptionPopup;
import callback.OptionCallback;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看个人信息
 */
@SuppressLint("NonConstantResourceId")
public class LookDetailActivity extends BaseListActivity<LookDetailPresenter>
        implements LookDetailView, View.OnClickListener,
        ImageWatcher.OnPictureLongPressListener,ImageWatcher.Loader,
        OptionCallback {

    /**
     * Profile owner's id; it is -1 when the intent carries no "userId" extra.
     */
    private long userId;
    /**
     * This is only assigned in createPresenter, so initView and the dialog callbacks that use it
     * need that method to have run first.
     */
    private LookDetailPresenter presenter;
    /**
     * Photo URLs of the profile; showLookDetail replaces this with the loaded list, and the same
     * list backs the thumbnail adapter.
     */
    private List<String> attachList = new ArrayList<>();

    /**
     * Builds the launch intent and stores the id under the "userId" key, which createPresenter and
     * initView read back.
     */
    public static Intent newIntent(Context context, long userId) {
        Intent intent = new Intent(context, LookDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_look_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the emoji input panel, if it is open, each time the page is paused.
        if (mEmojiPanelView.isPanelShowing()) {
            mEmojiPanelView.hidePanel();
        }
    }

    @Override
    public void onDestroy() {
        // The shared player outlives the page: a clip a post row plays stops with it, and the
        // completion listener that holds the row's views is dropped.
        LookDetailAdapter posts = (LookDetailAdapter) recyclerView.getAdapter();
        if (posts != null && posts.voiceAnimator != null) {
            posts.voiceAnimator.stop();
            posts.mediaManager.stop();
            posts.mediaManager.setCompletionListener(null);
        }
        super.onDestroy();
    }

    @NonNull
    @Override
    public LookDetailPresenter createPresenter() {
        // The presenter is also kept in a field for direct calls. imageWatcher must already be
        // bound because it is passed in here, and the id falls back to -1 if the extra is absent.
        return presenter = new LookDetailPresenter(getContext(), imageWatcher,
                getIntent().getLongExtra("userId", -1));
    }

    @Override
    public void showLookDetail(LookDetailBean lookDetailBean) {
        attachList = lookDetailBean.getAttacheList();
        picAdapter.setNewData(attachList);
        // With an empty photo list the switcher keeps its current image and no thumbnail is
        // selected.
        if (attachList.size() > 0) {
            // The first photo is shown large and its thumbnail is marked selected, so the grid and
            // the switcher start in step.
            Glide.with(getContext()).asBitmap().load(attachList.get(0)).into((ImageView) switcher.getCurrentView());
            picAdapter.setSelectedPosition(0);
        }
        // applied comes from the profile's application status; when it is true the collapsed add
        // bar stays hidden and the header button only shows a toast.
        applied = lookDetailBean.isApplicationStatus();
        tv_username.setText(lookDetailBean.getNickname());
        actionBar.setTitle(lookDetailBean.getNickname());
        tv_constellation.setText(lookDetailBean.getConstellation());
        tv_age.setText(lookDetailBean.getAge() + "岁");
        // Gender "1" and any unexpected value both use the male icon; only "0" picks the female
        // icon.
        if ("1".equals(lookDetailBean.getGender())) {
            GlideImageUtils.loadImageByResId(getContext(), R.mipmap.male, iv_sex);
        } else if ("0".equals(lookDetailBean.getGender())) {
            GlideImageUtils.loadImageByResId(getContext(), R.mipmap.female, iv_sex);
        } else {
            GlideImageUtils.loadImageByResId(getContext(), R.mipmap.male, iv_sex);
        }
        // Job line joins industry and profession with a tab, e.g. "A" and "B" give "A\tB"; an
        // empty profession leaves the trailing tab in place.
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(lookDetailBean.getIndustry())) {
            stringBuffer.append(lookDetailBean.getIndustry()).append("\t");
        }
        if (!TextUtils.isEmpty(lookDetailBean.getProfession())) {
            stringBuffer.append(lookDetailBean.getProfession());
        }
        tv_job.setText(stringBuffer.toString());
        // The buffer is cleared and reused for the address line.
        stringBuffer.delete(0, stringBuffer.length());
        // Address parts are joined with dots, e.g. province "P", city "C", district "D" give
        // "P.C.D". Without a district, "P.C." is trimmed to "P.C", and with all three parts empty
        // the line is blank.
        if (!TextUtils.isEmpty(lookDetailBean.getProvince())) {
            stringBuffer.append(lookDetailBean.getProvince()).append(".");
        }
        if (!TextUtils.isEmpty(lookDetailBean.getCity())) {
            stringBuffer.append(lookDetailBean.getCity()).append(".");
        }
        if (!TextUtils.isEmpty(lookDetailBean.getDistrict())) {
            stringBuffer.append(lookDetailBean.getDistrict());
        } else if (stringBuffer.length() > 0) {
            // drop the trailing separator
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        tv_addr.setText(stringBuffer.toString());

        showTags(lookDetailBean);
    }


    @Override
    public void showReportResult(String response) {
        // "success" and "fail" are status words, and any other text is shown exactly as returned.
        // On success, result code 109 is set and the page closes.
        if ("success".equals(response)) {
            ToastHelper.INSTANCE.showText("举报成功，等待工作人员审核");
            // The same result code 109 is also set after a block succeeds and after an add request
            // is sent.
            setResult(109);
            finish();
        } else if ("fail".equals(response)) {
            ToastHelper.INSTANCE.showText("举报失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(response);
        }
    }

    @Override
    public void showBlackResult(String response) {
        // Same three-way handling as showReportResult, applied to the block request.
        if ("success".equals(response)) {
            ToastHelper.INSTANCE.showText("拉黑成功");
            setResult(109);
            finish();
        } else if ("fail".equals(response)) {
            ToastHelper.INSTANCE.showText("拉黑失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(response);
        }
    }

    @Override
    public void showReportTypes(List<ReportType> reportTypes) {
        // This runs after onSelectFirst has inflated the report dialog and assigned
        // reportRecycler. Clearing the selection here means a reason picked in an earlier dialog
        // cannot be submitted with a new one.
        selectedReportType = null;
        // Report reasons are laid out three per row.
        reportRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        reportRecycler.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) reportRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        reportAdapter = new ReportAdapter(reportTypes);
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((ReportAdapter) adapter).setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                selectedReportType = reportTypes.get(position);
            }
        });
        reportRecycler.setAdapter(reportAdapter);

    }

    @Override
    public void onPictureLongPress(ImageView view, String url, int position) {
    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback lc) {
        // The bitmap is loaded into a target that hands it to the viewer's load callback.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new PicLoadListener(lc));
    }

    /**
     * Holds whichever dialog is open, add or report; only the add dialog's dismiss listener clears
     * it.
     */
    private AlertDialog dialog;

    @BindView(R.id.rlv_img_preview)
    RecyclerView rlv_img_preview;//图片预览
    @BindView(R.id.iv_sex)
    ImageView iv_sex;
    @BindView(R.id.tv_constellation)
    TextView tv_constellation;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.tv_job)
    TextView tv_job;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.tag_group)
    TagGroup tag_group;
    @BindView(R.id.layout_add_wx)
    LinearLayout layout_add_wx;
    @BindView(R.id.switcher)
    ImageSwitcher switcher;
    @BindView(R.id.tb)
    Toolbar tb;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbar_layout;
    @BindView(R.id.app_bar)
    AppBarLayout app_bar;
    @BindView(R.id.image_watcher)
    ImageWatcher imageWatcher;
    @BindView(R.id.mEmojiPanelView)
    EmojiPanelView mEmojiPanelView;

    /**
     * Support action bar, set up in initView; its title becomes the nickname once the profile
     * loads.
     */
    private ActionBar actionBar;
    private PicPreviewAdapter picAdapter;
    /**
     * True once an add request exists for this user, either from the loaded profile or after
     * onWeChatSent.
     */
    private boolean applied = false;


    private void initSwitcher() {
        // When the switcher changes views, the new image slides in from the left and the old one
        // slides out to the right.
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);
        // ImageSwitcher needs a factory to build its child views; each child is a full-size,
        // center-cropped ImageView.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView iv = new ImageView(getContext());
                iv.setBackgroundColor(0xFF0000);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setLayoutParams(new FrameLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return iv;
            }
        });
        // Thumbnail grid shows seven per row, with 5 dp gaps both ways converted to pixels for the
        // decoration.
        rlv_img_preview.setLayoutManager(new GridLayoutManager(this, 7));
        rlv_img_preview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ((SimpleItemAnimator) rlv_img_preview.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_img_preview.addItemDecoration(new GridSpaceItemDecoration(7,
                DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5)));
        picAdapter = new PicPreviewAdapter(null);
        rlv_img_preview.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a thumbnail loads that URL straight into the visible switcher image and
                // moves the selection highlight to it.
                Glide.with(getContext()).load(adapter.getData().get(position)).into((ImageView) switcher.getCurrentView());
                ((PicPreviewAdapter) adapter).setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showTags(LookDetailBean lookDetailBean) {
        // When all five tags are empty the tag group is left unchanged. Otherwise the non-empty
        // tags are set in order 1 to 5, e.g. only tag2 and tag4 filled gives a two-item list.
        if (!TextUtils.isEmpty(lookDetailBean.getTag1()) || !TextUtils.isEmpty(lookDetailBean.getTag2())
        || !TextUtils.isEmpty(lookDetailBean.getTag3()) || !TextUtils.isEmpty(lookDetailBean.getTag4())
        || !TextUtils.isEmpty(lookDetailBean.getTag5())) {
            List<String> tags = new ArrayList<>();
            if (!TextUtils.isEmpty(lookDetailBean.getTag1())) {
                tags.add(lookDetailBean.getTag1());
            }
            if (!TextUtils.isEmpty(lookDetailBean.getTag2())) {
                tags.add(lookDetailBean.getTag2());
            }
            if (!TextUtils.isEmpty(lookDetailBean.getTag3())) {
                tags.add(lookDetailBean.getTag3());
            }
            if (!TextUtils.isEmpty(lookDetailBean.getTag4())) {
                tags.add(lookDetailBean.getTag4());
            }
            if (!TextUtils.isEmpty(lookDetailBean.getTag5())) {
                tags.add(lookDetailBean.getTag5());
            }
            tag_group.setTags(tags);
        }

    }

    private void initView() {
        // Status-bar padding comes from the status_bar_view placeholder, and keyboardEnable lets
        // the layout adjust when the keyboard opens.
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .keyboardEnable(true)
                .init();
        userId = getIntent().getLongExtra("userId",-1);
        ToolbarHelper.init(this, R.id.tb, true, "");
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is white while expanded over the photo and dark once collapsed.
        toolbar_layout.setExpandedTitleColor(getResources().getColor(R.color.colorWhite));
        toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.colorBlack2));
        app_bar.addOnOffsetChangedListener(new OffsetChangedListener() {
            @Override
            public void onOffsetStateChanged(AppBarLayout appBarLayout, OffsetState state) {
                // the add bar is only shown while collapsed and no request has been sent yet
                if (state == OffsetState.EXPANDED) {
                    layout_add_wx.setVisibility(View.GONE);
                } else if (state == OffsetState.COLLAPSED  && !applied){
                    layout_add_wx.setVisibility(View.VISIBLE);
                    // The emoji panel adapter is set up again on every collapse while no request
                    // has been sent.
                    mEmojiPanelView.initAdapter();
                } else {
                    layout_add_wx.setVisibility(View.GONE);
                }
            }
        });
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        initSwitcher();
        // Loading starts only after the switcher and the thumbnail grid exist, since
        // showLookDetail writes into both.
        presenter.loadLookDetail(userId);

        // The image viewer is offset by the status bar height, and this activity loads its images
        // and handles its long presses.
        imageWatcher.setTranslucentStatus(DeviceUtils.getStatusBarHeight(getContext()));
        imageWatcher.setErrorImageRes(R.mipmap.error_picture);
        imageWatcher.setOnPictureLongPressListener(this);
        imageWatcher.setLoader(this);
        // Routes clicks on the header button, the emoji prompt and the options entry to onClick.
        bindOnClickLister(this, new int[]{R.id.iv_right, R.id.tv_prev, R.id.tv_occupation});
    }

    private OptionPopup actionPopup;


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_prev:
                showEmojiPanel();
                break;
            case R.id.iv_right:
                // Once a request is out, the add dialog is not shown again.
                if (applied) {
                    ToastHelper.INSTANCE.showText("已经添加，等待对方回复");
                    return;
                }
                showAddFriendDialog();
                break;
            case R.id.tv_occupation:
                // The options popup is created once and reused; its listener and position are
                // reset before each use.
                if (actionPopup == null) {
                    actionPopup = new OptionPopup(getContext());
                }
                actionPopup.setListener(this);
                actionPopup.setPosition(0);
                // A second tap closes an open popup. When it opens, the third option is hidden, so
                // only onSelectFirst (report) and onSelectSecond (block) can fire from it.
                if (actionPopup.isShowing()) {
                    actionPopup.dismiss();
                } else {
                    actionPopup.setThirdVisible(false);
                    actionPopup.showAt(view);
                }
                break;
        }
    }

    /**
     * Input field of the current add dialog, kept so the dismiss listener can hide the keyboard
     * for it.
     */
    private EditText inputEdit;
    private RecyclerView reportRecycler;
    private String inputText;
    private void showAddFriendDialog() {
        dialog = new AlertDialog.Builder(getContext()).create();
        View view = View.inflate(getContext(), R.layout.dialog_add_friend, null);
        dialog.setView(view, 0, 0, 0, 0);
        inputEdit = view.findViewById(R.id.inputEdit);
        Button confirm_bt = view.findViewById(R.id.confirm_bt);
        Button cancel_bt = view.findViewById(R.id.cancel_bt);
        // Prefills the message with the last non-empty one the user confirmed.
        if (!TextUtils.isEmpty(AppPrefs.getAddReason())) {
            inputEdit.setText(AppPrefs.getAddReason());
        }
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText = inputEdit.getText().toString();
                // A typed message is saved for next time; an empty one is replaced by a fixed
                // default greeting, which is not saved.
                if (!TextUtils.isEmpty(inputText)) {
                    KeyboardUtils.hideKeyboard(getContext(), inputEdit);
                    AppPrefs.setAddReason(inputText);
                } else {
                    inputText = "你很不错噢，能否有幸与你相识？";
                }
                // The dialog closes right after the request is handed to the presenter, whatever
                // the outcome.
                presenter.checkAndAddWeChat(userId, inputText);
                dialog.dismiss();
            }
        });
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // On any dismissal the keyboard is hidden and the shared dialog field is released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(getContext(), inputEdit);
                LookDetailActivity.this.dialog = null;
            }
        });
        dialog.show();
        // Removes the default dialog window background around the inflated layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void showEmojiPanel() {
        mEmojiPanelView.showPanel();
        // The send listener is set each time the panel opens. Text sent from it goes to
        // presenter.addWeChat directly, not through the check that the add dialog uses.
        mEmojiPanelView.setSendListener(new EmojiPanelView.OnSendListener() {
            @Override
            public void onSend(String input) {
                presenter.addWeChat(userId, input);
            }
        });
    }

    @Override
    public void onWeChatSent() {
        // Records the request: from now on the header button only shows a toast, and the collapsed
        // add bar stays hidden.
        applied = true;
        layout_add_wx.setVisibility(View.GONE);
        setResult(109);
    }


    /**
     * Report reason picked in the report dialog; it is null until a reason is tapped and is reset
     * by showReportTypes.
     */
    private ReportType selectedReportType = null;
    private String otherReason;
    private ReportAdapter reportAdapter;

    /**
     * Opens the report dialog for the popup's first option; showReportTypes fills in the reason
     * list later.
     */
    @Override
    public void onSelectFirst(int position) {
        dialog = new AlertDialog.Builder(getContext()).create();
        View view = View.inflate(getContext(), R.layout.dialog_report, null);
        dialog.setView(view, 0, 0, 0, 0);
        ImageView close_iv = view.findViewById(R.id.iv_close);
        EditText reasonEdit = view.findViewById(R.id.input);
        Button confirm_bt = view.findViewById(R.id.btn_confirm);
        // reportRecycler must be assigned before loadReportTypes, because showReportTypes writes
        // into it.
        reportRecycler = view.findViewById(R.id.recyclerView);

        presenter.loadReportTypes();

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                KeyboardUtils.hideKeyboard(getContext(), reasonEdit);
            }
        });
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reason is required; without one, a toast asks for it and the dialog stays
                // open.
                if (selectedReportType != null) {
                    KeyboardUtils.hideKeyboard(getContext(), reasonEdit);
                    otherReason = reasonEdit.getText().toString().trim();
                    // A non-empty trimmed note goes through checkAndReport; an empty note is
                    // reported directly as the empty string.
                    if (!TextUtils.isEmpty(otherReason)) {
                        presenter.checkAndReport(otherReason, userId, selectedReportType.getReportTypeId());
                    } else {
                        presenter.reportUser(userId, selectedReportType.getReportTypeId(), otherReason);
                    }
                    dialog.dismiss();
                } else {
                    ToastHelper.INSTANCE.showToast(R.string.please_choose_reason);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onSelectSecond(int position) {
        // Blocking needs confirmation. Cancel does nothing, and confirm passes the id to the
        // presenter, whose result comes back in showBlackResult.
        DialogUtils.getInstance().showAlertDialog(getContext(), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                presenter.blackUser(userId);
            }

            @Override
            public void onCancel() {

            }
        },getString(R.string.if_black_this_user));
    }

    @Override
    public void onSelectThird(int position) {

    }
}
