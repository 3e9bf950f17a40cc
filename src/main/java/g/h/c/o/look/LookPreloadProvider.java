/*
 * Feeds Glide's ListPreloader with one LookBean per adapter position and builds the request that
 * preloads its image. The list is held by reference, so changes the owner makes to it are seen by
 * later preloads. The request uses high priority, center crop with 50 px rounded corners and no
 * disk cache, with the same holder drawable as placeholder and error image.
 */
package g.h.c.o.look;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.LookBean;

import app.util.Logger;

import java.util.Collections;
import java.util.List;

public class LookPreloadProvider implements ListPreloader.PreloadModelProvider<LookBean> {

    public Context context;
    public List<LookBean> beans;

    public LookPreloadProvider(Context context, List<LookBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @NonNull
    @Override
    public List<LookBean> getPreloadItems(int position) {
        // Logs the current list size on every call, 0 when the list is null.
        Logger.info("首页数据: getPreloadItems" + (beans == null ? 0 : beans.size()));
        // A null or empty list yields no items, so nothing is preloaded for that position.
        if (beans == null || beans.size() == 0) {
            return Collections.emptyList();
        }
        // The position must be inside the list; an index past the end throws.
        return Collections.singletonList(beans.get(position));
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull LookBean bean) {
        // DiskCacheStrategy.NONE means a preload only fills Glide's memory cache, so a display
        // request built with different options would not reuse it.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new CenterCrop(), new RoundedCorners(50));
        return Glide.with(context)
                .load(bean.img)
                .apply(options)
                .error(R.drawable.ic_look_holder)
                .placeholder(R.drawable.ic_look_holder);
    }

}
