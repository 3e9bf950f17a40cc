/*
 * Drives UpdateActivity under Robolectric in the mode newIntent selects, with the stored value
 * passed as content. Each test reads back either the screen's own fields or the server profile.
 * Nickname checks happen in two stages: a blank name is refused on the tap itself, and a banned
 * word only after an asynchronous check.
 */
package com.welnovel.deer.me;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.presentation.person.update.UpdateActivity;
import com.welnovel.mydatepicker.LoopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.data.remote.RemoteRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The edit screen: a nickname is required and must pass the text check; the WeChat, job and birth-date modes. */
public class UpdateTest extends BackendTestSupport {

    @Test
    public void emptyNicknameAndBannedWordAreRefused() throws Exception {
        UserInfo me = registerUser("13900001501", "小鹿", "1");
        signIn(me, "13900001501");
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class,
                UpdateActivity.newIntent(RuntimeEnvironment.getApplication(), 1, "小鹿")).setup().get();
        ((EditText) screen.findViewById(R.id.edt_nickname)).setText("   ");
        // Whitespace-only input counts as empty. The toast is read without waiting, so this check
        // runs synchronously on the tap.
        screen.findViewById(R.id.save_info).performClick();
        assertEquals("新昵称未填写！", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edt_nickname)).setText("赌博大王");
        screen.findViewById(R.id.save_info).performClick();
        // The banned-word check answers asynchronously, so its toast is awaited. The screen stays
        // open and the stored nickname is unchanged.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("违规词"));
        assertEquals("内容含有违规词“赌博”，请修改后再提交", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("小鹿", profile(me).nickname);
    }

    @Test
    public void weChatModeSaves() throws Exception {
        UserInfo me = registerUser("13900001511", "小鹿", "1");
        signIn(me, "13900001511");
        // Mode 4 edits the WeChat id. The saved value is read back through loadUserInfo rather
        // than from the screen.
        UpdateActivity screen = open(4, "wx13900001511");
        ((EditText) screen.findViewById(R.id.edt_wechat_num)).setText("deer_4");
        screen.findViewById(R.id.save_info).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(103, shadowOf(screen).getResultCode());
        assertEquals("deer_4", RemoteRepository.getInstance().loadUserInfo(me.userInfo.uId).toBlocking().first().userInfo.weixinId);
    }

    @Test
    public void storedJobOfALaterIndustryIsShown() {
        // The stored job is an industry and a post joined by a semicolon. The post spinner fills
        // with that industry's three posts and must select the stored post, not its first entry.
        UpdateActivity screen = open(7, "金融;投资顾问");
        Spinner post = screen.findViewById(R.id.sp_post);
        waitUntil(() -> post.getAdapter() != null && post.getAdapter().getCount() == 3);
        waitUntil(() -> true);
        assertEquals("投资顾问", post.getSelectedItem().toString());
    }

    @Test
    public void birthdayStillToComeSixteenYearsBackIsUnderSixteen() {
        // Birth-date mode; the stored 1995/6/15 is replaced by a date picked in the dialog.
        UpdateActivity screen = open(5, "1995/6/15");
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -16);
        // The date is sixteen years back plus one day, so the sixteenth birthday is still a day
        // away and the age must be 15. Calendar.add carries the extra day across a month or year
        // end.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        screen.findViewById(R.id.tv_choose).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(R.id.year_picker)).setCurrentItem(birth.get(Calendar.YEAR) - 1900);
        ((LoopView) picker.findViewById(R.id.month_picker)).setCurrentItem(birth.get(Calendar.MONTH));
        ((LoopView) picker.findViewById(R.id.day_picker)).setCurrentItem(birth.get(Calendar.DAY_OF_MONTH) - 1);
        picker.findViewById(R.id.confirm_button).performClick();
        assertEquals(15, screen.age);
        // Under sixteen, the age tip is shown.
        assertEquals(View.VISIBLE, screen.tvAgeTip.getVisibility());
    }

    private static UpdateActivity open(int mode, String content) {
        return Robolectric.buildActivity(UpdateActivity.class,
                UpdateActivity.newIntent(RuntimeEnvironment.getApplication(), mode, content)).setup().get();
    }

    private static UserInfoDetail profile(UserInfo user) {
        return RemoteRepository.getInstance().getUserInfo(user.userInfo.uId).toBlocking().first().userInfo;
    }
}
