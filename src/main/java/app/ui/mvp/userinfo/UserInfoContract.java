/*
 * Binds the user registration presenter's contract to the UserInfoView screen.
 */
package app.ui.mvp.userinfo;

import app.mvp.ViewPresenter;

public interface UserInfoContract extends ViewPresenter<UserInfoView> {
}
