/*
 * Runs a new number through the whole sign-up: the consent dialog on the launch screen, the phone
 * code through SignInTest's helpers, then nickname, sex, birth date, hobby tags, industry and
 * post, account id and photo with description, ending on HomeActivity. The profile and look card
 * the server then returns are compared with what was entered, including the bytes of the cropped
 * avatar. The remaining tests open single steps directly with a reg_user extra and check each
 * refusal: a banned nickname, a missing or too recent birth date, and next before the lists load.
 * They also cover Chinese characters in the id and the tag list across repeated visits.
 */
package com.welnovel.deer.user;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.LookDetailBean;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.presentation.LaunchActivity;
import com.welnovel.deer.presentation.home.HomeActivity;
import com.welnovel.deer.presentation.phoneauth.PhoneAuthActivity;
import com.welnovel.deer.presentation.register.age.AgeActivity;
import com.welnovel.deer.presentation.register.hobby.HobbyActivity;
import com.welnovel.deer.presentation.register.job.JobActivity;
import com.welnovel.deer.presentation.register.nickname.NicknameActivity;
import com.welnovel.deer.presentation.register.publish.PublishActivity;
import com.welnovel.deer.presentation.register.wechatnum.WeNumActivity;
import com.welnovel.mydatepicker.LoopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import app.data.remote.RemoteRepository;
import app.prefs.AppPrefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new number goes from the consent step through sign-in and every registration screen to home. */
public class RegistrationTest extends BackendTestSupport {

    /** Opens the screen the given one started, with the intent it started it with. */
    private static Activity next(Activity from) throws ClassNotFoundException {
        // The next screen may be started after asynchronous work, so the wait comes first; the
        // class named in the intent is then built with that intent so its extras carry over.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Gives a step a fresh registration info holding only a phone number, so it can be tested
     * without the earlier steps.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        UserRegInfo info = new UserRegInfo();
        info.phoneNum = "13600000009";
        return Robolectric.buildActivity(screen, new Intent().putExtra("reg_user", info)).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks a date on the birth-date screen's picker. */
    private static void pickBirthDate(Activity age, int year, int month, int day) {
        // The year wheel starts at 1900 and the month and day wheels at 1, so 1995-06-15 sets
        // items 95, 5 and 14.
        age.findViewById(R.id.tv_choose).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(R.id.year_picker)).setCurrentItem(year - 1900);
        ((LoopView) picker.findViewById(R.id.month_picker)).setCurrentItem(month - 1);
        ((LoopView) picker.findViewById(R.id.day_picker)).setCurrentItem(day - 1);
        picker.findViewById(R.id.confirm_button).performClick();
    }

    /**
     * The given numbers are visible child positions, not adapter positions; each click toggles
     * that row's check box.
     */
    private static void checkTags(Activity hobby, int... rows) {
        RecyclerView tags = hobby.findViewById(R.id.recyclerView);
        waitUntil(() -> tags.getChildCount() > 0);
        for (int row : rows) {
            tags.getChildAt(row).findViewById(R.id.myCheckBox).performClick();
        }
    }

    @Test
    public void newNumberRegistersThroughEveryStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location and camera are granted and all-files storage access is allowed through
        // AppOpsManager, so no permission prompt interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the consent dialog's positive button, the launch screen leads to the phone auth
        // screen.
        PhoneAuthActivity auth = (PhoneAuthActivity) next(launch);
        SignInTest.submitCode(auth, SignInTest.requestCode(auth, "13600000002"));

        Activity nickname = next(auth);
        type(nickname, R.id.edt_nickname, "小鹿");
        nickname.findViewById(R.id.tv_next).performClick();

        Activity sex = next(nickname);
        sex.findViewById(R.id.rbt_women).performClick();
        sex.findViewById(R.id.bt_next).performClick();

        Activity age = next(sex);
        pickBirthDate(age, 1995, 6, 15);
        // The constellation shows as soon as June 15 is picked, before moving on.
        assertEquals("双子座", ((TextView) age.findViewById(R.id.tv_constellation)).getText().toString());
        age.findViewById(R.id.next).performClick();

        Activity hobby = next(age);
        // Rows 0 and 2 are checked; the look card later reports them as the first two tags with
        // the third empty.
        checkTags(hobby, 0, 2);
        hobby.findViewById(R.id.next).performClick();

        Activity job = next(hobby);
        Spinner industry = job.findViewById(R.id.sp_industry);
        Spinner post = job.findViewById(R.id.sp_post);
        // The post spinner fills only after an industry is chosen, so each spinner is waited on
        // for more than one entry before index 1 is selected.
        waitUntil(() -> industry.getCount() > 1);
        industry.setSelection(1);
        waitUntil(() -> post.getCount() > 1);
        post.setSelection(1);
        job.findViewById(R.id.tv_next).performClick();

        Activity weNum = next(job);
        type(weNum, R.id.edt_wechat_num, "deer_2024");
        weNum.findViewById(R.id.bt_next).performClick();

        Activity publish = next(weNum);
        publish.findViewById(R.id.iv_photo).performClick();
        Intent gallery = shadowOf(publish).getNextStartedActivity();
        LocalMedia picked = new LocalMedia();
        picked.setPath(pictureFile("original", 0xffcc6633));
        picked.setCutPath(pictureFile("cut", 0xff3366cc));
        // The gallery result comes back through receiveResult with one item holding an original
        // and a cut path, and the screen keeps two photo paths for it.
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        waitUntil(() -> ((PublishActivity) publish).photoPaths.size() == 2);
        type(publish, R.id.edt_desc, "喜欢看电影");
        publish.findViewById(R.id.tv_submit).performClick();
        assertEquals(HomeActivity.class.getName(), next(publish).getClass().getName());

        // After home opens, the saved user id must be positive; the profile lists gender "0" for
        // the women button and the month and day padded to two digits.
        long uid = AppPrefs.getUserId();
        assertTrue(uid > 0);
        UserInfoDetail user = RemoteRepository.getInstance().getUserInfo(uid).toBlocking().first().userInfo;
        assertEquals(Arrays.asList("小鹿", "0", "1995", "06", "15", "deer_2024"),
                Arrays.asList(user.nickname, user.gender, user.year, user.month, user.date, user.weixinId));
        // The avatar URL must serve exactly the cut file's bytes, not the original's.
        try (InputStream avatar = new URL(user.headImg).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(picked.getCutPath())), avatar.readAllBytes());
        }
        LookDetailBean card = RemoteRepository.getInstance().getLookDetail(uid, uid).toBlocking().first();
        // The province is expected as shown even though no step of this test enters one.
        assertEquals(Arrays.asList("双子座", "旅行", "电影", "", "互联网/IT", "程序员", "北京市"),
                Arrays.asList(card.getConstellation(), card.getTag1(), card.getTag2(), card.getTag3(),
                        card.getIndustry(), card.getProfession(), card.getProvince()));
    }

    @Test
    public void bannedNicknameIsRefused() {
        NicknameActivity nickname = open(NicknameActivity.class);
        type(nickname, R.id.edt_nickname, "赌博达人");
        nickname.findViewById(R.id.tv_next).performClick();
        // The refusal arrives as a toast after the check completes, so the test waits for it; no
        // next screen may have been started.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("内容含有违规词“赌博”，请修改后再提交", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nickname).getNextStartedActivity());
    }

    @Test
    public void noDateOrUnderSixteenCannotGoOn() {
        AgeActivity age = open(AgeActivity.class);
        age.findViewById(R.id.next).performClick();
        assertEquals("请选择你的年龄", ShadowToast.getTextOfLatestToast());
        // A date ten years back shows the age tip at once, and next is then refused.
        pickBirthDate(age, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10, 1, 1);
        assertEquals(View.VISIBLE, age.findViewById(R.id.tv_age_tip).getVisibility());
        age.findViewById(R.id.next).performClick();
        assertEquals("您的年龄不符合要求，无法进行注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(age).getNextStartedActivity());
    }

    @Test
    public void birthdayStillToComeSixteenYearsBackCannotGoOn() {
        AgeActivity age = open(AgeActivity.class);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -16);
        // Sixteen years back plus one day is a birthday not yet reached, one day short of sixteen,
        // and must still be refused.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        pickBirthDate(age, birth.get(Calendar.YEAR), birth.get(Calendar.MONTH) + 1, birth.get(Calendar.DAY_OF_MONTH));
        age.findViewById(R.id.next).performClick();
        assertEquals("您的年龄不符合要求，无法进行注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(age).getNextStartedActivity());
    }

    @Test
    public void nextBeforeTheListsLoadAsksForAChoice() {
        Intent intent = new Intent().putExtra("reg_user", new UserRegInfo());
        for (Class<? extends Activity> screen : Arrays.asList(HobbyActivity.class, JobActivity.class)) {
            // Only create runs, so the screen is never resumed; next must ask for a choice instead
            // of moving on.
            Activity step = Robolectric.buildActivity(screen, intent).create().get();
            step.findViewById(screen == JobActivity.class ? R.id.tv_next : R.id.next).performClick();
            assertEquals(screen == JobActivity.class ? "请选择行业和岗位" : "请选择标签", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(step).getNextStartedActivity());
        }
    }

    @Test
    public void weChatIdTakesOnlyLettersDigitsDashAndUnderscore() {
        WeNumActivity weNum = open(WeNumActivity.class);
        // Letters mixed with Chinese characters are refused with the Chinese-character toast.
        type(weNum, R.id.edt_wechat_num, "小鹿01");
        weNum.findViewById(R.id.bt_next).performClick();
        assertEquals("微信号不支持的汉字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(weNum).getNextStartedActivity());
    }

    @Test
    public void fewerTagsOnASecondVisitDropTheEarlierOnes() {
        HobbyActivity hobby = open(HobbyActivity.class);
        // Five tags on the first pass, then the same screen is used as if returned to; clicking
        // rows 2 to 4 again unchecks them, so tag3 to tag5 must come out null rather than kept
        // from the first pass.
        checkTags(hobby, 0, 1, 2, 3, 4);
        hobby.findViewById(R.id.next).performClick();
        shadowOf(hobby).getNextStartedActivity();
        checkTags(hobby, 2, 3, 4); // back from the job screen: three taken away
        hobby.findViewById(R.id.next).performClick();
        UserRegInfo info = (UserRegInfo) shadowOf(hobby).getNextStartedActivity().getSerializableExtra("reg_user");
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(info.tag3, info.tag4, info.tag5));
    }

    @Test
    public void tagsAreNotDoubledWhenNextIsPressedAgain() {
        HobbyActivity hobby = open(HobbyActivity.class);
        // Two tags and next pressed twice: the second intent must hold them once each as tag1 and
        // tag2, with tag3 null.
        checkTags(hobby, 0, 1);
        hobby.findViewById(R.id.next).performClick();
        shadowOf(hobby).getNextStartedActivity();
        // back from the job screen, next again
        hobby.findViewById(R.id.next).performClick();
        UserRegInfo info = (UserRegInfo) shadowOf(hobby).getNextStartedActivity().getSerializableExtra("reg_user");
        assertEquals(Arrays.asList("旅行", "美食", null), Arrays.asList(info.tag1, info.tag2, info.tag3));
    }

    @Test
    public void tagRowsReusedForOtherTagsShowTheirOwnTick() {
        HobbyActivity hobby = open(HobbyActivity.class);
        checkTags(hobby, 0);
        RecyclerView tags = hobby.findViewById(R.id.recyclerView);
        // The rows go back to the pool and are taken out again for other tags.
        tags.swapAdapter(tags.getAdapter(), true);
        waitUntil(() -> tags.getChildCount() > 0);
        for (int i = 0; i < tags.getChildCount(); i++) {
            View row = tags.getChildAt(i);
            assertEquals(tags.getChildAdapterPosition(row) == 0, ((CheckBox) row.findViewById(R.id.myCheckBox)).isChecked());
        }
    }
}
