/*
 * Presenter contract for the blacklist screen; adds nothing to PagingPresenter.
 */
package app.blacklist;

import app.paging.PagingPresenter;

public interface BlacklistPresenter extends PagingPresenter<BlacklistView> {

}
