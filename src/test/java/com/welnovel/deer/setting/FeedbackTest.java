/*
 * Checks the feedback form reached from settings and how it refuses, uploads and recovers. Submit
 * is refused first without text and then without a picture, each with its own toast, so the text
 * check comes before the picture check. The first grid cell starts the picture selector, whose
 * result is handed in directly through PictureSelectionConfig.listener. After one of the three
 * pictures is deleted, two files reach the server with the content and the user's id. The second
 * test forces a failed server call and a missing file, and checks that the presenter's progress
 * dialog closes each time.
 */
package com.welnovel.deer.setting;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.feedback.FeedBackActivity;
import com.welnovel.deer.presentation.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the settings screen: text and pictures (picked, one removed) reach the server. */
public class FeedbackTest extends BackendTestSupport {

    @Test
    public void feedbackNeedsTextAndPictureThenArrivesWithBoth() throws Exception {
        UserInfo me = registerUser("13900001611", "反馈人", "0");
        signIn(me, "13900001611");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();

        // With nothing filled in, only the text prompt shows; the picture prompt appears once text
        // is set.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入描述问题或者建议详情", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edt_input_content)).setText("发布按钮有时没反应");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传反馈图片", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = feedback.findViewById(R.id.recyclerView);
        // While the grid holds no pictures, child 0 is the add cell, and its click starts the
        // selector activity instead of returning media.
        grid.getChildAt(0).performClick();
        Intent gallery = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), gallery.getComponent().getClassName());
        List<LocalMedia> picked = new ArrayList<>();
        for (int color : new int[]{0xffff0000, 0xff00ff00, 0xff0000ff}) {
            LocalMedia media = new LocalMedia();
            media.setPath(pictureFile("feedback", color));
            picked.add(media);
        }
        // The selector activity is never run; calling its static result listener hands the three
        // files back to the feedback screen as if they had been chosen there.
        PictureSelectionConfig.listener.onResult(picked);
        // Four children are three pictures plus the add cell; deleting the picture at position 1
        // leaves two pictures and the add cell, three children.
        waitUntil(() -> grid.getChildCount() == 4);
        grid.getChildAt(1).findViewById(R.id.img_delete).performClick();
        waitUntil(() -> grid.getChildCount() == 3);

        feedback.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "您的意见提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        // stored reads what the backend kept under "feedback"; the first entry must carry the
        // typed text, the signed-in user's id and two files.
        JsonObject arrived = stored("feedback").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("发布按钮有时没反应", arrived.get("content").getAsString());
        assertEquals(me.userInfo.uId, arrived.get("userId").getAsLong());
        assertEquals(2, arrived.getAsJsonArray("files").size());
    }

    @Test
    public void spinnerClosesWhenTheCheckFailsOrThePictureIsGone() throws Exception {
        signIn(registerUser("13900001612", "反馈人二", "0"), "13900001612");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edt_input_content)).setText("闪退了");
        RecyclerView grid = feedback.findViewById(R.id.recyclerView);
        grid.getChildAt(0).performClick();
        LocalMedia media = new LocalMedia();
        media.setPath(pictureFile("feedback", 0xffff0000));
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));
        // One picture plus the add cell gives two children.
        waitUntil(() -> grid.getChildCount() == 2);

        // With the backend unreachable the submit fails; only the dialog closing is checked, and
        // reachability is restored before the next step.
        reachable(false);
        feedback.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> !feedback.feedbackPresenter.dialog.isShowing());
        reachable(true);

        // The picked file is removed from disk, so the upload cannot read it; the test expects the
        // re-upload toast and no dialog left showing.
        new File(media.getPath()).delete();
        feedback.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "图片上传失败,请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.feedbackPresenter.dialog.isShowing());
    }
}
