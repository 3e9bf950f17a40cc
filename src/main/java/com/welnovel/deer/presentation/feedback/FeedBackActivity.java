/*
 * Collects a text description of up to 150 characters and up to four pictures, then hands both to
 * the feedback presenter. The picture list always starts with the "add" marker; the gallery result
 * rebuilds it with the chosen paths placed ahead of that marker, and selectedMedia keeps the same
 * pictures in the same order. Removal indexes both lists with one position, so that order has to
 * hold. The submit click checks that there is text and at least one picture before calling the
 * presenter, and the presenter reports back through showFeedbackResult.
 */
package com.welnovel.deer.presentation.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.mvp.MvpLoaderActivity;
import com.welnovel.deer.util.GridSpaceItemDecoration;

import app.feedback.FeedbackPresenter;
import app.feedback.FeedbackPresenterImpl;
import app.feedback.FeedbackView;
import app.util.DensityUtil;
import app.util.ImageLoader;
import app.util.ToastHelper;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class FeedBackActivity extends MvpLoaderActivity<FeedbackPresenter> implements FeedbackView, View.OnClickListener {

    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.tv_word_num)
    public TextView tv_word_num;
    @BindView(R.id.edt_input_content)
    public EditText edt_input_content;
    @BindView(R.id.btn_submit)
    public AppCompatButton btn_submit;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    public FeedbackPresenterImpl feedbackPresenter;
    public AddPicAdapter picAdapter;
    public WordCountWatcher wordCountWatcher;
    /**
     * Holds the image paths followed by the trailing "add" marker, so its size is the picture
     * count plus one.
     */
    public List<String> picPaths=new ArrayList<>();
    /**
     * Parallel to the picture entries of picPaths, and passed back to the gallery so that earlier
     * choices show as already selected.
     */
    public List<LocalMedia> selectedMedia=new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, FeedBackActivity.class);
    }

    /**
     * Keeps the character counter, the submit button background and the 150-character limit in
     * step with the input field.
     */
    public class WordCountWatcher implements TextWatcher {
        public int maxLength = 150;
        public CharSequence lastText;
        public int wordCount;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text so that afterTextChanged can test its length.
            lastText = s;
        }

        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
        @Override
        public void afterTextChanged(Editable s) {
            wordCount = s.length();
            tv_word_num.setText(wordCount + "/" + maxLength);
            int selStartIndex = edt_input_content.getSelectionStart();
            int selEndIndex = edt_input_content.getSelectionEnd();
            // The submit background switches to the active style once the text reaches two
            // characters and returns to the default style below that.
            if (lastText.length() >= 2) {
                btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_login));
            } else {
                btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_default));
            }
            // On overflow the character just before the cursor is deleted, so typing a 151st
            // character at position 151 deletes the range 150 to 151 and leaves 150 characters.
            // Resetting the text fires this watcher again with the shortened text, and the cursor
            // is then moved to the end.
            if (lastText.length() > maxLength) {
                selStartIndex--;
                s.delete(selStartIndex, selEndIndex);
                edt_input_content.setText(s.toString());
                int length = s.length();
                edt_input_content.setSelection(length);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }

    /**
     * 处理导航点击事件
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * The position comes from the adapter's delete button and falls among the leading picture
     * entries, so the same index removes the matching item from both lists.
     */
    private void removePic(int position) {
        picPaths.remove(position);
        selectedMedia.remove(position);
        picAdapter.setNewData(picPaths);
    }

    public final void initViews() {

        tb.setNavigationOnClickListener(this::onNavigationClick);

        wordCountWatcher = new WordCountWatcher();
        edt_input_content.addTextChangedListener(wordCountWatcher);
        // Submit clicks are routed to this activity's onClick.
        bindOnClickLister(this, R.id.btn_submit);

    }

    @Override
    public void showFeedbackResult(String result) {
        // On success the picture list is cleared and the screen closes; "fail" gets a generic
        // retry message, and any other string is shown to the user as it is.
        if ("success".equals(result)) {
            ToastHelper.INSTANCE.showText("您的意见提交成功！");
            picPaths.clear();
            finish();
        } else if ("fail".equals(result)) {
            ToastHelper.INSTANCE.showText("提交失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(result);
        }
    }

    @NonNull
    @Override
    public FeedbackPresenter createPresenter() {
        // The presenter is kept in feedbackPresenter as well, so submit can reach it directly.
        return feedbackPresenter = new FeedbackPresenterImpl(this);
    }

    @Override
    public void onPresenterLoaded(FeedbackPresenter presenter) {
        feedbackPresenter = (FeedbackPresenterImpl) presenter;
        // The presenter is started here, as soon as it is bound.
        feedbackPresenter.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initRecyclerView(recyclerView);
    }

    public void initRecyclerView(RecyclerView recyclerView) {
        // The four grid columns match the four-picture limit, so the pictures and the marker tile
        // fill one row until the limit is reached.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        int gridSpace = DensityUtil.dp2px(getContext(), 15);
        int topSpace = DensityUtil.dp2px(getContext(), 10);
        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(4, gridSpace, topSpace);
        recyclerView.addItemDecoration(gridSpaceItemDecoration);
        // The marker is added before the adapter is built, so the grid always opens with the add
        // tile.
        picPaths.add("add");
        picAdapter=new AddPicAdapter(picPaths);
        recyclerView.setAdapter(picAdapter);
        initPicAdapterListeners(picAdapter);
    }

    public void initPicAdapterListeners(BaseQuickAdapter adapter) {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the marker tile reacts to taps; taps on picture tiles are ignored.
                if (picAdapter.getItem(position).equals("add")) {
                    // More than four items means four pictures are already present, so the picker
                    // is not opened.
                    if (adapter.getData().size() > 4) {
                        adapter.notifyDataSetChanged();
                        ToastHelper.INSTANCE.showText("最多添加4张图片");
                    } else {
                        PictureSelectionModel selectionBuilder = PictureSelector.create(FeedBackActivity.this)
                                .openGallery(PictureMimeType.ofImage());
                        selectionBuilder.isCamera(true);
                        selectionBuilder.imageSpanCount(3);
                        selectionBuilder.maxSelectNum(4);
                        selectionBuilder.isPreviewImage(true);
                        selectionBuilder.minSelectNum(0);
                        selectionBuilder.selectionMode(2);
                        selectionBuilder.selectionData(selectedMedia);
                        selectionBuilder.imageEngine(ImageLoader.getInstance());
                        // The picker result replaces both lists completely rather than adding to
                        // them. The marker is added first and each path is inserted one index
                        // below the adapter's item count, which keeps the marker last; two chosen
                        // pictures give the order path1, path2, "add".
                        selectionBuilder.forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        selectedMedia.clear();
                                        picPaths.clear();
                                        picPaths.add("add");
                                        selectedMedia = result;
                                        for (LocalMedia localMedia : result) {
                                            picPaths.add(picAdapter.getData().size() - 1, localMedia.getPath());
                                        }
                                        picAdapter.setNewData(picPaths);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                }
            }
        });
        // Delete-button positions from the adapter are passed directly to removePic.
        picAdapter.setListener(position -> removePic(position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Content is trimmed, so whitespace-only input counts as empty and stops submission.
        String content = edt_input_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.INSTANCE.showText("请输入描述问题或者建议详情");
            return;
        }
        // A size of one or less means only the marker is present, that is, no picture has been
        // chosen.
        if (picPaths.size()<=1){
            ToastHelper.INSTANCE.showText("请上传反馈图片");
        }

        if (!TextUtils.isEmpty(content)&&picPaths.size()>1) {
            feedbackPresenter.submitFeedback(content, picPaths);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The watcher is detached on destroy so that it no longer updates the views after the
        // screen is gone.
        if (wordCountWatcher != null) {
            edt_input_content.removeTextChangedListener(wordCountWatcher);
            wordCountWatcher = null;
        }
    }
}
