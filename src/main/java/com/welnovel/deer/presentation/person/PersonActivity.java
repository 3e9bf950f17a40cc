/*
 * Shows one user's profile page (cover, avatar, nickname, age, gender, job, address and tags)
 * above a list of that user's posts. On one's own page it lets the user edit the profile; on
 * another user's page it lets the viewer send text from an emoji panel and report posts. The view
 * mode set in createIntent is read in onCreate before super.onCreate, so createPresenter and
 * initView both see it. initView then asks PersonDynamicPresenter for the user, and the
 * presenter's callbacks (showUserInfo, showReportTypes, showMessageSent, showNotice, showResult)
 * repaint the screen. Edits go to other screens through Navigator with request codes 102, 104, 105
 * and 106 and come back in onActivityResult, where picked images are compressed before the
 * presenter's updateImage. The shared applied flag decides whether the send entry points stay
 * visible, and coming back from a pause triggers a refresh.
 */
package com.welnovel.deer.presentation.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.mob.tools.utils.UIHandler;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListActivity;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.presentation.common.adapter.ReportAdapter;
import com.welnovel.deer.ui.help.RecyclerViewItemDecoration;
import com.welnovel.deer.ui.widget.TagGroup;
import com.welnovel.deer.ui.widget.emoji.EmojiPanelView;

import widget.ActionDialog;
import app.Navigator;
import app.callback.ConfirmCallback;
import app.model.EmptyState;
import app.model.UserInfoRequest;
import app.person.dynamic.PersonDynamicPresenter;
import app.person.dynamic.UserDetailPresenter;
import app.person.dynamic.UserDetailView;
import app.prefs.AppPrefs;
import app.rx.RxBus;
import app.util.DensityUtil;
import app.util.DeviceUtils;
import app.util.DialogUtils;
import app.util.GlideImageUtils;
import app.util.KeyboardUtils;
import app.util.ToastHelper;
import app.widget.OffsetChangedListener;
import app.widget.PicLoadListener;
import app.widget.ToolbarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the presenter's view, the click target for every id bound in onCreate, and the
 * image viewer's loader and long-press listener. It is also the Handler callback that UIHandler
 * messages from showShareMessage are delivered to.
 */
@SuppressLint("NonConstantResourceId")
public class PersonActivity extends BaseListActivity<UserDetailPresenter> implements UserDetailView,
        View.OnClickListener, ImageWatcher.OnPictureLongPressListener, ImageWatcher.Loader, Handler.Callback {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    public CollapsingToolbarLayout toolbar_layout;
    @BindView(R.id.iv_background)
    public ImageView iv_background;
    @BindView(R.id.iv_setting)
    public ImageView iv_setting;
    @BindView(R.id.iv_update)
    public ImageView iv_update;
    @BindView(R.id.img_avatar)
    public CircleImageView img_avatar;
    @BindView(R.id.tv_nickname)
    public TextView tv_nickname;
    @BindView(R.id.iv_sex)
    public ImageView iv_sex;
    @BindView(R.id.tv_age)
    public TextView tv_age;
    @BindView(R.id.layout_age)
    public LinearLayout layout_age;
    @BindView(R.id.tv_job)
    public TextView tv_job;
    @BindView(R.id.tv_address)
    public TextView tv_address;
    @BindView(R.id.tv_add_tag)
    public TextView tv_add_tag;
    @BindView(R.id.tag_group)
    public TagGroup mTagGroup;
    @BindView(R.id.app_bar)
    public AppBarLayout app_bar;
    @BindView(R.id.layout_emoji)
    public EmojiPanelView mEmojiPanelView;
    @BindView(R.id.layout_add_wx)
    public LinearLayout layout_add_wx;
    @BindView(R.id.fab_add_wx)
    public FloatingActionButton fab_add_wx;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.iw_photos)
    public ImageWatcher mImageWatcher;

    /**
     * Cached in initView and reused by the nickname flows, which read and write the collapsing
     * title through it.
     */
    public ActionBar actionBar;
    /**
     * Remembers which field the update screen under request code 102 is editing, so
     * onActivityResult knows where to put the returned text: 1 is the nickname, 2 the signature, 3
     * the age.
     */
    public int editType = 0;

    /**
     * Holds the cover or avatar dialog while it is open; every button of that dialog dismisses it
     * and resets the field to null.
     */
    public ActionDialog confirmDialog = null;
    /**
     * Reused buffer for the non-empty tags of the last loaded user; showUserInfo clears it before
     * refilling it.
     */
    public List<String> tagList = new ArrayList<>();
    /**
     * Set in onPause and consumed in onResume, so the posts are refreshed only when the page comes
     * back from the background, not on its first resume.
     */
    public boolean wasPaused = false;
    /**
     * True once the viewer has already sent to this user, either from the loaded profile or after
     * showMessageSent. While true, the send layout and the setting button stay hidden on another
     * user's page.
     */
    public boolean applied = false;

    // 1：查看别人的页面，2：查看自己的页面
    public int viewMode = 0;

    /**
     * The same instance returned by createPresenter, kept with its concrete type so this class can
     * call its loading, report, tag and image methods.
     */
    public PersonDynamicPresenter presenter;
    /**
     * Read from the intent in initView; -1 if the extra is missing. The send listener passes it
     * along with the entered text.
     */
    public long userId;

    /**
     * Builds the launch intent with the user id, the caller's list position and the view mode.
     * Mode 1 means someone else's page and mode 2 one's own, decided by comparing the id with the
     * stored current user id.
     */
    public static Intent createIntent(Context context, long userId, int position) {
        Intent intent = new Intent(context, PersonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        bundle.putInt("position", position);
        // The mode travels with the intent, so each page keeps its own; onCreate reads it before
        // initView, onClick and createPresenter use it.
        if (userId != AppPrefs.getUserId()) {//查看的是别人的页面
            bundle.putInt("view_mode", 1);
        } else {//查看的是自己的页面
            bundle.putInt("view_mode", 2);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Report outcomes arrive through the error channel as the words "success" and "fail", which
     * are mapped to fixed toasts. Any other string is shown as it is.
     */
    @Override
    public void showError(String errorMessage) {
        if ("success".equals(errorMessage)) {
            ToastHelper.INSTANCE.showText("举报成功，等待工作人员审核");
        } else if ("fail".equals(errorMessage)) {
            ToastHelper.INSTANCE.showText("举报失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(errorMessage);
        }
    }

    /**
     * Called when a post row's report action is tapped; the position is carried into the dialog
     * and then to the report call.
     */
    @Override
    public void onReportClicked(int position) {
        showReportDialog(position);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_person;
    }

    /**
     * Report dialog state. The type is reset whenever a new type list arrives and set by a tap in
     * the grid; submit refuses to proceed while it is null.
     */
    public ReportType selectedReportType = null;
    public String reportContent;
    public AlertDialog reportDialog;
    public RecyclerView reportRecyclerView;
    public ReportAdapter reportAdapter;

    /**
     * Fills the grid of the currently open report dialog. It depends on showReportDialog having
     * assigned reportRecyclerView before it asked the presenter for the types.
     */
    @Override
    public void showReportTypes(List<ReportType> reportTypes) {
        selectedReportType = null;
        reportRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Three columns; nested scrolling is off so the grid scrolls with the dialog, and change
        // animations are off so the full refresh after each tap redraws without a cross-fade.
        reportRecyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) reportRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        reportAdapter = new ReportAdapter(reportTypes);
        // A tap marks that cell as selected in the adapter, redraws every cell so the previous
        // choice loses its mark, and records the matching ReportType for submit.
        reportAdapter.setOnItemClickListener((adapter, view, position) -> {
            ((ReportAdapter) adapter).setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            selectedReportType = reportTypes.get(position);
        });
        reportRecyclerView.setAdapter(reportAdapter);
    }

    /**
     * After a successful send, posts an EmptyState on RxBus and sets applied. It then hides both
     * send entry points so that the offset listener and showUserInfo keep them hidden.
     */
    @Override
    public void showMessageSent() {
        ToastHelper.INSTANCE.showText("消息已送达");
        RxBus.getInstance().post(new EmptyState());
        applied = true;
        layout_add_wx.setVisibility(View.GONE);
        iv_setting.setVisibility(View.INVISIBLE);
    }

    /**
     * Tag update feedback: "fail" gives a retry toast and "success" is silent. Any other text is
     * shown and followed by a UserInfoRequest(null) on RxBus.
     */
    @Override
    public void showNotice(String errorMessage) {
        if ("fail".equals(errorMessage)) {
            ToastHelper.INSTANCE.showText("更新标签失败，请重试！");
        } else if (!"success".equals(errorMessage)) {
            ToastHelper.INSTANCE.showText(errorMessage);
            RxBus.getInstance().post(new UserInfoRequest(null));
        }
    }

    /**
     * Runs the page setup and binds one click listener for all the header and profile controls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate: the existing note on createPresenter relies on viewMode
        // already holding the intent value. A missing extra leaves 0, which every check treats
        // like one's own page because they only test for 1.
        viewMode = getIntent().getIntExtra("view_mode", 0);
        super.onCreate(savedInstanceState);

        initView();
        bindOnClickLister(this, new int[]{R.id.iv_background, R.id.img_avatar, R.id.fab_add_wx,
                R.id.tv_add_wx, R.id.iv_setting, R.id.tv_nickname, R.id.iv_edit_nickname, R.id.iv_update,
                R.id.tv_age, R.id.tv_recharge, R.id.tv_add_tag});
    }

    /**
     * Closes an open emoji panel when the page leaves the foreground and marks it as paused for
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mEmojiPanelView.isPanelShowing()) {
            mEmojiPanelView.hidePanel();
        }
        // 回到前台时刷新数据
        wasPaused = true;
    }

    @Override
    public void onDestroy() {
        // The shared player outlives the page: a clip a post row plays stops with it, and the
        // completion listener that holds the row's views is dropped.
        PersonAdapter posts = (PersonAdapter) recyclerView.getAdapter();
        if (posts != null && posts.voiceAnimator != null) {
            posts.voiceAnimator.stop();
            posts.audioManager.stop();
            posts.audioManager.setCompletionListener(null);
        }
        super.onDestroy();
    }

    /**
     * Refreshes through the presenter only after a pause, then clears the flag so a second resume
     * without a pause does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wasPaused) {
            presenter.refresh(true);
        }
        wasPaused = false;
    }

    /**
     * Sets up the immersive bars and toolbar, the app-bar offset listener, the buttons for the
     * current view mode, the first data loads, the list divider and the image viewer. It must run
     * after viewMode and the presenter exist.
     */
    public final void initView() {
        // 底部虚拟导航键颜色
        ImmersionBar.with(this).statusBarView(R.id.title_bar).titleBar(toolbar).navigationBarColor(R.color.colorBlack)
                .keyboardEnable(true).init();
        ToolbarHelper.init(this, R.id.toolbar, true, "");
        //开启返回标志
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        //初始化字体颜色
        toolbar_layout.setExpandedTitleColor(getResources().getColor(R.color.colorTransparent));
        toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.colorWhite));

        //添加状态监听
        app_bar.addOnOffsetChangedListener(new OffsetChangedListener() {
            @Override
            public void onOffsetStateChanged(AppBarLayout appBarLayout, OffsetState state) {
                // Expanded header: the floating send layout is hidden. The setting button shows
                // only on another user's page not yet applied to (viewMode 1, applied false); on
                // one's own page it stays invisible.
                if (state == OffsetState.EXPANDED) {
                    layout_add_wx.setVisibility(View.GONE);
                    // For example, viewMode 2 gives INVISIBLE whatever applied is, and viewMode 1
                    // with applied true also gives INVISIBLE.
                    iv_setting.setVisibility(viewMode != 1 || applied ? View.INVISIBLE : View.VISIBLE);
                    if (viewMode == 1 && !applied) {
                        mEmojiPanelView.initAdapter();
                    }
                } else if (state == OffsetState.COLLAPSED) {
                    // Collapsed header on another user's page: the setting button gives way to the
                    // send layout, which appears only while nothing has been sent.
                    if (viewMode == 1) {
                        iv_setting.setVisibility(View.INVISIBLE);
                    }
                    // The panel adapter is initialised in both the expanded and collapsed cases
                    // whenever sending is still possible, so it is ready before initEmojiPanel
                    // shows it.
                    if (viewMode == 1 && !applied) {
                        layout_add_wx.setVisibility(View.VISIBLE);
                        mEmojiPanelView.initAdapter();
                    } else {
                        layout_add_wx.setVisibility(View.GONE);
                    }
                } else {
                    // Any in-between offset hides the send layout and applies the same
                    // setting-button rule as the expanded state.
                    layout_add_wx.setVisibility(View.GONE);
                    iv_setting.setVisibility(viewMode != 1 || applied ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        //初始化按钮
        if (viewMode == 1) {
            // Another user's page shows the report icon, hides the signature edit and the floating
            // button, and starts with the send layout visible. One's own page shows the settings
            // icon and the edit button, and makes the tags open the tag editor.
            iv_setting.setImageResource(R.mipmap.report);
            iv_update.setVisibility(View.GONE);
            fab_add_wx.setVisibility(View.GONE);
            layout_add_wx.setVisibility(View.VISIBLE);
        } else {
            iv_setting.setImageResource(R.mipmap.setup);
            iv_update.setVisibility(View.VISIBLE);
            fab_add_wx.setVisibility(View.GONE);
            layout_add_wx.setVisibility(View.GONE);
            //设置TAG的点击事件
            mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    Navigator.openTag((Activity) getContext(), mTagGroup.getTags(), 1, 106);
                }
            });
        }
        // The position extra is read here into a local that is not used further in this method;
        // the presenter receives it separately in createPresenter.
        userId = getIntent().getLongExtra("user_id", -1L);
        //当前页的Index
        int currentIndex = getIntent().getIntExtra("position", -1);

        // Starts the two loads; the user details come back through showUserInfo.
        presenter.loadUserInfo(userId);
        presenter.loadNameIdList(userId);

        // A one-pixel white divider between post rows.
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), R.color.colorWhite))
                .thickness(1)
                .build());

        // The image viewer is told the status bar height so its full-screen view lines up under a
        // translucent status bar.
        mImageWatcher.setTranslucentStatus(DeviceUtils.getStatusBarHeight(getContext()));

        // 配置error图标
        mImageWatcher.setErrorImageRes(R.mipmap.error_picture);

        // 设置长按监听
        mImageWatcher.setOnPictureLongPressListener(this);

        // Preview images are fetched through this class's load method.
        mImageWatcher.setLoader(this);
    }

    /**
     * Every edit action returns early on another user's page (viewMode 1), so only the send and
     * report paths are reachable there.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_background://修改封面
                if (viewMode == 1) {
                    return;
                }
                showCoverDialog();
                break;
            case R.id.img_avatar:
                if (viewMode == 1) {
                    return;
                }
                showAvatarDialog();
                break;
            case R.id.tv_nickname:
            case R.id.iv_edit_nickname:
                if (viewMode == 1) {
                    return;
                }
                // Nickname edit: the update screen is opened with the current toolbar title as
                // starting text. The answer comes back under request code 102 and is applied in
                // onActivityResult through editType.
                editType = 1;
                Navigator.openUpdateForResult(this, 1, actionBar.getTitle().toString(), 102);
                break;
            case R.id.tv_age:
                if (viewMode == 1) {
                    return;
                }
                editType = 3;
                Navigator.openUpdateForResult(this, 3, "", 102);
                break;
            case R.id.iv_setting:
                // On another user's page this button opens the send panel rather than the settings
                // screen.
                if (viewMode == 1) {
                    initEmojiPanel();
                } else {//设置
                    Navigator.openSetting(getContext());
                }
                break;
            case R.id.iv_update:
                if (viewMode == 1) {
                    return;
                }
                // 2 edits the signature, which the screen does not show.
                editType = 2;
                Navigator.openUpdateForResult(this, 2, "", 102);
                break;
            case R.id.fab_add_wx:
                initEmojiPanel();
                break;
            case R.id.tv_add_wx:
                initEmojiPanel();
                break;
            case R.id.tv_recharge:
                if (viewMode == 1) {
                    return;
                }
                Navigator.openRecharge(getContext());
                break;
            case R.id.tv_add_tag://添加标签
                if (viewMode == 1) {
                    return;
                }
                Navigator.openTag((Activity) getContext(), null, 2, 106);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the panel and sets its send action. Text entered there goes to the presenter together
     * with the profile's user id, and a success comes back through showMessageSent.
     */
    public final void initEmojiPanel() {
        mEmojiPanelView.showPanel();
        mEmojiPanelView.setSendListener(new EmojiPanelView.OnSendListener() {
            @Override
            public void onSend(String wx) {
                presenter.checkAndAddWechat(userId, wx);
            }
        });
    }

    /**
     * Also passes the image viewer and the list position to the presenter's constructor, with -1
     * for a missing extra.
     */
    @Override
    @NonNull
    public UserDetailPresenter createPresenter() {
        // The presenter reads viewMode and the extras at creation time. This relies on
        // onCreate having read viewMode from the intent before super.onCreate.
        presenter = new PersonDynamicPresenter(getContext(), mImageWatcher, viewMode,
                getIntent().getLongExtra("user_id", -1L), getIntent().getIntExtra("position", -1));
        return presenter;
    }

    // 加载用户信息后刷新头像、昵称等信息
    @Override
    public void showUserInfo(UserInfoDetail user) {
        // Repaints the header from a loaded user. applied is taken from the server status first,
        // so the setting-button rule on the next line uses the fresh value.
        applied = user.applicationStatus;
        iv_setting.setVisibility(viewMode != 1 || applied ? View.INVISIBLE : View.VISIBLE);
        tv_nickname.setText(user.nickname);
        actionBar.setTitle(user.nickname);
        loadAvatar(user.headImg);
        // The age is turned into text by string concatenation.
        tv_age.setText("" + user.age);
        if (!TextUtils.isEmpty(user.bgImg)) {
            loadBackground(user.bgImg);
        }
        // Gender "1" gives the male icon on blue and "0" the female icon on red; any other value,
        // including null, falls back to the male look.
        if ("1".equals(user.gender)) {
            GlideImageUtils.loadImageByResId(getContext(), R.mipmap.male, iv_sex);
            layout_age.setBackgroundResource(R.drawable.background_blue);
        } else if ("0".equals(user.gender)) {
            GlideImageUtils.loadImageByResId(getContext(), R.mipmap.female, iv_sex);
            layout_age.setBackgroundResource(R.drawable.background_red);
        } else {
            GlideImageUtils.loadImageByResId(getContext(), R.mipmap.male, iv_sex);
            layout_age.setBackgroundResource(R.drawable.background_blue);
        }
        //标签
        if (TextUtils.isEmpty(user.tag1) && TextUtils.isEmpty(user.tag2) && TextUtils.isEmpty(user.tag3) && TextUtils.isEmpty(user.tag4) && TextUtils.isEmpty(user.tag5)) {
            // No tag at all: the group is hidden, and the add-tag prompt shows only on one's own
            // page.
            if (viewMode == 1) {//作为查看者查看别人的资料，“编辑标签”不显示
                tv_add_tag.setVisibility(View.GONE);
            } else {//没有标签
                tv_add_tag.setVisibility(View.VISIBLE);
            }
            mTagGroup.setVisibility(View.GONE);
        } else {//有标签
            tv_add_tag.setVisibility(View.GONE);
            mTagGroup.setVisibility(View.VISIBLE);
            //初始化标签列表
            tagList.clear();
            // Only non-empty tags are kept, in order 1 to 5. For example tag1 "a", tag2 empty and
            // tag3 "b" give the list ["a", "b"].
            if (!TextUtils.isEmpty(user.tag1)) {
                tagList.add(user.tag1);
            }
            if (!TextUtils.isEmpty(user.tag2)) {
                tagList.add(user.tag2);
            }
            if (!TextUtils.isEmpty(user.tag3)) {
                tagList.add(user.tag3);
            }
            if (!TextUtils.isEmpty(user.tag4)) {
                tagList.add(user.tag4);
            }
            if (!TextUtils.isEmpty(user.tag5)) {
                tagList.add(user.tag5);
            }
            //添加标签Tag
            mTagGroup.setTags(tagList);
        }
        // Job line: the industry, four spaces, then the profession. An empty profession leaves the
        // spaces after the industry.
        textBuffer.delete(0, textBuffer.length());
        if (!TextUtils.isEmpty(user.industry)) {
            textBuffer.append(user.industry).append("    ");
        }
        if (!TextUtils.isEmpty(user.profession)) {
            textBuffer.append(user.profession);
        }
        tv_job.setText(textBuffer.toString());

        //省
        textBuffer.delete(0, textBuffer.length());
        // Address line: the province and four spaces, then the city. With no city, one trailing
        // character is removed from the buffer.
        if (!TextUtils.isEmpty(user.province)) {
            textBuffer.append(user.province).append("    ");
        }
        //市
        if (!TextUtils.isEmpty(user.city)) {
            textBuffer.append(user.city);
        } else if (textBuffer.length() > 0) {//文字拼接后，如果后面没有，删去后面多余的空格
            textBuffer.deleteCharAt(textBuffer.length() - 1);
        }
        // Every province and city character is stripped from the whole text. For example "广东省" and
        // "深圳市" become "广东    深圳".
        tv_address.setText(textBuffer.toString().replace("省", "").replace("市", ""));
    }

    /**
     * Scratch buffer shared by the job and address lines; each part clears it before building.
     */
    public StringBuilder textBuffer = new StringBuilder();

    //预览图片时长按监听
    @Override
    public void onPictureLongPress(ImageView v, String pictureUrl, int pos) {
    }

    //预览图片时加载图片
    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback loadCallback) {
        // Preview images are decoded as bitmaps, and the PicLoadListener target reports the result
        // back to the image viewer through its callback.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(url);
        requestBuilder.into(new PicLoadListener(loadCallback));
    }

    @Override
    public void onDeleteClicked(int position) {
        showDeleteDialog(position);
    }

    /**
     * Asks for confirmation before deleting; only confirm calls the presenter's deleteItem with
     * the row position, and cancel does nothing.
     */
    public final void showDeleteDialog(final int position) {

        DialogUtils.getInstance().showAlertDialog(getContext(), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                presenter.deleteItem(position);
            }

            @Override
            public void onCancel() {

            }
        }, "确定要删除该条动态？");


    }

    /**
     * Shows the message text carried in msg.obj, which is cast to String. Returning false leaves
     * the message unmarked as handled.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        showMessage((String) msg.obj);
        return false;
    }

    @Override
    public void showShareMessage(Message msg) {
        // Hands the message to UIHandler with this activity as the callback, so handleMessage
        // shows it.
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Builds the report dialog from its layout and keeps its grid in reportRecyclerView before
     * asking the presenter for types. This order lets showReportTypes fill the grid of this
     * dialog.
     */
    public final void showReportDialog(int position) {
        reportDialog = new AlertDialog.Builder(getContext()).create();
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.dialog_report_obj, null);
        reportDialog.setView(view, 0, 0, 0, 0);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        EditText edit = view.findViewById(R.id.enter);
        Button bt_submit = view.findViewById(R.id.bt_submit);
        reportRecyclerView = view.findViewById(R.id.recyclerView);
        presenter.loadReportTypes();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                KeyboardUtils.hideKeyboard(getContext(), edit);
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A report type is required; without one a tip is shown and the dialog stays open.
                if (selectedReportType == null) {
                    ToastHelper.INSTANCE.showToast(R.string.report_type_tip);
                    return;
                }
                reportContent = edit.getText().toString().trim();
                KeyboardUtils.showKeyboard(getContext());
                // Non-empty text goes through checkAndReport. Empty text is sent straight to
                // report, which takes its arguments in a different order: position, type id, then
                // content.
                if (!TextUtils.isEmpty(reportContent)) {
                    presenter.checkAndReport(reportContent, position, selectedReportType.reportTypeId);
                } else {
                    presenter.report(position, selectedReportType.reportTypeId, reportContent);
                }
                reportDialog.dismiss();
            }
        });
        // Only the close icon or a successful submit dismisses the dialog; touching outside it
        // does not.
        reportDialog.setCanceledOnTouchOutside(false);
        reportDialog.show();
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明窗口背景
    }

    /**
     * Loads the cover as a bitmap with the default background as placeholder. It serves both the
     * loaded profile URL and a newly uploaded local path.
     */
    public final void loadBackground(String url) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
        requestBuilder.load(url);
        requestBuilder.apply(new RequestOptions().placeholder(R.drawable.layout_bg)).into(iv_background);
    }


    /**
     * Uses the same 1 and 2 codes that handleImageResult passes to updateImage: 1 repaints the
     * cover and 2 the avatar.
     */
    @Override
    public void showResult(int type, String filePath) {
        if (type == 1) {
            loadBackground(filePath);
        } else if (type == 2) {
            loadAvatar(filePath);
        }
    }

    /**
     * Center-cropped to 50 by 50 dp with a cross-fade.
     */
    public final void loadAvatar(String url) {
        Glide.with(getContext()).load(url)
                .apply(new RequestOptions().centerCrop().override(DensityUtil.dp2px(getContext(), 50.0F), DensityUtil.dp2px(getContext(), 50.0F)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img_avatar);
        //保存头像地址 (only one's own: another user's avatar is just shown)
        if (viewMode != 1) {
            AppPrefs.setUserHead(url);
        }
    }


    /**
     * Confirms a cover change, then asks for the storage permission before opening the picker for
     * one image under request code 104.
     */
    public final void showCoverDialog() {
        confirmDialog = new ActionDialog(getContext(),
                "是否更换封面", "取消", "",
                false);

        confirmDialog.setListener(new ActionDialog.ActionListener() {
            @Override
            public void onSecondClick() {
                confirmDialog.dismiss();
                confirmDialog = null;
            }

            @Override
            public void onFirstClick() {
                confirmDialog.dismiss();
                confirmDialog = null;
                // Only a full grant opens the picker. A permanent denial sends the user to the
                // app's permission settings; any other denial just shows a toast.
                XXPermissions permissionHelper = XXPermissions.with(getContext());
                String permission = "android.permission.MANAGE_EXTERNAL_STORAGE";
                permissionHelper.permission(permission);
                permissionHelper.request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedList, boolean isGrantedAll) {
                        if (isGrantedAll) {
                            Navigator.openImageSelect((Activity) getContext(), 1, 104);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionList, boolean hasPermanentDenied) {
                        if (hasPermanentDenied) {
                            ToastHelper.INSTANCE.showText("被永久拒绝授权，请手动授予存储权限");
                            //帮跳转到该应用的设置界面，让用户手动授权
                            XXPermissions.startPermissionActivity(getContext(), permissionList);
                        } else {
                            ToastHelper.INSTANCE.showText("获取存储权限失败");
                        }

                    }
                });

            }

            @Override
            public void onThirdClick() {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
        });
        confirmDialog.show();
    }

    /**
     * Same flow as showCoverDialog, but the picker result comes back under request code 105 so
     * onActivityResult treats it as the avatar.
     */
    public final void showAvatarDialog() {
        confirmDialog = new ActionDialog(getContext(),
                "是否更换头像", "取消", "",
                false);

        confirmDialog.setListener(new ActionDialog.ActionListener() {
            @Override
            public void onSecondClick() {
                confirmDialog.dismiss();
                confirmDialog = null;
            }

            @Override
            public void onFirstClick() {
                confirmDialog.dismiss();
                confirmDialog = null;
                XXPermissions permissionHelper = XXPermissions.with(getContext());
                String permission = "android.permission.MANAGE_EXTERNAL_STORAGE";
                permissionHelper.permission(permission);
                permissionHelper.request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedList, boolean isGrantedAll) {
                        if (isGrantedAll) {
                            // Request code 105 marks the pick as an avatar change;
                            // onActivityResult turns it into upload type 105.
                            Navigator.openImageSelect((Activity) getContext(), 1, 105);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionList, boolean hasPermanentDenied) {
                        if (hasPermanentDenied) {
                            ToastHelper.INSTANCE.showText("被永久拒绝授权，请手动授予存储权限");
                            //帮跳转到该应用的设置界面，让用户手动授权
                            XXPermissions.startPermissionActivity(getContext(), permissionList);
                        } else {
                            ToastHelper.INSTANCE.showText("获取存储权限失败");
                        }
                    }
                });

            }

            @Override
            public void onThirdClick() {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
        });
        confirmDialog.show();
    }

    /**
     * Matches each request code with the result code its screen returns. A result with any other
     * pair is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Empty update text changes nothing. editType 2 (signature) has no view here, so only
        // nickname and age are repainted.
        if (requestCode == 102 && resultCode == 103) {
            String updateContent = data.getStringExtra("updateContent");
            if (TextUtils.isEmpty(updateContent)) {
                return;
            }
            if (editType == 1) {
                tv_nickname.setText(updateContent);
                actionBar.setTitle(updateContent);
            } else if (editType == 3) {
                tv_age.setText(updateContent);
            }
        } else if (requestCode == 104 && resultCode == 105) {
            // Both image picks return result code 105. Only the first path in the returned list is
            // uploaded, and the request code decides whether it becomes the cover or the avatar.
            if (data != null) {
                uploadImage(data.getStringArrayListExtra("path").get(0), 104);
            }
        } else if (requestCode == 105 && resultCode == 105) {
            if (data != null) {
                uploadImage(data.getStringArrayListExtra("path").get(0), 105);
            }
        } else if (requestCode == 106 && resultCode == 107) {
            // The tag screen's result replaces the whole group. Tags are sent to the presenter
            // only when at least one remains; an empty result just brings back the add-tag prompt.
            mTagGroup.setTags(data.getStringArrayListExtra("result"));
            if (mTagGroup.getTags().length > 0) {
                tv_add_tag.setVisibility(View.GONE);
                mTagGroup.setVisibility(View.VISIBLE);
                presenter.updateTags(mTagGroup.getTags());
            } else {
                tv_add_tag.setVisibility(View.VISIBLE);
                mTagGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the image viewer is showing, handleBackPressed() handles back, so the activity stays open.
        if (!mImageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Compresses the picked image with Luban before upload; the request code 104 or 105 is passed
     * through unchanged as the type.
     */
    public final void uploadImage(String path, int type) {
        // A one-slot array so the callbacks can replace the path. It starts as the original path.
        String[] filePaths = new String[]{path};
        Luban.with(this)
                .load(new File(path))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // On success the compressed file's path replaces the original.
                        filePaths[0] = file.getAbsolutePath();
                        handleImageResult(type, filePaths);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, the original uncompressed path is uploaded
                        // instead.
                        handleImageResult(type, filePaths);
                    }
                }).launch();

    }

    /**
     * Maps the request code to the presenter's image kind: 104 to 1 (cover) and 105 to 2 (avatar).
     * Any other code uploads nothing.
     */
    public final void handleImageResult(int type, String[] filePaths) {
        if (type == 104) {
            presenter.updateImage(1, filePaths[0]);
        } else if (type == 105) {
            presenter.updateImage(2, filePaths[0]);
        }
    }
}
