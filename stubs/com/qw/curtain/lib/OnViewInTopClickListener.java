/*
 * Replacement of Curtain's top-view click listener (com.qw.curtain, not served).
 */
package com.qw.curtain.lib;

import android.view.View;

public interface OnViewInTopClickListener<T> {

    void onClick(View view, T currentHost);
}
