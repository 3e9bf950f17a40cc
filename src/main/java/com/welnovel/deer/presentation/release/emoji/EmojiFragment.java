/*
 * Hosts an emoji picker: once the view exists, an EmojiconsFragment is placed as a child fragment
 * into the emojicons FrameLayout bound from emoji_layout. The loader base class supplies a
 * ReviewPresenter through createPresenter, and onPresenterLoaded starts it.
 */
package com.welnovel.deer.presentation.release.emoji;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.mvp.MvpLoaderFragment;
import com.welnovel.emojicon.EmojiconsFragment;

import app.mvp.ContextView;
import app.release.post.review.ReviewContract;
import app.release.post.review.ReviewPresenter;

/**
 * The presenter is created and started through MvpLoaderFragment; the fragment itself holds no
 * emoji state.
 */
@SuppressLint("NonConstantResourceId")
public class EmojiFragment extends MvpLoaderFragment<ReviewContract> implements ContextView {
    @BindView(R.id.emojicons)
    public FrameLayout emojicons;

    public static Fragment newInstance() {
        EmojiFragment fragment = new EmojiFragment();
        return fragment;
    }

    @NonNull
    @Override
    public ReviewContract createPresenter() {
        // The presenter field is assigned here as well as returned, so onPresenterLoaded and other
        // members see the same instance.
        presenter = new ReviewPresenter();
        return presenter;
    }

    @Override
    public void onPresenterLoaded(ReviewContract presenter) {
        // start() runs as soon as the presenter is set.
        this.presenter = presenter;
        this.presenter.start();
    }

    /**
     * Uses the child fragment manager, so the picker follows this fragment's lifecycle. replace
     * swaps out whatever is already in the container, so a second call does not stack two pickers.
     */
    public final void addEmojiconsFragment() {
        getChildFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsFragment.newInstance()).commit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Only calls super; the picker is added in onViewCreated instead.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the emojicons container exists when the transaction commits.
        addEmojiconsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.emoji_layout;
    }
}
