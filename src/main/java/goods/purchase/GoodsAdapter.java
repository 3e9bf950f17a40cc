/*
 * Binds each GoodsBean into an item_goods row, showing the duration, the total price and the
 * monthly average price. The row whose layout position equals selectedPosition gets selected
 * backgrounds and white time text, and animates up to 1.08 scale; every other row gets the normal
 * styling and animates back to 1.0. The selection is only a stored index, so a change shows on a
 * row only once convert runs for it again.
 */
package goods.purchase;

import android.text.Html;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.GoodsBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;
import com.welnovel.deer.ui.widget.StrokeTextView;

import java.util.List;

public class GoodsAdapter extends CommonAdapter<GoodsBean> {
    /**
     * Starts at -1 so no row is highlighted until a position is set.
     */
    public int selectedPosition = -1;

    public GoodsAdapter(List<GoodsBean> data) {
        super(R.layout.item_goods, data);
    }

    @Override
    public void convert(CommonViewHolder holder, GoodsBean item) {
        // Only goodsTime sits inside the black font tag; the 个月 suffix keeps the view's own
        // colour. For example, goodsTime 3 shows a black "3" followed by 个月.
        holder.setText(R.id.goods_time, Html.fromHtml("<font color=\"#000000\">" + item.goodsTime + "</font>个月"));
        holder.setText(R.id.goods_price, "¥" + item.goodsPrice);
        holder.setText(R.id.goods_average_price, "¥" + item.avePrice + "/月");
        // Both branches set the same four properties, so a row view bound again after being
        // selected is fully reset.
        if (holder.getLayoutPosition() == selectedPosition) {
            holder.getView(R.id.layout_goods_item).setBackgroundResource(R.drawable.goods_item_bg_selected);
            ((StrokeTextView) holder.getView(R.id.tv_goods_time)).setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
            ((StrokeTextView) holder.getView(R.id.tv_goods_time)).setTextBg(R.drawable.goods_time_bg_selected);
            enlarge(holder.itemView);
        } else {
            holder.getView(R.id.layout_goods_item).setBackgroundResource(R.drawable.goods_item_bg_normal);
            ((StrokeTextView) holder.getView(R.id.tv_goods_time)).setTextColor(mContext.getResources().getColor(R.color.c_f94343));
            ((StrokeTextView) holder.getView(R.id.tv_goods_time)).setTextBg(R.drawable.goods_time_bg_normal);
            restoreScale(holder.itemView);
        }
    }

    /**
     * The scale target is absolute, so calling this on a row already at 1.0 leaves it unchanged.
     */
    public final void restoreScale(View itemView) {
        ViewCompat.animate(itemView)
                .setDuration(200)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .start();
    }

    public final void enlarge(View itemView) {
        ViewCompat.animate(itemView)
                .setDuration(200)
                .scaleX(1.08f)
                .scaleY(1.08f)
                .start();
    }

    /**
     * Only stores the index and triggers no refresh, so the caller must rebind rows to make the
     * change visible.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
