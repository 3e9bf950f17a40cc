/*
 * Binds the report screen's paging presenter contract to ReportView.
 */
package app.topic.report;

import app.paging.PagingPresenter;

public interface ReportContract extends PagingPresenter<ReportView> {
}
