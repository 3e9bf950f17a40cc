/*
 * Screen for composing and publishing a post: up to 300 characters of text, either photos or one
 * voice recording, emoji, an optional topic, an anonymity flag and optionally the device location.
 * The presenter is built in createPresenter and started once the loader delivers it, and each tab
 * icon tap asks it to select that tab. The photo and record fragments report back through the
 * SelectionListener and RecordCallback methods, which update picPaths and voicePath. Publishing
 * sends these fields, the checkbox states and the last successful location to the presenter, whose
 * outcome arrives in showResult or showNonCompliant.
 */
package com.welnovel.deer.presentation.release;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.mvp.MvpLoaderActivity;
import com.welnovel.deer.presentation.release.photo.PhotoFragment;
import com.welnovel.deer.presentation.release.record.RecordFragment;
import com.welnovel.deer.util.GridSpaceItemDecoration;
import com.welnovel.emojicon.EmojiconGridFragment;
import com.welnovel.emojicon.EmojiconsFragment;
import com.welnovel.emojicon.widget.EmojiconEditText;

import app.Navigator;
import app.callback.ConfirmCallback;
import app.release.post.ReleasePresenter;
import app.release.post.ReleasePresenterImpl;
import app.release.post.ReleaseView;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.GlideImageUtils;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.ToastHelper;
import g.h.c.o.audio.AudioPlayer;
import g.h.c.o.image.ImageAnimator;
import com.hjq.permissions.XXPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布动态页面
 */
@SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
public class ReleaseActivity extends MvpLoaderActivity<ReleasePresenter>
        implements ReleaseView,
        View.OnClickListener,
        RecordFragment.RecordCallback,
        PhotoFragment.SelectionListener,
        EmojiconGridFragment.OnEmojiconClickListener,
        EmojiconGridFragment.EmojiconGridListener {

    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.btn_publish)
    public TextView btn_publish;
    @BindView(R.id.tv_topic)
    public TextView tv_topic;
    @BindView(R.id.edt_content)
    public EmojiconEditText edt_content;
    @BindView(R.id.cb_isShowLoc)
    public CheckBox cb_isShowLoc;
    @BindView(R.id.iv_update_loc)
    public ImageView iv_update_loc;
    @BindView(R.id.txt_location)
    public TextView txt_location;
    @BindView(R.id.iv_audio)
    public ImageView iv_audio;
    @BindView(R.id.iv_picture)
    public ImageView iv_picture;
    @BindView(R.id.iv_emoji)
    public ImageView iv_emoji;
    @BindView(R.id.iv_video)
    public ImageView iv_video;
    @BindView(R.id.cb_topic)
    public CheckBox cb_topic;
    @BindView(R.id.cb_private)
    public CheckBox cb_private;
    @BindView(R.id.mTvTimeLengh)
    public TextView mTvTimeLengh;
    @BindView(R.id.mIvVoice)
    public ImageView mIvVoice;
    @BindView(R.id.mRlVoiceLayout)
    public LinearLayout mRlVoiceLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    // Frame animation shown on mIvVoice during playback; it is null whenever playback is idle, so
    // startVoiceAnimation builds a fresh one for each play.
    public ImageAnimator.FrameAnimation voiceAnimation;
    // Path set by onRecordSaved; the empty string means there is no recording, which the picture
    // tab, playback and publish all test for.
    public String voicePath = "";
    // Sent to publish unchanged; only onLocationChecked changes it.
    public String locationFlag = "0";// 0不开启位置信息，1开启位置信息
    // Read from the "select_topic" extra that newIntent writes; when non-empty it pre-checks the
    // topic box.
    public String selectTopic;
    // Tick counter for the empty-content warning: the timer decrements it every second, and
    // PublishHandler puts it back to 3 after message 3.
    public int countdown = 3;
    // Assigned in createPresenter, then reassigned in onPresenterLoaded with the instance the
    // loader delivers.
    public ReleasePresenterImpl releasePresenter;
    // Shared player instance taken in initViews and used to play and stop voicePath.
    public AudioPlayer audioPlayer;
    // Created on the first empty publish and kept until onDestroy, so repeated empty taps never
    // start a second timer.
    public Timer timer;
    public TimerTask timerTask;
    // Created in onCreate on the main thread, so message 3, which is posted from the timer thread,
    // is handled on the main thread where the views can be changed.
    public Handler handler;
    // Grid adapter backed directly by picPaths.
    public ReleaseAddPicAdapter picAdapter;
    /**
     * 拍照回来的文件路径 && 相册回来的文件路径
     */
    public List<String> picPaths = new ArrayList<>();
    // Last fix that arrived with error code 0; null until one arrives, and passed to publish as it
    // is.
    public AMapLocation location;
    // Starts at 5 and is overwritten by every non-null location callback; the value 12 gates the
    // settings dialog in onLocationChecked and the restart in onResume.
    public int locationErrorCode = 5; // 定位错误码


    // A null or empty title leaves the topic box unchecked when initViews reads the extra back.
    public static Intent newIntent(Context context, String title) {
        Intent intent = new Intent(context, ReleaseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("select_topic", title);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_release;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews runs after super.onCreate because it dereferences the bound view fields
        // straight away.
        super.onCreate(savedInstanceState);
        initViews();
        handler = new PublishHandler(this);
        // One listener serves all these ids, and onClick dispatches on the view id; an id without
        // a case there is ignored.
        bindOnClickLister(this, R.id.iv_update_loc, R.id.iv_audio, R.id.iv_picture, R.id.iv_emoji, R.id.iv_video, R.id.btn_publish, R.id.mIvVoice, R.id.mTvDeleteVoice);
    }

    /**
     * 初始化相关的视图和控件
     */
    public final void initViews() {
        // Null when the activity was started without newIntent; TextUtils.isEmpty below treats
        // null the same as an empty title.
        selectTopic = getIntent().getStringExtra("select_topic");
        tb.setNavigationOnClickListener(v -> onNavigationClick(v));
        // Updates are started before the callback is registered; the callback records the error
        // code, and only on code 0 does it store the fix and show province, city and district
        // joined with hyphens.
        LocationHelper locationClient = LocationHelper.getInstance();
        locationClient.startLocation();
        locationClient.setLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    locationErrorCode = aMapLocation.getErrorCode();
                    if (aMapLocation.getErrorCode() == 0) {
                        location = aMapLocation;
                        double latitude = aMapLocation.getLatitude();//获取纬度
                        double longitude = aMapLocation.getLongitude();//获取经度
                        txt_location.setText(aMapLocation.getProvince() + "-" + aMapLocation.getCity() + "-" + aMapLocation.getDistrict());
                    } else if (aMapLocation.getErrorCode() == 12) {
                        Logger.info("位置信息:" + aMapLocation.getErrorCode() + "1:" + aMapLocation.getErrorInfo());
                    }
                }
            }
        });

        // An empty StateListDrawable removes the default check mark, so the background and text
        // set by the change handlers are the only visible state.
        cb_isShowLoc.setButtonDrawable(new StateListDrawable());
        cb_topic.setButtonDrawable(new StateListDrawable());
        cb_private.setButtonDrawable(new StateListDrawable());


        cb_isShowLoc.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("点击了    ci");
            }
        });

        // Checked changes go to onLocationChecked; the click listener above only logs.
        cb_isShowLoc.setOnCheckedChangeListener((buttonView, isChecked) -> onLocationChecked(buttonView, isChecked));

        audioPlayer = AudioPlayer.getInstance();

        cb_private.setOnCheckedChangeListener((buttonView, isChecked) -> onPrivateChecked(buttonView, isChecked));

        // The topic is pre-selected before its change listener is attached, so this
        // setChecked(true) does not open the topic picker.
        if (!TextUtils.isEmpty(selectTopic)) {
            cb_topic.setChecked(true);
            tv_topic.setText(selectTopic);
            tv_topic.setVisibility(View.VISIBLE);
            cb_topic.setBackground(getResources().getDrawable(R.drawable.ic_do_checked));
            cb_topic.setText("  话题  ");
        }

        cb_topic.setOnCheckedChangeListener((buttonView, isChecked) -> onTopicChecked(buttonView, isChecked));

        setupRecyclerView(recyclerView);

        edt_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strTxt = s.toString();
                // Longer text is cut to its first 300 characters; the setText call re-enters this
                // method, which then does nothing because the length is exactly 300.
                if (strTxt.length() > 300) {
                    // 若字符串长度超出限制，则截取前 限制的个数 位
                    edt_content.setText(strTxt.substring(0, 300));
                    edt_content.requestFocus();
                    edt_content.setSelection(edt_content.getText().length()); // 把光标置于最后
                    ToastHelper.INSTANCE.showText("最多只能输入300个文字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_publish:// 发布
                // Empty content shows a toast, tints the hint and starts the countdown; any other
                // content goes straight to the presenter.
                String content = edt_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastHelper.INSTANCE.showText("请输入发布动态内容");
                    edt_content.setHintTextColor(getResources().getColor(R.color.color_efcbc8));
                    edt_content.requestFocus();
                    // The timer is created once and keeps running, so later empty taps only repeat
                    // the toast and the tint.
                    if (timer == null) {
                        timer = new Timer();
                        if (timerTask == null) {
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the timer thread every 1000 ms after a first delay
                                    // of 1000 ms: starting from 3 the value reaches -1 on the
                                    // fourth tick, about four seconds after the tap, and message 3
                                    // then resets it to 3, so the cycle repeats.
                                    countdown--;
                                    if (countdown < 0) {
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            };
                        }
                        timer.schedule(timerTask, 1000, 1000);
                    }
                } else {
                    // The topic flag is "1" when tv_topic has text and "0" otherwise, and the
                    // private flag is "1" when the anonymity box is checked; location may still be
                    // null even when locationFlag is "1".
                    releasePresenter.publish(
                            content,
                            picPaths,
                            voicePath,
                            locationFlag,
                            TextUtils.isEmpty(tv_topic.getText().toString()) ? "0" : "1",
                            tv_topic.getText().toString(),
                            cb_private.isChecked() ? "1" : "0",
                            location
                    );
                }
                break;
            case R.id.iv_picture://图片
                // Photos cannot be picked once a recording exists, so the tab switch is refused
                // with a toast.
                if (!TextUtils.isEmpty(voicePath)) {
                    ToastHelper.INSTANCE.showText(getString(R.string.already_select_photo));
                    return;
                }
                // Shows the picture icon as enabled and the other two as normal, then asks the
                // presenter to switch to this tab id.
                updateButtonIcons(R.mipmap.ic_do_audio, R.mipmap.ic_do_picture_enable, R.mipmap.ic_release_emoji);
                releasePresenter.selectTab(view.getId());
                break;
            case R.id.iv_emoji://表情
                updateButtonIcons(R.mipmap.ic_do_audio, R.mipmap.ic_do_picture, R.mipmap.ic_do_emoji_enable);
                releasePresenter.selectTab(view.getId());
                break;
            case R.id.mTvDeleteVoice://删除录音
                // The record fragment is found by the string form of R.id.iv_audio used as its
                // tag. Resetting it and clearing voicePath lets the picture tab be opened again.
                RecordFragment recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.iv_audio));
                recordFragment.resetRecording();
                voicePath = "";
                mRlVoiceLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_audio://录音
                // The audio tab is refused while picPaths holds a photo.
                if (picPaths.size() > 0) {
                    ToastHelper.INSTANCE.showText(getString(R.string.already_select_photo));
                    return;
                }
                updateButtonIcons(R.mipmap.ic_do_audio_enable, R.mipmap.ic_do_picture, R.mipmap.ic_release_emoji);
                releasePresenter.selectTab(view.getId());
                break;
            case R.id.mIvVoice://语音播放停止事件
                // A tap on the voice icon toggles playback; stopping also drops the animation, so
                // the next play creates a new one. A clip another screen started (no animation
                // here) gives way to this recording.
                if (audioPlayer.isPlaying() && voiceAnimation != null) {
                    audioPlayer.stop();
                    voiceAnimation.stop();
                    voiceAnimation = null;
                    mIvVoice.setBackgroundResource(R.mipmap.ic_other_play);
                } else {
                    // Nothing happens when no recording has been saved.
                    if (!"".equals(voicePath)) {
                        startVoiceAnimation();
                        audioPlayer.play(voicePath);
                    }
                }
                break;
        }
    }

    // Loads the three tab icons through GlideImageUtils, so each call sets the look of all three
    // tabs at once.
    public final void updateButtonIcons(int audioRes, int photoRes, int emojiRes) {
        GlideImageUtils.loadImageByResId(getContext(), audioRes, iv_audio);
        GlideImageUtils.loadImageByResId(getContext(), photoRes, iv_picture);
        GlideImageUtils.loadImageByResId(getContext(), emojiRes, iv_emoji);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared location client, cancels the timer and its task, and clears pending
        // handler messages, so message 3 is not delivered after the activity is destroyed.
        LocationHelper.getInstance().stopLocation();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @NonNull
    @Override
    public ReleasePresenter createPresenter() {
        // The presenter gets this activity's fragment manager and the container id; the same
        // instance is kept in releasePresenter for the click handlers.
        FragmentManager fragmentManager = getSupportFragmentManager();
        releasePresenter = new ReleasePresenterImpl(getContext(), fragmentManager, R.id.container_layout);
        return releasePresenter;
    }

    @Override
    public void onPresenterLoaded(ReleasePresenter presenter) {
        // The loader may hand back an instance that already existed, so the field is overwritten
        // before the presenter is started.
        releasePresenter = (ReleasePresenterImpl) presenter;
        releasePresenter.start();
    }


    @Override
    public void onRecordDuration(String duration) {
        // Record fragment callback: an empty duration hides the voice row, and any other value
        // shows the row with that text.
        if (TextUtils.isEmpty(duration)) {
            mRlVoiceLayout.setVisibility(View.GONE);
        } else {
            mRlVoiceLayout.setVisibility(View.VISIBLE);
            mTvTimeLengh.setText(duration);
        }
    }

    public final void setupRecyclerView(RecyclerView recyclerView) {
        // Four-column grid with 15 dp of horizontal and 10 dp of vertical spacing, both converted
        // to pixels; change animations are switched off, so re-binding a cell does not cross-fade
        // it.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // 禁用条目变更动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // 添加自定义的 ItemDecoration 以设置横向间距
        int spacingHorizontal = DensityUtil.dpToPx(getContext(), 15f); // 横向间距，单位：像素
        int spacingVertical = DensityUtil.dpToPx(getContext(), 10f); // 纵向间距，单位：像素
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, spacingHorizontal, spacingVertical)); // 参数分别为列数、横向间距、纵向间距

        // The adapter is given picPaths itself, so refreshPicList, which passes the same list,
        // shows its current contents.
        picAdapter = new ReleaseAddPicAdapter(picPaths);
        recyclerView.setAdapter(picAdapter);
        bindDeleteClick(picAdapter);
    }

    public void bindDeleteClick(BaseQuickAdapter adapter) {
        // A tap on an item's delete control reports that item's position to removePhoto.
        picAdapter.setListener(position -> removePhoto(position));
    }

    private void removePhoto(int position) {
        // Hands the path at the tapped position to PhotoFragment.removeSelectedPathAndRefresh;
        // picPaths itself is not changed here.
        PhotoFragment.removeSelectedPathAndRefresh(picPaths.get(position));
    }

    public final void refreshPicList() {
        // Called after every selection change to rebind the grid from picPaths.
        picAdapter.setNewData(picPaths);
    }

    @Override
    public void onRecordSaved(String filePath) {
        // Stored for later playback and for publish; the picture tab stays blocked while this path
        // is non-empty.
        voicePath = filePath;
    }

    public void onEmojiconDeleteClicked(View v) {
        // Delete key of the emoji grid: deletes backwards in edt_content through
        // EmojiconsFragment.backspace.
        EmojiconsFragment.backspace(edt_content);
    }

    @Override
    public void onEmojiconSelected(String emojicon) {
        // Inserts the chosen emoji into edt_content through EmojiconsFragment.input.
        EmojiconsFragment.input(edt_content, emojicon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location is restarted only when the last callback reported code 12, for example after
        // the user comes back from the location settings opened by onLocationChecked.
        if (locationErrorCode == 12) {
            LocationHelper.getInstance().resumeLocation();
        }
    }

    @Override
    public void showResult(String result) {
        // "success" clears the draft fields and closes the screen, "fail" shows a retry toast, and
        // any other string is shown to the user as the message.
        if ("success".equals(result)) {
            EventBus.getDefault().post("动态发布成功");
            ToastHelper.INSTANCE.showText("发布动态成功！");
            edt_content.setFocusable(false);
            edt_content = null;
            voicePath = "";
            picPaths.clear();
            finish();
        } else if ("fail".equals(result)) {
            ToastHelper.INSTANCE.showText("发布失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(result);
        }
    }

    @Override
    public void showNonCompliant() {
        // Rejected content closes the screen with the same clean-up as a successful publish.
        ToastHelper.INSTANCE.showText("内容违规，发布失败");
        edt_content.setFocusable(false);
        edt_content = null;
        voicePath = "";
        picPaths.clear();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1025 is handled before the null-data check below, so it runs even when no
        // data comes back.
        Logger.info("请求码：" + requestCode);
        // 从系统权限设置页返回
        if (requestCode == XXPermissions.REQUEST_CODE) {
            if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                EventBus.getDefault().post(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                // The microphone may have been granted on the same page.
                if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
                    EventBus.getDefault().post(Manifest.permission.RECORD_AUDIO);
                }
            } else if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
                EventBus.getDefault().post(Manifest.permission.RECORD_AUDIO);
            } else {
                ToastHelper.INSTANCE.showText("请手动打开权限");
            }
        }

        // With null data the topic box is unchecked unless a topic is already shown, so returning
        // from the picker without a result does not leave the box checked with no topic;
        // unchecking runs the clearing branch of onTopicChecked.
        if (data == null) {
            if (TextUtils.isEmpty(tv_topic.getText().toString().trim())) {
                cb_topic.setChecked(false);
            }
            return;
        }
        // 从话题选择页返回
        if (requestCode == 107 && resultCode == 108) {
            // The picked tag from the "select_tag" extra replaces the shown topic and styles the
            // box as checked.
            String selectTag = data.getStringExtra("select_tag");
            tv_topic.setText(selectTag);
            tv_topic.setVisibility(View.VISIBLE);
            cb_topic.setBackground(getResources().getDrawable(R.drawable.ic_do_checked));
            cb_topic.setText("  话题  ");
        }
    }

    @Override
    public void onSelectionAdded(List<String> addedPaths) {
        // Each path is added only once, so a callback that repeats paths does not duplicate them:
        // with picPaths [a] and addedPaths [a, b], the list becomes [a, b].
        for (String path : addedPaths) {
            if (!picPaths.contains(path)) {
                picPaths.add(path);
            }
        }
        refreshPicList();
    }

    @Override
    public void onSelectionRemoved(List<String> removedPaths) {
        Iterator<String> iterator = picPaths.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            // The list holds the paths still selected; an entry equal to "add" is never removed
            // in this loop.
            if (!removedPaths.contains(path) && !"add".equals(path)) {
                iterator.remove();
            }
        }
        refreshPicList();
    }

    public void startVoiceAnimation() {
        // The animation is created only if none exists; the completion listener then stops it and
        // restores the play icon when playback ends.
        if (voiceAnimation == null) {
            voiceAnimation =
                    ImageAnimator.configure(R.array.voice_play, 58).createAnimation(mIvVoice);
        }
        voiceAnimation.start();
        audioPlayer.setCompletionListener(mp -> onVoicePlayComplete(mp));
    }

    private void onNavigationClick(View v) {
        // The toolbar's navigation icon closes the screen.
        finish();
    }

    private void onLocationChecked(CompoundButton buttonView, boolean isChecked) {
        // With code 12, checking the box opens a dialog instead; both choices uncheck the box
        // again, and confirming also opens the system location settings.
        if (isChecked && locationErrorCode == 12) {
            DialogUtils.getInstance().showAlertDialog(this, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Unchecking re-enters this method with false, which sets locationFlag to "0"
                    // and shows the closed icon.
                    cb_isShowLoc.setChecked(false);
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); // 定位设置页面
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                    cb_isShowLoc.setChecked(false);
                }
            }, "需要获取您的位置才能继续提供服务，请在系统设置开启定位服务");
        } else {
            // Otherwise the checked state sets locationFlag and picks the matching icon and text
            // colour.
            if (isChecked) {
                locationFlag = "1";
                GlideImageUtils.loadImageByResId(getContext(), R.mipmap.ic_location_open, iv_update_loc);
                txt_location.setTextColor(getResources().getColor(R.color.lv_59));
            } else {
                locationFlag = "0";
                GlideImageUtils.loadImageByResId(getContext(), R.mipmap.ic_location_close, iv_update_loc);
                txt_location.setTextColor(getResources().getColor(R.color.color102));
            }
        }
    }

    private void onPrivateChecked(CompoundButton buttonView, boolean isChecked) {
        // Only changes the look of the box; the checked state itself is read when the post is
        // published.
        if (isChecked) {
            cb_private.setBackground(getResources().getDrawable(R.drawable.ic_do_checked));
            cb_private.setText("匿名发布");
        } else {
            cb_private.setBackground(getResources().getDrawable(R.drawable.ic_do_no_checked));
            cb_private.setText("");
        }
    }

    private void onTopicChecked(CompoundButton buttonView, boolean isChecked) {
        // Checking opens the topic picker with request code 107, whose result arrives in
        // onActivityResult; unchecking clears tv_topic, so publish sends topic flag "0".
        if (isChecked) {
            Navigator.openTopic(this, "", 2, 107);
        } else {
            cb_topic.setBackground(getResources().getDrawable(R.drawable.ic_do_no_checked));
            cb_topic.setText("");
            tv_topic.setText("");
            tv_topic.setVisibility(View.GONE);
        }
    }

    private void onVoicePlayComplete(MediaPlayer mp) {
        // End of playback: drops the animation and restores the play icon, the same as the manual
        // stop branch in onClick.
        voiceAnimation.stop();
        voiceAnimation = null;
        mIvVoice.setBackgroundResource(R.mipmap.ic_other_play);
    }

    // Holds the activity through a WeakReference, so a pending message does not keep a finished
    // activity alive, and it ignores the message once that activity is finishing (a publish
    // clears edt_content then) or has been collected.
    public static class PublishHandler extends Handler {

        public WeakReference<ReleaseActivity> activityRef;

        public PublishHandler(ReleaseActivity releaseActivity) {
            this.activityRef = new WeakReference<>(releaseActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ReleaseActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Message 3 from the timer restores the hint colour, makes the publish button
                // clickable and sets countdown back to 3, so the next message comes about four
                // ticks later.
                if (msg.what == 3) {
                    activity.edt_content.setHintTextColor(activity.getResources().getColor(R.color.color_93a3db));
                    activity.btn_publish.setClickable(true);
                    activity.countdown = 3;
                }
            }
        }
    }
}
