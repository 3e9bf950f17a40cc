/*
 * Paging presenter contract bound to ReportView, adding nothing further.
 */
package app.message.like;

import app.paging.PagingPresenter;

public interface ReportPresenter extends PagingPresenter<ReportView>{
}
