/*
 * Backs an image-picking grid: each cell shows one image from items, or an album tile for the
 * entry null###, whose tap sends message 4 to the handler. Tapping an image cell toggles its path
 * in the selection held by ImageSelectActivity's static methods, with maxSelectCount as the limit.
 * Changes to the selection post handler message 2 or 1. The cell's check icon and dark overlay
 * mirror that selection. Because cells are recycled, getView resets each visual property before
 * applying the current state again.
 */
package app.imageselect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.util.GlideImageUtils;

import com.welnovel.deer.R;
import com.welnovel.deer.presentation.common.ImageSelectActivity;

import java.util.HashSet;
import java.util.List;

public class ImageSelectAdapter extends BaseAdapter {

    /**
     * Folder prefix for items: when empty, items are treated as full paths; otherwise each item is
     * a name joined to it with a slash.
     */
    private String basePath;

    private List<String> items;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Receives the what codes sent on taps; this adapter never attaches data to them.
     */
    private Handler handler;

    /**
     * Upper bound on selected images; a tap that would go past it sends message 1 and adds
     * nothing.
     */
    private int maxSelectCount;

    private static HashSet<String> mSelectedImage = new HashSet<>();

    public ImageSelectAdapter(Context context, List<String> mDatas, String dirPath, Handler handler, int maxSelectCount) {
        this.context = context;
        this.items = mDatas;
        this.basePath = dirPath;
        inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.maxSelectCount=maxSelectCount;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public Object getItem(int position) {
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh cell, so it is inflated and its two child views are
        // cached in a ViewHolder on the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_photo_img_select_img);
            holder.checkButton = (ImageButton) convertView.findViewById(R.id.item_photo_select_imgbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The null### entry is the album tile. Its filter, scale type and hidden check button are
        // set explicitly because the cell may be a recycled photo cell.
        if (items.get(position).equals("null###")) {
            holder.image.setImageResource(R.drawable.take_photo_album);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.checkButton.setVisibility(View.GONE);
            holder.image.setColorFilter(null);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    handler.sendEmptyMessage(4);
                }
            });
        } else {

            // Photo cells reset scale type and button visibility, which a recycled album tile
            // would have changed.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.checkButton.setVisibility(View.VISIBLE);
            // Starts each photo cell as unchecked and unshaded. The selected state is restored
            // further down, after the click listener is set.
            holder.checkButton.setImageResource(R.drawable.icon_camera_check_none);
            holder.image.setColorFilter(null);
            if (basePath.equals("")) {
                GlideImageUtils.loadImageWithOptions(context, items.get(position), holder.image);
            } else {
                GlideImageUtils.loadImageWithOptions(context, basePath + "/" + items.get(position), holder.image);
            }

            // Same path rule as the load above: basePath dir and item a.jpg give dir/a.jpg, while
            // an empty basePath uses the item unchanged. This path is the selection key.
            final String filePath = basePath.equals("") ? items.get(position) : basePath + "/" + items.get(position);
            // A final copy lets the click listener update this holder's views.
            final ViewHolder holderRef = holder;
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    String selectPath = filePath;
                    ImageSelectActivity.currentSelectedCount();
                    //判断当前图片是否已存在
                    if (ImageSelectActivity.isSelected(selectPath)) {
                        ImageSelectActivity.removeSelectedPath(selectPath);
                        handler.sendEmptyMessage(2);
                        //选择框背景
                        holderRef.checkButton.setImageResource(R.drawable.icon_camera_check_none);
                        holderRef.image.setColorFilter(null);
                    } else {
                        // At the limit, for example maxSelectCount 3 with three already chosen,
                        // only message 1 is sent and the cell stays unchecked. Below the limit,
                        // the path is added, message 1 is sent, and the check icon and overlay are
                        // applied.
                        if (ImageSelectActivity.currentSelectedCount() >= maxSelectCount) {
                            handler.sendEmptyMessage(1);
                            return;
                        } else {
                            //存入已经选中的文件
                            ImageSelectActivity.addSelectedPath(selectPath);
                            handler.sendEmptyMessage(1);

                            holderRef.checkButton.setImageResource(R.drawable.icon_camera_check_foot);
                            holderRef.image.setColorFilter(Color.parseColor("#77000000"));
                        }
                    }
                }
            });

            //恢复已选中图片的显示状态
            if (ImageSelectActivity.isSelected(filePath)) {
                holderRef.checkButton.setImageResource(R.drawable.icon_camera_check_foot);
                holderRef.image.setColorFilter(Color.parseColor("#77000000"));
            }
        }
        return convertView;
    }

    /**
     * Holds the two child views found once per inflated cell, so recycled cells skip findViewById.
     */
    private class ViewHolder {
        ImageView image;
        ImageButton checkButton;
    }
}
