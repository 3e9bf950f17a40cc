/*
 * Tests the person info screen, reached from settings, against the backend. PersonInfoActivity is
 * kept as an ActivityController so it can be paused while an UpdateActivity edits one field and
 * resumed after the editor saves and finishes. The later waits rely on the screen reloading on
 * resume, because no result is relayed back. Saved values are then read from the server. A second
 * test checks on its own that a 31st birth date survives opening and confirming the date picker.
 */
package com.welnovel.deer.me;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.presentation.person.info.PersonInfoActivity;
import com.welnovel.deer.presentation.person.update.UpdateActivity;
import com.welnovel.deer.presentation.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.data.remote.RemoteRepository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Person info, opened from the settings screen: birth date, WeChat id, industry and profession. */
public class PersonInfoTest extends BackendTestSupport {

    @Test
    public void infoIsShownEditedAndSaved() throws Exception {
        UserInfo me = registerUser("13900001401", "小鹿", "1");
        signIn(me, "13900001401");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_person_info).performClick();
        ActivityController<PersonInfoActivity> screen =
                Robolectric.buildActivity(PersonInfoActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
        PersonInfoActivity info = screen.get();
        // The age and WeChat id load asynchronously; the assertions show the values the new user
        // starts with.
        waitUntil(() -> info.tv_age.getText().length() > 0 && info.tv_wechat.getText().length() > 0);
        assertEquals("男", info.tv_sex.getText().toString());
        assertEquals("1995/6/15", info.tv_age.getText().toString());
        assertEquals("wx13900001401", info.tv_wechat.getText().toString());

        // The WeChat id.
        UpdateActivity wechat = edit(screen, R.id.layout_wechat);
        ((EditText) wechat.findViewById(R.id.edt_wechat_num)).setText("deer_2025");
        saveAndReturn(screen, wechat);
        waitUntil(() -> "deer_2025".equals(info.tv_wechat.getText().toString()));
        assertEquals("deer_2025", RemoteRepository.getInstance().loadUserInfo(me.userInfo.uId).toBlocking().first().userInfo.weixinId);

        // Industry and profession, from the spinners the server's list fills.
        UpdateActivity job = edit(screen, R.id.layout_job);
        Spinner industry = job.findViewById(R.id.sp_industry);
        // The industry list comes from the server, so the adapter is waited for before selecting.
        waitUntil(() -> industry.getAdapter() != null);
        industry.setSelection(2);
        // Lets the industry selection settle before the profession spinner is used.
        waitUntil(() -> true);
        Spinner post = job.findViewById(R.id.sp_post);
        post.setSelection(1);
        // The names are read before saving, because they are not known in advance.
        String industryName = industry.getSelectedItem().toString();
        String postName = post.getSelectedItem().toString();
        saveAndReturn(screen, job);
        waitUntil(() -> postName.equals(info.tv_profession.getText().toString()));
        assertEquals(industryName, info.tv_industry.getText().toString());

        // The birth date, on the date picker (it opens at the stored date; a month later is picked).
        UpdateActivity birth = edit(screen, R.id.layout_age);
        birth.findViewById(R.id.tv_choose).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        com.welnovel.mydatepicker.LoopView months = picker.findViewById(R.id.month_picker);
        // Month items are counted from zero, so item 6 gives month "07"; the day stays 15.
        months.setCurrentItem(6);
        picker.findViewById(R.id.confirm_button).performClick();
        assertEquals("1995-07-15", birth.tvChoose.getText().toString());
        saveAndReturn(screen, birth);
        waitUntil(() -> "1995/07/15".equals(info.tv_age.getText().toString()));

        // The back arrow saves what the screen shows and closes it.
        for (int i = 0; i < info.tb.getChildCount(); i++) {
            if (info.tb.getChildAt(i) instanceof ImageButton) {
                info.tb.getChildAt(i).performClick();
            }
        }
        waitUntil(info::isFinishing);
        UserInfoDetail saved = RemoteRepository.getInstance().getUserInfo(me.userInfo.uId).toBlocking().first().userInfo;
        // The server keeps year, month and day in separate fields, joined here with "/".
        assertEquals("1995/07/15", saved.year + "/" + saved.month + "/" + saved.date);
        assertEquals(industryName + "/" + postName, saved.industry + "/" + saved.profession);
    }

    @Test
    public void birthDateOnThe31stOpensAndSavesAsThe31st() {
        // A birth date on the 31st, with the mode value 5 this editor is opened with.
        UpdateActivity birth = Robolectric.buildActivity(UpdateActivity.class,
                UpdateActivity.newIntent(RuntimeEnvironment.getApplication(), 5, "1995/1/31")).setup().get();
        birth.findViewById(R.id.tv_choose).performClick();
        // Confirming without moving the wheels must keep the 31st.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("1995-01-31", birth.tvChoose.getText().toString());
    }

    private static UpdateActivity edit(ActivityController<PersonInfoActivity> screen, int row) {
        // The row click starts the editor for result; the intent is taken from the person info
        // screen's record.
        screen.get().findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen.get()).getNextStartedActivityForResult();
        // Pausing the person info screen mirrors it being covered, so the later resume is a real
        // return to the front.
        screen.pause();
        return Robolectric.buildActivity(UpdateActivity.class, request.intent).setup().get();
    }

    /** Saves on the edit screen, which closes; person info comes to the front again and reloads. */
    private static void saveAndReturn(ActivityController<PersonInfoActivity> screen, UpdateActivity editor) {
        // Only the resume follows, so the person info screen must pick up the change on its own.
        editor.findViewById(R.id.save_info).performClick();
        waitUntil(editor::isFinishing);
        screen.resume();
    }
}
