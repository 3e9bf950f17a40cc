/*
 * Declares the callbacks through which the user-info presenter shows the profile, the weixin id
 * and update results.
 */
package user.info;

import app.mvp.ContextView;

import com.welnovel.deer.data.bean.UserInfoDetail;

public interface UserInfoView extends ContextView {

    void showUserInfo(UserInfoDetail userInfoDetail);

    void showWeixinId(String weixinId);

    void showResult(String result);
}
