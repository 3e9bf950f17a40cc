package com.welnovel.deer.news;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.x.R;

/** Taps on a row of a swipe list (by list position, header rows counted): the row itself or a swipe-menu item. */
final class SwipeRows {

    private SwipeRows() {
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView list, int position) {
        ((ViewGroup) row(list, position).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
    }

    /** Items of the right menu, in the order the screen adds them. */
    static void menu(RecyclerView list, int position, int item) {
        ((ViewGroup) row(list, position).findViewById(R.id.swipe_right)).getChildAt(item).performClick();
    }
}
