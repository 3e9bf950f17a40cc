/*
 * When started, builds a fixed in-memory list of four VIP goods and hands it straight to the view.
 * No network request is made, so the list is the same on every start.
 */
package goods.purchase;

import app.paging.SubscribePresenter;

import com.welnovel.deer.data.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsPresenterImpl extends SubscribePresenter<GoodsView> implements GoodsPresenter {

    @Override
    public void start() {
        super.start();
        loadGoods();
    }

    public final void loadGoods() {
        List<GoodsBean> list = new ArrayList<>();
        list.add(new GoodsBean("1", "VIP", 2, 120.0, 60.0));
        list.add(new GoodsBean("2", "VIP", 3, 180.0, 50.0));
        list.add(new GoodsBean("3", "VIP", 6, 248.0, 41.3));
        list.add(new GoodsBean("4", "VIP", 12, 369.0, 33.0));
        getView().showGoods(list);
    }
}
