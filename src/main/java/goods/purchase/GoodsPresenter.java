/*
 * Declares the goods screen's presenter contract, bound to GoodsView.
 */
package goods.purchase;

import app.mvp.ViewPresenter;

public interface GoodsPresenter extends ViewPresenter<GoodsView> {
}
