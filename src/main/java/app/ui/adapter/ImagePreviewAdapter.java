/*
 * A grid adapter backed directly by the url list: the count is the list's size, and each position
 * loads its url into the view it is given.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.welnovel.deer.ui.widget.NineGridView;

import java.util.List;

/**
 * Feeds a post's picture urls to an image grid: one cell per url, each loaded with Glide using the
 * given options and transition.
 */
public class ImagePreviewAdapter implements NineGridView.Adapter {

    public final Context context;
    public final RequestOptions requestOptions;
    public final DrawableTransitionOptions transitionOptions;
    public final List<String> urls;

    public ImagePreviewAdapter(Context context, RequestOptions requestOptions,
            DrawableTransitionOptions transitionOptions, List<String> urls) {
        this.context = context;
        this.requestOptions = requestOptions;
        this.transitionOptions = transitionOptions;
        // The list is kept as passed, not copied, so later changes to it show up in getCount and
        // displayImage.
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public void displayImage(ImageView view, int position) {
        // Glide.with(context) ties the load to that context's lifecycle, and into(view) replaces
        // any earlier load on the same view; a position outside the list throws
        // IndexOutOfBoundsException.
        Glide.with(context)
                .load(urls.get(position))
                .apply(requestOptions)
                .transition(transitionOptions)
                .into(view);
    }
}
