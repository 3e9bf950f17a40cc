/*
 * Screen that receives the registered user's details once registration succeeds.
 */
package app.ui.mvp.userinfo;

import com.welnovel.deer.data.bean.UserInfoDetail;

import app.mvp.ContextView;

public interface UserInfoView extends ContextView {

    void showUserInfo(UserInfoDetail userInfoDetail);

}
