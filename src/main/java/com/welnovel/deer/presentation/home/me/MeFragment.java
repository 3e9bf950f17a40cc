/*
 * Shows the signed-in user's profile page: nickname, avatar, cover image, age and gender badge,
 * tags, job and address, above a swipeable list whose header opens the release screen. The
 * fragment asks MePresenter for data in initToolbar and fills the views when the presenter calls
 * back through MeView. Edits go out to other screens by request code and come back through
 * onActivityResult. Avatar and cover changes go picker, then Luban compression, then presenter
 * upload, with the image codes 104/105 mapped to 1/2 on the way. A pendingRefresh flag set in
 * onPause lets a "动态发布成功" EventBus message refresh the list.
 */
package com.welnovel.deer.presentation.home.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListFragment;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.presentation.home.HomeActivity;
import com.welnovel.deer.ui.help.RecyclerViewItemDecoration;
import com.welnovel.deer.ui.widget.TagGroup;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.Navigator;
import app.callback.ActionCallback;
import app.callback.ConfirmCallback;
import app.prefs.AppPrefs;
import app.widget.PicLoadListener;
import app.me.MePresenter;
import app.me.MeView;
import app.util.DialogUtils;
import app.util.FileSizeUtils;
import app.util.GlideImageUtils;
import app.util.ImageLoader;
import app.util.Logger;
import app.util.SafeClickListener;
import app.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint suppression is needed because onClick switches on R.id values, which lint flags as
 * possibly non-constant resource ids.
 */
@SuppressLint("NonConstantResourceId")
public class MeFragment extends BaseListFragment<MePresenter> implements MeView, View.OnClickListener, ImageWatcher.OnPictureLongPressListener, ImageWatcher.Loader {

    @BindView(R.id.img_avatar)
    public CircleImageView img_avatar;
    @BindView(R.id.iv_background)
    public ImageView iv_background;
    @BindView(R.id.iv_update)
    public ImageView iv_update;
    @BindView(R.id.iv_setting)
    public ImageView iv_setting;
    @BindView(R.id.iv_sex)
    public ImageView iv_sex;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    public CollapsingToolbarLayout toolbar_layout;
    @BindView(R.id.layout_person_bg)
    public LinearLayout layout_person_bg;
    @BindView(R.id.recyclerView)
    public SwipeRecyclerView recyclerView;
    @BindView(R.id.mTagGroup)
    public TagGroup mTagGroup;
    @BindView(R.id.tv_add_tag)
    public TextView tv_add_tag;
    @BindView(R.id.layout_age)
    public LinearLayout layout_age;
    @BindView(R.id.tv_age)
    public TextView tv_age;
    @BindView(R.id.tv_nickname)
    public TextView tv_nickname;
    @BindView(R.id.tv_job)
    public TextView tv_job;
    @BindView(R.id.tv_address)
    public TextView tv_address;

    /**
     * Set in createPresenter to the same instance that method returns. initToolbar,
     * onActivityResult, confirmDelete and updateProfileImage all call through this field.
     */
    public MePresenter presenter;
    /**
     * Filled by initToolbar. showUserInfo, the nickname click and the nickname edit result all
     * read or write its title, so initToolbar must run before any of them.
     */
    public ActionBar actionBar;
    // 1 -- 编辑昵称   3 -- 编辑 tv_age 内容

    public int editType = 0;
    /**
     * Reused for every showUserInfo call instead of allocating a new list.
     */
    public List<String> tags = new ArrayList<>();
    /**
     * Starts false, so the first onViewCreated does not refresh. It is set true by every onPause
     * and cleared by refreshIfNeeded.
     */
    public boolean pendingRefresh = false;
    /**
     * Shared scratch buffer. showUserInfo empties it before building the job line and again before
     * building the address line.
     */
    public StringBuilder infoBuilder = new StringBuilder();

    public MeFragment() {
    }

    public static Fragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    public final void initClickListeners() {
        // Sends taps on all seven views to this fragment's onClick.
        setOnClickListeners(this, layout_person_bg, img_avatar, iv_setting, tv_nickname, iv_update, tv_age, tv_add_tag);

        // Tapping any tag opens the tag editor with the full current tag array in mode 5; the
        // tapped tag's own text is not used.
        mTagGroup.setOnTagClickListener(this::openTagEditor);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroy. onMessageEv only receives events while the
        // fragment is registered.
        EventBus.getDefault().register(this);
        initToolbar();
        initClickListeners();
        // On a first creation pendingRefresh is still false, so this only reloads the list if the
        // fragment was paused before its view was rebuilt.
        refreshIfNeeded();
    }

    @NonNull
    @Override
    public MePresenter createPresenter() {
        // The host must be a HomeActivity: the cast fails for any other activity, and
        // requireNonNull throws if the fragment is detached. The presenter shares that activity's
        // ImageWatcher.
        HomeActivity activity = (HomeActivity) getActivity();
        Objects.requireNonNull(activity);
        ImageWatcher mImageWatcher = activity.mImageWatcher;
        presenter = new MePresenter(mImageWatcher, getFragmentContext());
        return presenter;
    }

    @Override
    public void showUpdateResult(String msg) {
        // "fail" shows a fixed retry toast, "success" is silent, and any other text is shown to
        // the user as is.
        if ("fail".equals(msg)) {
            ToastHelper.INSTANCE.showText("更新标签失败，请重试！");
        } else if ("success".equals(msg)) {
        } else {
            ToastHelper.INSTANCE.showText(msg);
        }
    }

    @Override
    public void showUserInfo(UserInfoDetail userInfo) {
        // 昵称
        tv_nickname.setText(userInfo.nickname);
        actionBar.setTitle(userInfo.nickname);
        toolbar_layout.setTitle(userInfo.nickname);

        // 头像
        loadAvatar(userInfo.headImg);

        tv_age.setText(userInfo.age + "");

        // 背景
        if (!TextUtils.isEmpty(userInfo.bgImg)) {
            loadBackground(userInfo.bgImg);
        }

        // 性别
        if ("1".equals(userInfo.gender)) {
            GlideImageUtils.loadImageByResId(getFragmentContext(), R.mipmap.icon_man, iv_sex);
            layout_age.setBackgroundResource(R.drawable.shape_sex_boy_bg);
        } else if ("0".equals(userInfo.gender)) {
            GlideImageUtils.loadImageByResId(getFragmentContext(), R.mipmap.icon_woman, iv_sex);
            layout_age.setBackgroundResource(R.drawable.shape_sex_girl_bg);
        } else {
            GlideImageUtils.loadImageByResId(getFragmentContext(), R.mipmap.icon_man, iv_sex);
            layout_age.setBackgroundResource(R.drawable.shape_sex_boy_bg);
        }

        // 标签
        if (!TextUtils.isEmpty(userInfo.tag1) || !TextUtils.isEmpty(userInfo.tag2) || !TextUtils.isEmpty(userInfo.tag3) || !TextUtils.isEmpty(userInfo.tag4) || !TextUtils.isEmpty(userInfo.tag5)) {
            tv_add_tag.setVisibility(View.GONE);
            mTagGroup.setVisibility(View.VISIBLE);
            // The group is cleared before the list is refilled, so empty slots are skipped and the
            // order is kept: tag1="a", tag3="b" gives ["a","b"].
            tags.clear();
            mTagGroup.setTags(tags);
            if (!TextUtils.isEmpty(userInfo.tag1)) tags.add(userInfo.tag1);
            if (!TextUtils.isEmpty(userInfo.tag2)) tags.add(userInfo.tag2);
            if (!TextUtils.isEmpty(userInfo.tag3)) tags.add(userInfo.tag3);
            if (!TextUtils.isEmpty(userInfo.tag4)) tags.add(userInfo.tag4);
            if (!TextUtils.isEmpty(userInfo.tag5)) tags.add(userInfo.tag5);
            mTagGroup.setTags(tags);

        } else {
            tv_add_tag.setVisibility(View.VISIBLE);
            mTagGroup.setVisibility(View.GONE);
        }

        // 行业   职业
        infoBuilder.delete(0, infoBuilder.length());
        if (!TextUtils.isEmpty(userInfo.industry)) {
            infoBuilder.append(userInfo.industry).append("    ");
        }
        if (!TextUtils.isEmpty(userInfo.profession)) {
            infoBuilder.append(userInfo.profession);
        }
        tv_job.setText(infoBuilder.toString());

        // 地址
        infoBuilder.delete(0, infoBuilder.length());
        if (!TextUtils.isEmpty(userInfo.province)) {
            infoBuilder.append(userInfo.province).append("    ");
        }
        if (!TextUtils.isEmpty(userInfo.city)) {
            infoBuilder.append(userInfo.city);
        } else if (infoBuilder.length() > 0) {
            // With a province but no city, one trailing character of the four-space separator is
            // removed before display.
            infoBuilder.deleteCharAt(infoBuilder.length() - 1);
        }
        // Every "省" and "市" character is stripped, so "广东省" and "深圳市" become "广东    深圳".
        tv_address.setText(infoBuilder.toString().replace("省", "").replace("市", ""));
    }

    public final void initToolbar() {
        // Pads the toolbar for the immersive status bar and sets a white navigation bar.
        ImmersionBar.with(this).titleBar(toolbar).navigationBarColor(R.color.white).init();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        toolbar_layout.setExpandedTitleColor(getResources().getColor(R.color.white));
        toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.me_title_collapsed));

        // Starts the profile load; the results arrive later through showUserInfo.
        presenter.loadUserInfo();
        // Draws one-pixel dividers between list rows in the collapsed-title colour.
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(getFragmentContext()).color(ContextCompat.getColor(getFragmentContext(), R.color.me_title_collapsed)).thickness(1).build());
        // The header is inflated against recyclerView with attach set to false, so it gets the
        // list's layout params; addHeaderView then attaches it.
        View headerView = getLayoutInflater().inflate(R.layout.layout_my_header, recyclerView, false);
        initHeaderView(headerView);
        recyclerView.addHeaderView(headerView);
    }

    public final void loadBackground(String url) {
        // Loads the cover as a bitmap, showing shape_login as the placeholder until it arrives.
        RequestBuilder<Bitmap> mRequestBuilder = Glide.with(this).asBitmap();
        mRequestBuilder.load(url);
        mRequestBuilder.apply(new RequestOptions().placeholder(R.drawable.shape_login)).into(iv_background);
    }

    public final void loadAvatar(String url) {
        GlideImageUtils.loadCircleImage(this.getFragmentContext(), url, img_avatar);
        // The avatar URL is also saved to AppPrefs each time it is shown, whether it came from the
        // profile load or a new upload.
        AppPrefs.setUserHead(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:
                showAvatarPicker();
                break;
            case R.id.tv_nickname:
            case R.id.iv_update:
                // 编辑昵称
                editType = 1;
                // The current action bar title is sent as the starting nickname. The age editor on
                // tv_age gets an empty string instead.
                Navigator.openUpdateFromFragment(this, editType, actionBar.getTitle().toString(), 102);
                break;
            case R.id.tv_add_tag:
                // 标签
                Navigator.openTagFromFragment(this, null, 4, 106);
                break;
            case R.id.tv_age:
                editType = 3;
                Navigator.openUpdateFromFragment(this, editType, "", 102);
                break;
            case R.id.iv_setting:
                Navigator.openSetting(getFragmentContext());
                break;

            case R.id.layout_person_bg:
                showCoverPicker();
                break;
            case R.id.layout_add_release:
                Navigator.openRelease(getFragmentContext(), "");
                break;
        }
    }

    public final void initHeaderView(View headerView) {
        RelativeLayout layoutAdd = headerView.findViewById(R.id.layout_add_release);

        // The release entry in the list header uses SafeClickListener rather than the fragment's
        // onClick.
        layoutAdd.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                //发布
                Navigator.openRelease(getFragmentContext(), "");
            }
        });
    }

    @Override
    public void onDeleteClicked(int position) {
        // Deletion always goes through a confirmation dialog first.
        confirmDelete(position);
    }

    @Override
    public void showImage(int type, String path) {
        // Type 1 updates the cover and type 2 the avatar; these are the same codes
        // updateProfileImage passes to uploadImage. Any other type only clears the cache.
        if (type == 1) {
            loadBackground(path);
        } else if (type == 2) {
            loadAvatar(path);
        }
        // Clears the picture selector's cache directory once the new image is displayed.
        PictureFileUtils.deleteAllCacheDirFile(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("测试 不是修改");
        // Request 102 with result 103 carries edited text; an empty or missing "updateContent"
        // leaves every view unchanged.
        if (requestCode == 102 && resultCode == 103) { // 编辑结果
            String content = data.getStringExtra("updateContent");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Routing depends on editType, so it must still hold the value set when the editor was
            // opened.
            switch (editType) {
                case 1: // 昵称
                    tv_nickname.setText(content);
                    actionBar.setTitle(content);

                    break;
                case 3:
                    tv_age.setText(content);
                    break;
            }

        } else if (requestCode == 1003 || requestCode == 1002) {
        } else if (requestCode == 106 && resultCode == 107) { // 标签
            // The tags returned under "result" replace the whole group. Only a non-empty result is
            // sent to the presenter; an empty one just brings back the add prompt.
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
    public void onPictureLongPress(ImageView iv, String uri, int position) {

    }

    @Override
    public void load(Context context, String path, ImageWatcher.LoadCallback mLoadListener) {
        // Implements ImageWatcher.Loader: Glide decodes the path as a bitmap and PicLoadListener
        // passes it on to ImageWatcher's callback.
        final RequestBuilder<Bitmap> mRequestBuilder = Glide.with(context).asBitmap();
        mRequestBuilder.load(path);
        mRequestBuilder.into(new PicLoadListener(mLoadListener));
    }

    public final void confirmDelete(int position) {
        // Only confirming the dialog deletes the item at the given position; cancel does nothing.
        DialogUtils.getInstance().showAlertDialog(getFragmentContext(), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                presenter.deleteDynamic(position);
            }

            @Override
            public void onCancel() {

            }
        }, "确定要删除该条动态？");
    }

    private void openTagEditor(String tag) {
        Navigator.openTagFromFragment(this, mTagGroup.getTags(), 5, 106);
    }

    public final void compressImage(String imagePath, final int type) {
        Luban.Builder builder = Luban.with(getFragmentContext());
        builder.load(imagePath);
        // Luban leaves images under this size threshold (in KB) uncompressed.
        builder.ignoreBy(200);
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onSuccess(File output) {
                Logger.i("输出 裁剪 :" + FileSizeUtils.getPathSize(output.getAbsolutePath()));
                // The compressed file's path, not the original pick, is what gets uploaded; a
                // compression error only shows a failure toast.
                updateProfileImage(type, output.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                ToastHelper.INSTANCE.showText("上传失败");
            }

            @Override
            public void onStart() {

            }
        });
        builder.launch();
    }

    /**
     * 切换封面
     */
    public final void showCoverPicker() {
        // The gallery opens only from the dialog's onComplete path.
        DialogUtils.getInstance().showConfirmDialog(getFragmentContext(), "是否更换封面", "取消", new ActionCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                PictureSelectionModel builder = PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage());
                builder.isCamera(true);
                builder.selectionMode(1);

                builder.imageSpanCount(3);
                builder.setLanguage(0);
                builder.imageEngine(ImageLoader.getInstance());
                builder.forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> data) {
                        // Only the first picked item is used. The cover path comes from getPath(),
                        // while the avatar path comes from getCutPath().
                        compressImage(data.get(0).getPath(), 104);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 选择并裁剪一张头像
     */
    public final void showAvatarPicker() {


        DialogUtils.getInstance().showConfirmDialog(getFragmentContext(), "是否更换头像", "取消", new ActionCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                PictureSelectionModel builder = PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage());
                // Cropping is on with a circular dim mask and a square 6:6 starting frame that the
                // user may resize; the output is saved at quality 60.
                builder.isEnableCrop(true);
                builder.isCamera(true);
                builder.imageSpanCount(3);
                builder.circleDimmedLayer(true);
                builder.cutOutQuality(60);
                builder.showCropFrame(false);
                builder.showCropGrid(false);
                builder.rotateEnabled(false);
                builder.setLanguage(0);

                builder.withAspectRatio(6, 6);
                builder.freeStyleCropEnabled(true);
                builder.selectionMode(1);
                builder.imageEngine(ImageLoader.getInstance());

                builder.forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> data) {
                        // Uses getCutPath because cropping is enabled here, unlike the cover
                        // picker, so the cropped file is the one that gets compressed.
                        compressImage(data.get(0).getCutPath(), 105);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onError() {

            }
        });

    }

    public final void updateProfileImage(int type, String path) {
        // Maps the picker codes to upload types: 104 (cover) becomes 1 and 105 (avatar) becomes 2.
        // Other values upload nothing.
        if (type == 104) {
            presenter.uploadImage(1, path);
        } else if (type == 105) {
            presenter.uploadImage(2, path);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports page start and end to analytics under the package name plus ".MeFragment", e.g.
        // "com.welnovel.deer.presentation.home.me.MeFragment".
        if (hidden) {
            MobclickAgent.onPageEnd(getClass().getPackage().getName() + ".MeFragment");
        } else {
            MobclickAgent.onPageStart(getClass().getPackage().getName() + ".MeFragment");
        }
        if (!hidden) {
            Logger.i("测试 1 hidden:" + hidden);
        } else {
            Logger.i("测试 2 hidden:" + hidden);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every String posted on the default EventBus arrives here on the main thread. Only the exact
     * publish-success text triggers a refresh, and only if pendingRefresh is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEv(String s) {

        //如果是发布成功 就刷新页面
        if (s.equals("动态发布成功")) {
            refreshIfNeeded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the list may be stale, so the next refreshIfNeeded reloads it.
        pendingRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void refreshIfNeeded() {
        // Reloads through the base list fragment's onRefresh. The flag is then cleared whether or
        // not a reload happened.
        if (pendingRefresh) {
            onRefresh();
        }
        pendingRefresh = false;
    }
}
