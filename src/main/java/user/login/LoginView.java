/*
 * Declares the login outcomes a login screen must handle: success and an unregistered phone.
 */
package user.login;

import app.mvp.ContextView;

import com.welnovel.deer.data.bean.UserInfo;

public interface LoginView extends ContextView {

    void showLoginSuccess(UserInfo userInfo);

    void showNotRegistered(String phone);
}
