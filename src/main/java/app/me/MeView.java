/*
 * View side of the profile screen: user info, tag update results, new images by type, and delete
 * requests.
 */
package app.me;

import com.welnovel.deer.data.bean.UserInfoDetail;

import app.paging.PagingView;

public interface MeView extends PagingView {
    void showUserInfo(UserInfoDetail userInfoDetail);

    void showUpdateResult(String result);

    void showImage(int type, String res);

    void onDeleteClicked(int pos);
}
