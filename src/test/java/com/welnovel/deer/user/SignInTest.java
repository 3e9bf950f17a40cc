/*
 * Tests sign-in on the phone-auth screen against the test backend. The helpers open the screen
 * with location allowed, request a code and read it back from the SMSSDK log line, then type the
 * code and submit it. The tests check that a registered number goes straight to home and saves its
 * id, nickname and phone in AppPrefs, and that an empty or wrong code is refused with a toast.
 * They also check that error answers handed to the screen's listener close the loading dialog, and
 * that sign-in still completes when the IP lookup returns a page without JSON.
 */
package com.welnovel.deer.user;

import android.Manifest;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.presentation.home.HomeActivity;
import com.welnovel.deer.presentation.phoneauth.PhoneAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.prefs.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in by phone number and SMS code on PhoneAuthActivity. */
public class SignInTest extends BackendTestSupport {

    /** Asks for a code for the phone and returns the one the SMS stand-in "sent" (its log line). */
    static String requestCode(PhoneAuthActivity screen, String phone) {
        // The count is taken before the click, so the wait below only ends on a log line written
        // after this request.
        int before = ShadowLog.getLogsForTag("SMSSDK").size();
        ((EditText) screen.findViewById(R.id.edt_phone)).setText(phone);
        screen.findViewById(R.id.btn_auth).performClick();
        waitUntil(() -> ShadowLog.getLogsForTag("SMSSDK").size() > before);
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        // The log text is "验证码 " followed by the code, so the 6 digits sit at indices 4 to 9; "验证码
        // 123456（13700000001）" gives "123456".
        return sms.get(sms.size() - 1).msg.substring(4, 10);
    }

    /** The sign-in screen, as a user who allowed the location opens it. */
    static PhoneAuthActivity openSignIn() {
        // Location is granted before the activity is built, so the screen sees it as allowed
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
    }

    static void submitCode(PhoneAuthActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.edt_auth)).setText(code);
        screen.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void knownNumberSignsInStraightToHome() throws Exception {
        // The number is registered on the backend first, so signing in with it leads to home and
        // not to a sign-up flow.
        long uid = registerUser("13700000001", "老用户", "1").userInfo.uId;
        PhoneAuthActivity screen = openSignIn();
        String code = requestCode(screen, "13700000001");
        Button codeButton = screen.findViewById(R.id.btn_auth);
        // After a code is requested, the button shows a resend countdown and stops taking clicks.
        assertTrue(codeButton.getText().toString().startsWith("重新发送("));
        assertFalse(codeButton.isClickable());

        submitCode(screen, code);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, AppPrefs.getUserId());
        assertEquals("老用户", AppPrefs.getUserNickname());
        assertEquals("13700000001", AppPrefs.getUserPhone());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrWrongCodeIsRefused() {
        PhoneAuthActivity screen = openSignIn();
        ((EditText) screen.findViewById(R.id.edt_phone)).setText("13700000002");
        submitCode(screen, "");
        // This is checked with no wait, so the empty code is refused when the button is clicked.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String code = requestCode(screen, "13700000002");
        // The submitted code always differs from the one sent: 111111 if 000000 was sent,
        // otherwise 000000. SMSSDK then refuses it with status 468.
        submitCode(screen, code.equals("000000") ? "111111" : "000000");
        waitUntil(() -> "您提交校验的验证码错误，请您重新填写短信验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) screen.findViewById(R.id.edt_auth)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void otherRefusalsOfTheCodeCloseTheLoadingDialog() {
        PhoneAuthActivity screen = openSignIn();
        ((EditText) screen.findViewById(R.id.edt_phone)).setText("13700000004");
        // With no handlers left, SMSSDK's own answer for "123456" never reaches the screen. Only
        // the answers passed in below are seen, as event 3 (submit) with result 0 (error).
        SMSSDK.unregisterAllEventHandler(); // the service's answers are handed over below
        for (String answer : new String[]{"{\"status\":467,\"detail\":\"校验验证码请求频繁\"}", "服务不可用"}) {
            submitCode(screen, "123456");
            screen.smsEventListener.afterEvent(3, 0, new Throwable(answer));
            waitUntil(() -> true);
            assertFalse(screen.progressDialog.isShowing());
            // The toast must be part of the answer: the detail for the JSON one, and the whole
            // text for the plain one.
            assertTrue(answer.contains(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void signInGoesOnWhenTheIpAnswerHasNoJson() throws Exception {
        long uid = registerUser("13700000003", "老用户", "1").userInfo.uId;
        // The old address is kept so the finally block can put it back for later tests.
        String ipUrl = System.getProperty("deer.ip.url");
        // an answer of 200 holding no {...}: the lookup fails and sign-in goes on without the ip
        System.setProperty("deer.ip.url", server.url() + "find/xieyi.html");
        try {
            PhoneAuthActivity screen = openSignIn();
            submitCode(screen, requestCode(screen, "13700000003"));
            // Success is judged by the registered user's id being stored.
            waitUntil(() -> AppPrefs.getUserId() == uid);
        } finally {
            System.setProperty("deer.ip.url", ipUrl);
        }
    }
}
