/*
 * Presenter contract for the dynamic detail screen, adding nothing to PagingPresenter.
 */
package app.dynamic;

import app.paging.PagingPresenter;

public interface DynamicPresenter extends PagingPresenter<DynamicView> {

}
