/*
 * Declares the login screen's presenter contract, bound to LoginView.
 */
package user.login;

import app.mvp.ViewPresenter;

public interface LoginPresenter extends ViewPresenter<LoginView> {
}
