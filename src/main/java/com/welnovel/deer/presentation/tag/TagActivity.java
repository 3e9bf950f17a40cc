/*
 * Lets the user pick a small set of tag strings and hands them back to the caller as the ArrayList
 * extra "result" with result code 107. Chosen tags live in selectedTags and are drawn in
 * mTagGroup. recommendTagGroup shows candidates: hot tags from showHotTags or suggestions from
 * showSearchTags, both delivered by the presenter. Typing in et_search drives TagSearchWatcher,
 * which asks the presenter for suggestions. The search icon either submits the typed text to
 * examine, whose success arrives in onSuccess, or, with an empty box, returns the current
 * selection.
 */
package com.welnovel.deer.presentation.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.mvp.MvpLoaderActivity;
import com.welnovel.deer.ui.widget.TagGroup;

import app.tag.TagContract;
import app.tag.TagPresenter;
import app.tag.TagView;
import app.util.Logger;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Suppresses the lint report on onClick's switch over R.id values, which lint raises when resource
 * ids are not compile-time constants.
 */
@SuppressLint("NonConstantResourceId")
public class TagActivity extends MvpLoaderActivity<TagContract> implements TagView, View.OnClickListener {
    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.mTagGroup)
    public TagGroup mTagGroup;
    @BindView(R.id.et_search)
    public EditText et_search;
    @BindView(R.id.ivActionClear)
    public ImageView ivActionClear;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.mTagGroup2)
    public TagGroup recommendTagGroup;
    /**
     * Set both by createPresenter and by onPresenterLoaded; onClick and the watcher call through it.
     */
    public TagPresenter tagPresenter;
    public TagSearchWatcher searchWatcher;
    /**
     * Launch mode from the "flag" extra. Values 1 and 5 preload the passed tags, and values 4 and
     * 5 raise the cap from two tags to five.
     */
    public int flag = 0;
    /**
     * Created at the end of initView and emptied by every afterTextChanged, so it holds only
     * suggestions received since the last edit.
     */
    public List<String> searchTags;
    /**
     * Accumulates names from every showHotTags call, and earlier entries stay; the watcher redraws
     * it when the search box is emptied.
     */
    public List<String> hotTags = new ArrayList<>();

    /**
     * The tag array is read back only when state is 1 or 5. With those states it must be non-null,
     * because initView passes it to Arrays.asList.
     */
    public static Intent newIntent(Context context, String tag[], int state) {
        Intent intent = new Intent(context, TagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", state);
        bundle.putStringArray("tag", tag);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void showSearchTags(List<NameIdBean> nameIdBeans) {
        // A null or empty response leaves recommendTagGroup showing whatever it had before.
        if (nameIdBeans != null && nameIdBeans.size() > 0) {
            for (NameIdBean idBean : nameIdBeans) {
                searchTags.add(idBean.name);
            }
            recommendTagGroup.setTags(searchTags);
        }
    }

    @NonNull
    @Override
    public TagContract createPresenter() {
        tagPresenter = new TagPresenter();
        return tagPresenter;
    }

    public final void initView() {
        // A missing extra defaults to 0, which means no preload and the two-tag cap.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1 || flag == 5) {
            List<String> tagMine = Arrays.asList(getIntent().getStringArrayExtra("tag"));
            // Copies the passed tags into selectedTags, the list that every later add and remove
            // works on, so preloaded tags can be removed like user picks.
            for (String tag : tagMine) {
                selectedTags.add(tag);
            }
            showTags(selectedTags);
        }
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        bindOnClickLister(this, new int[]{R.id.ivSearch, R.id.ivActionClear});

        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The clear icon shows only while the box is focused and holds text.
                if (hasFocus && et_search.getText().length() > 0) {
                    ivActionClear.setVisibility(View.VISIBLE);
                } else {
                    ivActionClear.setVisibility(View.GONE);
                }
            }
        });
        searchWatcher = new TagSearchWatcher();
        et_search.addTextChangedListener(searchWatcher);

        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // List.remove(Object) drops the first equal entry; a tag not in the list leaves it
                // unchanged, and the group is redrawn either way.
                selectedTags.remove(tag);
                mTagGroup.setTags(selectedTags);
            }
        });

        recommendTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // The cap check runs before the duplicate check, so at the cap even an already
                // chosen tag gets the toast. For example, with flag 0 and two chosen tags, any tap
                // shows the two-tag message.
                if (flag == 4 || flag == 5) {
                    if (selectedTags.size() >= 5) {
                        ToastHelper.INSTANCE.showText("只能有5个标签哦!");
                        return;
                    }
                } else {
                    if (selectedTags.size() >= 2) {
                        ToastHelper.INSTANCE.showText("只能有2个标签哦!");
                        return;
                    }
                }
                // A tag already chosen is ignored without a message, so this path never adds
                // duplicates.
                for (int index = 0; index < selectedTags.size(); index++) {
                    if (selectedTags.get(index).equals(tag)) {
                        return;
                    }
                }

                selectedTags.add(tag);
                mTagGroup.setTags(selectedTags);
            }
        });

        // Created last, after the watcher is registered; showSearchTags appends into it.
        searchTags = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tag;
    }

    @Override
    public void onPresenterLoaded(TagContract presenter) {
        // The cast assumes the TagPresenter made by createPresenter, and start runs on every call.
        tagPresenter = (TagPresenter) presenter;
        tagPresenter.start();
    }

    @Override
    public void showHotTags(List<NameIdBean> nameIdBeans) {
        // An empty list returns early and keeps the previous hot tags on screen.
        if (nameIdBeans.size() == 0) return;
        for (NameIdBean idBean : nameIdBeans) {
            hotTags.add(idBean.name);
        }
        recommendTagGroup.setTags(hotTags);
    }


    /**
     * Initialised with the instance, so it already exists when onCreate runs initView. onClick and
     * onSuccess hand it back as the "result" extra.
     */
    public ArrayList<String> selectedTags = new ArrayList<>();

    /**
     * Draws tags into mTagGroup in rotated order. An empty list yields an empty array and the loop
     * never reaches the modulo, so there is no division by zero.
     */
    public void showTags(List<String> tags) {
        String[] showTags = new String[tags.size()];
        // rotationIndex persists between calls, so the starting tag shifts each time
        for (int i = 0; i < showTags.length && i < tags.size(); i++) {
            // For example, three tags with rotationIndex 0 fill a, b, c and leave it at 3. A later
            // call with two tags starts at 3 % 2 = 1, giving b, a.
            showTags[i] = tags.get((rotationIndex) % tags.size());
            rotationIndex++;
        }

        mTagGroup.setTags(showTags);
    }

    public int rotationIndex = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                // The text is trimmed, so a box holding only spaces counts as empty and takes the
                // return-selection branch.
                String key = et_search.getText().toString().trim();

                if (!TextUtils.isEmpty(key)) {
                    Logger.i("数量：" + selectedTags.size());
                    // These are the same cap and duplicate checks as recommendTagGroup's click. They run
                    // before examine, which lets onSuccess add the tag without repeating them.
                    if (flag == 4 || flag == 5) {
                        if (selectedTags.size() >= 5) {
                            ToastHelper.INSTANCE.showText("只能有5个标签哦!");
                            return;
                        }
                    } else {
                        if (selectedTags.size() >= 2) {
                            ToastHelper.INSTANCE.showText("只能有2个标签哦!");
                            return;
                        }
                    }
                    for (int index = 0; index < selectedTags.size(); index++) {
                        if (selectedTags.get(index).equals(key)) {
                            return;
                        }
                    }
                    tagPresenter.examine(et_search.getText().toString().trim());
                } else {
                    Intent data = new Intent();
                    // With an empty box, the search icon acts as confirm and returns the current
                    // selection.
                    data.putStringArrayListExtra("result", selectedTags);
                    setResult(107, data);
                    finish();
                }
                break;
            case R.id.ivActionClear:
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchWatcher != null) {
            et_search.removeTextChangedListener(searchWatcher);
            searchWatcher = null;
        }
    }

    @Override
    public void onSuccess() {
        // Re-reads the search box, so the tag added is whatever the box holds when the presenter
        // reports success; no cap or duplicate check happens here.
        selectedTags.add(et_search.getText().toString().trim());
        Intent data = new Intent();
        data.putStringArrayListExtra("result", selectedTags);
        setResult(107, data);
        finish();
    }

    public class TagSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // count is the number of characters just inserted, so an edit that only deletes hides the
            // clear icon even if text remains. isFocusable tests whether the box can take focus,
            // not whether it has it.
            if (count > 0 && et_search.isFocusable()) {
                ivActionClear.setVisibility(View.VISIBLE);
            } else {
                ivActionClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Cleared before every query, so suggestions for earlier text are dropped.
            searchTags.clear();
            // The length is taken from the raw text, so whitespace-only input still queries, with
            // an empty trimmed string.
            if (editable.length() > 0) {
                tv_title.setText("猜你在想");
                tagPresenter.searchTags(et_search.getText().toString().trim());
            } else {
                tv_title.setText("热门推荐");
                // With no hot tags yet, recommendTagGroup keeps showing the last suggestions.
                if (hotTags != null && hotTags.size() > 0) {
                    recommendTagGroup.setTags(hotTags);
                }
            }

        }
    }

}
