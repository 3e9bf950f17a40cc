/*
 * Lets the user browse or pick a topic, in one of two modes chosen by the "topic_flag" extra. In
 * mode 1 a RecyclerView of hot topics from showHotTopics opens a topic result page on tap or
 * search. In mode 2 a tag group of recommended topics from showTopics offers choices, and the
 * chosen key goes to examine; onExamined then returns it as "select_tag" with result code 108.
 * Typing switches either mode to the tag group, where TopicSearchWatcher lists the typed text
 * first and showSearchTopics appends matches. Titles carry a one-character prefix that the code
 * strips with substring(1) and puts back as "#".
 */
package com.welnovel.deer.presentation.topic;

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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HotTopicBean;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.data.bean.TopicBean;
import com.welnovel.deer.mvp.MvpLoaderActivity;
import com.welnovel.deer.ui.help.RecyclerViewItemDecoration;
import com.welnovel.deer.ui.widget.TagGroup;

import app.Navigator;
import app.topic.HotTopicAdapter;
import app.topic.TopicContract;
import app.topic.TopicPresenter;
import app.topic.TopicView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Suppresses the lint report on onClick's switch over R.id values that are not compile-time
 * constants.
 */
@SuppressLint("NonConstantResourceId")
public class TopicActivity extends MvpLoaderActivity<TopicContract> implements TopicView, View.OnClickListener {
    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.et_search)
    public EditText et_search;
    @BindView(R.id.ivActionClear)
    public ImageView ivActionClear;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.mTagGroup2)
    public TagGroup tagGroup;

    /**
     * Accumulates titles from every showTopics call; the watcher restores it into tags when the
     * box is emptied outside mode 1.
     */
    public List<String> recommendTags = new ArrayList<>();
    public TopicSearchWatcher searchWatcher;
    public TopicPresenter topicPresenter;
    /**
     * 1 shows the hot topic list and 2 the recommendation tags; other values leave both views as
     * the layout inflates them.
     */
    public int topicFlag;
    /**
     * Working list for tagGroup. afterTextChanged rebuilds it, showSearchTopics extends it, and
     * it is replaced rather than cleared when recommendations are restored.
     */
    public List<String> tags;

    public static Intent newIntent(Context context, String selectedTopic, int topicFlag) {
        Intent intent = new Intent(context, TopicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("select_topic", selectedTopic);
        bundle.putInt("topic_flag", topicFlag);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void showTopics(List<TopicBean> topicBeans) {
        // A null or empty response changes nothing, the hint included.
        if (topicBeans != null && topicBeans.size() > 0) {
            for (int i = 0; i < topicBeans.size(); i++) {
                recommendTags.add(topicBeans.get(i).topicTitle);
            }
            tagGroup.setTags(recommendTags);
            // Picks one title at random and drops its first character, so "#news " becomes "news".
            // Every title must be non-empty, or substring(1) throws.
            et_search.setHint(topicBeans.get(new Random().nextInt(topicBeans.size())).topicTitle.substring(1).trim());
        }
    }

    @Override
    public void showSearchTopics(List<NameIdBean> nameIdBeans) {
        // afterTextChanged puts the typed "#" entry into tags before calling searchTopics, so
        // matches follow it. An empty result returns early and leaves only that entry.
        if (nameIdBeans.size() == 0) return;
        for (NameIdBean idBean : nameIdBeans) {
            tags.add(idBean.name);
        }
        tagGroup.setTags(tags);
    }

    @Override
    public void onExamined(String data) {
        Intent intent = new Intent();
        // Puts the "#" prefix in front of the key, which onClick took from the box or from the
        // hint in their stripped form.
        intent.putExtra("select_tag", "#" + data);
        setResult(108, intent);
        tags.clear();
        finish();
    }

    @NonNull
    @Override
    public TopicContract createPresenter() {
        // The mode is read straight from the intent here, with the same default 0 as topicFlag.
        topicPresenter = new TopicPresenter(getIntent().getIntExtra("topic_flag", 0));
        return topicPresenter;
    }

    public final void initView() {
        topicFlag = getIntent().getIntExtra("topic_flag", 0);

        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        initRecyclerView();

        bindOnClickLister(this, new int[]{R.id.ivSearch, R.id.ivActionClear});

        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && et_search.getText().length() > 0) {
                    ivActionClear.setVisibility(View.VISIBLE);
                } else {
                    ivActionClear.setVisibility(View.GONE);
                }
            }
        });

        // Mode 1 starts on the hot topic list and mode 2 on the tag group; typing later overrides
        // this in TopicSearchWatcher.
        if (topicFlag == 1) {
            tv_title.setText("热门话题");
            tagGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (topicFlag == 2) {
                tv_title.setText("热门推荐");
                tagGroup.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }


        searchWatcher = new TopicSearchWatcher();
        et_search.addTextChangedListener(searchWatcher);
        // Created after the watcher is attached; afterTextChanged clears it on every edit.
        tags = new ArrayList<>();

        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // Putting the title without its first character into the box fires
                // afterTextChanged, which starts a search for it instead of returning it at once.
                et_search.setText(tag.substring(1).trim());
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    public void onPresenterLoaded(TopicContract presenter) {
        topicPresenter = (TopicPresenter) presenter;
        topicPresenter.start();
    }

    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Scrollbars overlay outside the padding. The item animator is then cast to
        // SimpleItemAnimator, which holds for the default animator, to turn off change animations
        // so that updated rows do not cross-fade.
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        RecyclerViewItemDecoration.Builder builder = new RecyclerViewItemDecoration.Builder(this);
        // Each row gets a divider of thickness 1 in R.color.line, through
        // RecyclerViewItemDecoration's builder.
        builder.color(ContextCompat.getColor(this, R.color.line));
        builder.thickness(1);
        recyclerView.addItemDecoration(builder.build());

    }

    @Override
    public void showHotTopics(List<HotTopicBean> hotTopicBeans) {
        // Each call builds a new adapter that replaces any earlier one.
        HotTopicAdapter topicAdapter = new HotTopicAdapter(hotTopicBeans);
        recyclerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the result page with the tapped row's title as stored, prefix included.
                Navigator.openTopicResult(TopicActivity.this, ((HotTopicBean) adapter.getData().get(position)).topicTitle);
            }
        });
        if (hotTopicBeans != null && hotTopicBeans.size() > 0) {
            et_search.setHint(hotTopicBeans.get(new Random().nextInt(hotTopicBeans.size())).topicTitle.substring(1).trim());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                String key = et_search.getText().toString().trim();
                // In mode 1 the result page opens with "#" plus the key; an empty box falls back
                // to the hint, as in mode 2.
                if (topicFlag == 1) {
                    if (!TextUtils.isEmpty(key)) {
                        Navigator.openTopicResult(TopicActivity.this, "#" + key);
                    } else {
                        Navigator.openTopicResult(TopicActivity.this, "#" + et_search.getHint());
                    }
                } else if (topicFlag == 2) {
                    // In mode 2 an empty box falls back to the hint, which showTopics or
                    // showHotTopics filled with a random stripped title.
                    if (TextUtils.isEmpty(key)) {
                        key = et_search.getHint().toString();
                    }
                    topicPresenter.examine(key);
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

    public class TopicSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // count is the number of characters inserted, so an edit that only deletes hides the
            // clear icon even when text is left.
            if (count > 0 && et_search.isFocusable()) {
                ivActionClear.setVisibility(View.VISIBLE);
            } else {
                ivActionClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Cleared on every edit; the non-empty branch refills it with the typed entry first.
            tags.clear();
            if (editable.length() > 0) {
                tv_title.setText("猜你在想");
                tagGroup.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // The typed text is offered as its own "#" topic, ahead of the presenter's
                // matches.
                tags.add("#" + et_search.getText().toString().trim());
                topicPresenter.searchTopics(et_search.getText().toString().trim());
            } else {
                // Emptying the box restores each mode's starting view. Mode 1 then draws the
                // hidden tag group with the now-empty list.
                if (topicFlag == 1) {
                    tagGroup.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    tv_title.setText("热门话题");
                } else {
                    tv_title.setText("热门推荐");
                    tagGroup.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // a copy, so later clears of tags keep the recommended list
                    tags = new ArrayList<>(recommendTags);
                }

            }
            // Draws tags in both branches, so the typed entry is shown even when showSearchTopics
            // adds nothing.
            tagGroup.setTags(tags);
        }
    }

}
