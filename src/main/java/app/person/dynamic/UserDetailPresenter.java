/*
 * Paging presenter contract for UserDetailView, adding nothing to PagingPresenter.
 */
package app.person.dynamic;

import app.paging.PagingPresenter;

public interface UserDetailPresenter extends PagingPresenter<UserDetailView>{


}
