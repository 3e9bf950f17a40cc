/*
 * Declares the callback through which the goods presenter delivers its list.
 */
package goods.purchase;

import app.mvp.ContextView;

import com.welnovel.deer.data.bean.GoodsBean;

import java.util.List;

public interface GoodsView extends ContextView {

    void showGoods(List<GoodsBean> list);
}
