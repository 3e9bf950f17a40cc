/*
 * A list footer that switches among a loading indicator, an error view and a no-more-items text.
 * Callers move it between states with showNormal, showLoading, showRetry and showNoMore. Only the
 * error state reacts to taps, passing them to the OnRetryListener, and the footer stays in error
 * until the caller changes the state. canLoadMore lets a scroll handler skip requests once loading
 * is under way or the list has ended.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnovel.deer.R;

public class LoadMoreFooter extends FrameLayout {

    public static final int STATE_NORMAL = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_ERROR = 2;

    public static final int STATE_NO_MORE = 3;

    public View loadingView;

    public View errorView;

    public View endView;

    public int state = STATE_NORMAL;

    public OnRetryListener retryListener;

    public LoadMoreFooter(Context context) {
        this(context, null);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot set to true puts the layout inside this FrameLayout, so
        // findViewById finds the child views.
        View rootView = inflater.inflate(R.layout.widget_load_more, this, true);
        loadingView = findViewById(R.id.loading);
        errorView = findViewById(R.id.error_view);
        endView = findViewById(R.id.no_more_text);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is STATE_ERROR, so taps in any other state do nothing. The listener receives
                // the footer itself.
                if (state == 2) {
                    if (!(retryListener == null)) {
                        retryListener.onRetry(LoadMoreFooter.this);
                    }
                }
            }
        });
        // This is called directly because setState skips a state that hasn't changed. The initial
        // NORMAL state would otherwise never set the child visibility.
        applyState();
    }

    public boolean isNoMore() {
        return state == STATE_NO_MORE;
    }

    public boolean canLoadMore() {
        // Error counts as loadable so that a retry can go ahead. Loading and no-more block new
        // requests.
        return state == STATE_NORMAL || state == STATE_ERROR;
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            applyState();
        }
    }

    public final void applyState() {
        switch (state) {
            // Normal and loading look the same, with only the loading view visible.
            case STATE_NORMAL:
            case STATE_LOADING:
                loadingView.setVisibility(VISIBLE);
                errorView.setVisibility(GONE);
                endView.setVisibility(GONE);
                break;
            case STATE_ERROR:
                loadingView.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                endView.setVisibility(GONE);
                break;
            case STATE_NO_MORE:
                loadingView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                endView.setVisibility(VISIBLE);
                break;
        }
    }

    public void showNormal() {
        setState(STATE_NORMAL);
    }

    public void showNoMore() {
        setState(STATE_NO_MORE);
    }

    public void showRetry() {
        setState(STATE_ERROR);
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    public int getState() {
        return state;
    }

    public void setOnLoadMoreRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface OnRetryListener {
        void onRetry(View view);
    }
}
