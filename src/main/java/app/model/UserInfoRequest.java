/*
 * The constructor takes an UpdateUserInfo but stores nothing, so the class holds no state.
 */
package app.model;

import com.welnovel.deer.data.bean.UpdateUserInfo;

public class UserInfoRequest {

    public UserInfoRequest(UpdateUserInfo info) {
    }
}
