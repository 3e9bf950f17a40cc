/*
 * Declares the user-info screen's presenter contract, bound to UserInfoView.
 */
package user.info;

import app.mvp.ViewPresenter;

public interface UserInfoPresenter extends ViewPresenter<UserInfoView> {
}
