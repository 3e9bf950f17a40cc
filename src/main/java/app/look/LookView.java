/*
 * View side of the look list: full or appended pages, the detail panel, chat opening, and the
 * apply and non-compliance dialogs.
 */
package app.look;

import com.welnovel.deer.data.bean.LookBean;

import app.paging.PagingView;

import java.util.List;

public interface LookView extends PagingView {
    void showLooks(List<LookBean> looks, boolean isRefresh);

    void appendLooks(List<LookBean> looks);


    void showLookDetail(LookBean lookDetail);

    void notifyChatOpened(int position);

    void showApplyDialog(int position);

    void showNotCompliant();
}
