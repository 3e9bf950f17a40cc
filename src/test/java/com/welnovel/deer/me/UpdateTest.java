package com.welnovel.deer.me;

import android.widget.EditText;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.presentation.person.update.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.remote.RemoteRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The edit screen's rule for a nickname: it is required and must pass the text check. */
public class UpdateTest extends BackendTestSupport {

    @Test
    public void emptyNicknameAndBannedWordAreRefused() throws Exception {
        UserInfo me = registerUser("13900001501", "小鹿", "1");
        signIn(me, "13900001501");
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class,
                UpdateActivity.newIntent(RuntimeEnvironment.getApplication(), 1, "小鹿")).setup().get();
        ((EditText) screen.findViewById(R.id.edt_nickname)).setText("   ");
        screen.findViewById(R.id.save_info).performClick();
        assertEquals("新昵称未填写！", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edt_nickname)).setText("赌博大王");
        screen.findViewById(R.id.save_info).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("违规词"));
        assertEquals("内容含有违规词“赌博”，请修改后再提交", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("小鹿", profile(me).nickname);
    }

    private static UserInfoDetail profile(UserInfo user) {
        return RemoteRepository.getInstance().getUserInfo(user.userInfo.uId).toBlocking().first().userInfo;
    }
}
