/*
 * Runs a hold-to-talk voice recorder on the record image. Once the microphone permission is
 * granted, either by the request made here or by a String event on the bus, a touch listener is
 * attached. Pressing starts a MediaRecorder writing AMR_NB into a new file and posts a
 * once-per-second timer that updates the seconds label and stops the recording at two minutes.
 * Dragging up cancels the take. Releasing stops the recorder and either deletes the file or hands
 * its length and path to the hosting activity through RecordCallback. Fields such as startTime,
 * recordSeconds, cancelled, timedOut, recorder and the two animations carry state between touch
 * events, the timer and stopRecording.
 */
package com.welnovel.deer.presentation.release.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.welnovel.deer.R;
import com.welnovel.deer.mvp.MvpLoaderFragment;

import app.mvp.ContextView;
import app.release.post.topic.TopicContract;
import app.release.post.topic.TopicPresenter;
import app.storage.StoragePaths;
import app.util.PermissionDialog;
import app.util.ToastHelper;
import g.h.c.o.audio.AudioUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录音fragment
 */

@SuppressLint("NonConstantResourceId")
public class RecordFragment extends MvpLoaderFragment<TopicContract> implements ContextView {

    /**
     * Filled by RecordFragment_ViewBinding; this image is both the touch target and the view the
     * pulsing animations run on.
     */
    @BindView(R.id.iv_record)
    public ImageView mIvRecord;
    @BindView(R.id.tv_notice)
    public TextView mTvNotice;
    @BindView(R.id.sound_length_layout)
    public LinearLayout mSoundLengthLayout;
    @BindView(R.id.tv_time)
    public TextView mTvTime;

    /**
     * Created on the first press, reset for reuse on later presses, and set to null after
     * stopRecording or ACTION_CANCEL releases it, so the next press builds a new one.
     */
    public MediaRecorder recorder;//音频录制器
    /**
     * An empty string means there is no current file; resetRecording checks for it before
     * deleting.
     */
    public String outputPath = "";//录制音频的存储路径
    /**
     * Set on every release that did not time out, cancelled takes included; if encoding throws,
     * the previous value stays.
     */
    public String encodedAudio;//录音文件的base64编码
    public String recordDir;//录音文件存放目录
    /**
     * Set by an upward drag, ACTION_CANCEL, a take under one second or a recorder stop failure;
     * only the drag-back branch of ACTION_MOVE clears it.
     */
    public boolean cancelled = false;//取消录音

    public ScaleAnimation zoomInAnimation;//放大动画
    public ScaleAnimation zoomOutAnimation;//缩小动画

    /**
     * A y coordinate from the touch event on the image; the drag distance is touchStartY minus the
     * current y, so it is positive when the finger moves up.
     */
    public float touchStartY;//记录开始录音时的y位置，用于上拉取消操作
    public long startTime, endTime;

    /**
     * Whole seconds, truncated by integer division: 3700 ms gives 3, and 999 ms gives 0, which
     * stopRecording treats as too short.
     */
    public int recordSeconds;//本次录制长度，以秒为单位
    /**
     * Set when the timer ends the take itself, so the following ACTION_UP only resets the UI and
     * does not stop the recorder a second time.
     */
    public boolean timedOut;
    public boolean permissionGranted;

    public TopicPresenter presenter;

    public RecordCallback callback;

    public static Fragment newInstance() {
        RecordFragment fragment = new RecordFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.record_fragment;
    }

    @NonNull
    @Override
    public TopicContract createPresenter() {
        presenter = new TopicPresenter();
        return presenter;
    }

    /**
     * Clears the shown length and deletes the current file. outputPath is set back to empty only
     * after the delete, so a second call leaves the files alone.
     */
    public void resetRecording() {
        recordSeconds = 0;
        mTvTime.setText("0\"");
        if (!"".equals(outputPath)) {
            try {
                File audioFile = new File(outputPath);
                audioFile.delete();
                outputPath = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new pair is built on every press because stopRecording and ACTION_CANCEL set both fields
     * to null.
     */
    public void createAnimations() {
        // 创建以自身中心放大的动画
        zoomInAnimation = new ScaleAnimation(
                1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Each half takes 700 ms, so one grow-and-shrink pulse from 1.0 to 1.3 and back lasts 1.4
        // s.
        zoomInAnimation.setDuration(700);
        // 创建以自身中心缩小的动画
        zoomOutAnimation = new ScaleAnimation(
                1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomOutAnimation.setDuration(700);
    }

    public final void createRecordDirectory() {
        // outputPath is built by plain concatenation with this value, so any path separator must
        // already be part of it.
        recordDir = StoragePaths.SOUNDS_DIR;
        File dirFile = new File(recordDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Used only to post and remove timerRunnable; no messages are handled.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    /**
     * Reposts itself every second until it is removed or reaches the limit. Each run recomputes
     * the time from startTime rather than counting ticks, so delays do not add up.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int currentSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
                mTvTime.setText(currentSeconds + "\"");

                // Triggers on the first tick at 120 s or more; for example, 120400 ms elapsed
                // gives 120.
                if (currentSeconds > 119) {//实质2分钟
                    // Set before stopping so the later ACTION_UP sees the time-out and leaves the
                    // already released recorder alone.
                    timedOut = true;
                    recordSeconds = currentSeconds;
                    // recordSeconds is at least 120 here, so stopRecording takes its success
                    // branch.
                    stopRecording();
                    ToastHelper.INSTANCE.showText("时间过长");
                    // The take that reached the limit is kept, as ACTION_UP keeps a shorter one.
                    if (!cancelled) {
                        callback.onRecordDuration(recordSeconds + "\"");
                        callback.onRecordSaved(outputPath);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                    timedOut = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPresenterLoaded(TopicContract presenter) {
        // The presenter from the loader must be a TopicPresenter, or the cast throws.
        this.presenter = (TopicPresenter) presenter;
        this.presenter.start();
    }

    public final void requestRecordPermission() {
        XXPermissions permissionHelper = XXPermissions.with(this);

        permissionHelper.permission(Manifest.permission.RECORD_AUDIO);
        permissionHelper.request(new OnPermissionCallback() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onGranted(List<String> granted, boolean all) {
                if (all) {
                    permissionGranted = true;
                    createRecordDirectory();
                    // Recording can start only after this listener is attached, here or in
                    // onEvent.
                    mIvRecord.setOnTouchListener(new RecordTouchListener());
                } else {
                    ToastHelper.INSTANCE.showText("获取部分权限成功，但是部分权限未正常授予");
                }

            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // never is true when the permission was permanently denied, and only the dialog
                // text differs.
                if (never) {
                    PermissionDialog.INSTANCE.showPermissionDialog(getViewContext(), denied, "被永久拒绝授权，请手动授予麦克风权限");
                } else {
                    PermissionDialog.INSTANCE.showPermissionDialog(getViewContext(), denied, "请打开麦克风权限，保证语音功能正常使用");
                }

            }
        });
    }

    //点击的当前view来决定是否停录音
    public class RecordTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The raw getAction value is compared, so multi-touch pointer actions match no case
            // and are still consumed by the true return.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {//长按在麦克风中
                    touchStartY = event.getY();
                    // A new take has not timed out, whatever the last one did.
                    timedOut = false;
                    mIvRecord.setImageDrawable(getResources().getDrawable(R.mipmap.record_pre));
                    mTvNotice.setText("向上滑动取消发送");
                    //生成临时文件路径
                    outputPath = recordDir + AudioUtils.generateFileName();
                    if (recorder != null) {
                        recorder.reset();
                    } else {
                        recorder = new MediaRecorder();
                    }
                    // MediaRecorder needs this order: source, then format, output file and
                    // encoder, then prepare and start.
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setOutputFile(outputPath);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                    try {
                        // A failed prepare is only logged; start then throws, the catch below
                        // skips the timer and the length view, and stopRecording can then fail and
                        // mark the take cancelled.
                        recorder.prepare();
                    } catch (IOException e) {
                        Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                    }
                    try {
                        recorder.start();
                        // The start time is taken only after start succeeds, so time spent in
                        // setup is not counted.
                        startTime = System.currentTimeMillis();
                        mSoundLengthLayout.setVisibility(View.VISIBLE);
                        // 一开始就显示0
                        mTvTime.setText("0\"");
                        handler.postDelayed(timerRunnable, 1000);

                    } catch (Exception e) {
                        Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                    }

                    //开始Zoom动画
                    createAnimations();
                    // Each animation starts the other when it ends, giving an endless pulse. The
                    // null checks end the loop once the fields are cleared.
                    zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (zoomOutAnimation != null) {
                                mIvRecord.startAnimation(zoomOutAnimation);
                            }
                        }
                    });
                    zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (zoomInAnimation != null) {
                                mIvRecord.startAnimation(zoomInAnimation);
                            }
                        }
                    });
                    mIvRecord.startAnimation(zoomInAnimation);
                    break;
                }
                case MotionEvent.ACTION_UP: {

                    if (!timedOut) {//未超时
                        endTime = System.currentTimeMillis();
                        // A take of 3.7 s reports 3; stopRecording reads this value to decide
                        // whether the take is too short.
                        recordSeconds = (int) ((endTime - startTime) / 1000);

                        // May set cancelled for a take under one second, so the cancelled check
                        // below also catches takes that are too short.
                        stopRecording();
                        mIvRecord.setVisibility(View.VISIBLE);

                        //需要音频转码
                        try {
                            encodedAudio = AudioUtils.encodeFileToBase64(outputPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cancelled) {
                            resetRecording();
                            mTvTime.setText("0\"");
                            mTvNotice.setText("录音取消");

                            // An empty duration with no saved path tells the activity nothing was
                            // kept.
                            callback.onRecordDuration("");

                        } else {
                            mIvRecord.setImageDrawable(getResources().getDrawable(R.mipmap.record));

                            // The activity gets the duration first and then the path, the same
                            // order the timer's limit branch uses.
                            callback.onRecordDuration(recordSeconds + "\"");

                            callback.onRecordSaved(outputPath);
                        }
                    } else {//已超时
                        mTvTime.setText("0");
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.mipmap.record));
                        mTvNotice.setText("重新录音");

                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    float currentPositionY = event.getY();

                    // Moving more than 100 px up cancels, and coming back to less than 20 px, or
                    // moving down, restores the take. Between 20 and 100 px the state stays as it
                    // was.
                    if ((touchStartY - currentPositionY) > 100) {
                        cancelled = true;
                        mTvNotice.setText("松开手指可取消录音");
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.mipmap.record));
                    }
                    if ((touchStartY - currentPositionY) < 20) {
                        cancelled = false;
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.mipmap.record_pre));
                        mTvNotice.setText("向上滑动取消发送");
                    }
                    break;
                }


                // Releases the recorder without calling stop and reports nothing to the activity;
                // the file at outputPath is not deleted.
                case MotionEvent.ACTION_CANCEL: {//表明某项权限被禁止授权
                    Log.i("record_test", "权限影响录音录音");
                    handler.removeCallbacks(timerRunnable);
                    mSoundLengthLayout.setVisibility(View.GONE);
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                        System.gc();
                    }
                    mIvRecord.setImageDrawable(getResources().getDrawable(R.mipmap.record));
                    mIvRecord.clearAnimation();
                    mTvNotice.setText("按住说话");
                    cancelled = true;

                    zoomInAnimation = null;
                    zoomOutAnimation = null;

                    break;
                }
            }
            return true;
        }
    }

    /**
     * Shared by ACTION_UP and the timer's limit branch. The caller must set recordSeconds first,
     * because the too-short check reads it before the recorder is touched.
     */
    public void stopRecording() {

        mIvRecord.clearAnimation();
        // 先设置为空，防止再有多余的动画产生
        zoomInAnimation = null;
        zoomOutAnimation = null;

        if (recordSeconds < 1) {//时间太短
            resetRecording();
            cancelled = true;
            ToastHelper.INSTANCE.showText("录音时间太短，长按开始录音");

        } else {
            mTvNotice.setText("录音成功");
            mTvTime.setText(recordSeconds + "\"");
            Log.i("record_test", "录音成功");
        }
        try {
            // Any exception here, for example from stopping a recorder that never started, marks
            // the take cancelled so ACTION_UP does not report it.
            recorder.stop();
            recorder.reset();   // You can reuse the object by going back to setAudioSource() step
            recorder.release(); // Now the object cannot be reused
        } catch (Exception e) {
            Log.i("recoder", "stop() failed");
            cancelled = true;
            mIvRecord.setVisibility(View.VISIBLE);
            mTvTime.setText("");
            ToastHelper.INSTANCE.showText("录音发生错误,请重新录音");
            Log.i("record_test", "录音发生错误");
        }

        // Runs even after a failed stop, so the timer never outlives the take.
        handler.removeCallbacks(timerRunnable);

        if (recorder != null) {
            // A released MediaRecorder cannot be used again, so the field is cleared and the next
            // press creates a new one.
            recorder = null;
            System.gc();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers each time this runs; onDestroyView unregisters, which keeps the calls paired
        // across view re-creation.
        EventBus.getDefault().register(this);

        // The hosting activity must implement RecordCallback, or this cast throws.
        callback = (RecordCallback) getActivity();
        requestRecordPermission();
    }

    // Pairs with the register in onActivityCreated, which runs each time the view is created.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String permission) {
        if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            createRecordDirectory();
            mIvRecord.setOnTouchListener(new RecordTouchListener());
        }
    }

    /**
     * On a kept take, onRecordDuration gets a value such as 5" and then onRecordSaved gets the
     * file path. On a cancelled release only onRecordDuration("") is called.
     */
    public interface RecordCallback {
        void onRecordSaved(String outPutPath);

        void onRecordDuration(String duration);

    }

}
