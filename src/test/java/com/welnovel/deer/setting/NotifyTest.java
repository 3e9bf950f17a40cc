/*
 * Checks the notify screen reached from settings: each of five switches starts checked and is
 * unchecked by a click. Destroying the screen and building it again from the same intent must show
 * all five unchecked, and a single re-check must show in yet another instance. assertPage then
 * follows each legal link into WebViewActivity and compares its title and the loaded URL under the
 * test server. Finally it fetches that URL, and the page must carry the same title.
 */
package com.welnovel.deer.setting;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.presentation.WebViewActivity;
import com.welnovel.deer.presentation.notify.NotifyActivity;
import com.welnovel.deer.presentation.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notify screen from the settings screen: each switch keeps its state when the screen opens again; both pages open. */
public class NotifyTest extends BackendTestSupport {

    /**
     * The five switches in the order every loop of the test walks them.
     */
    private static final int[] SWITCHES = {R.id.checkBox_phone, R.id.checkBox_info, R.id.checkBox_beep,
            R.id.checkBox_msg, R.id.checkBox_recommend};

    @Test
    public void switchesKeepTheirStateAndBothPagesOpen() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_notify).performClick();
        Intent openNotify = shadowOf(setting).getNextStartedActivity();
        ActivityController<NotifyActivity> first = Robolectric.buildActivity(NotifyActivity.class, openNotify).setup();
        for (int id : SWITCHES) {
            CheckBox box = first.get().findViewById(id);
            assertTrue(box.isChecked());
            box.performClick();
        }
        // The first instance is destroyed before the second is built, so the unchecked state can
        // only come from what the screen stored, not from live views.
        first.pause().stop().destroy();

        NotifyActivity again = Robolectric.buildActivity(NotifyActivity.class, openNotify).setup().get();
        for (int id : SWITCHES) {
            assertFalse(((CheckBox) again.findViewById(id)).isChecked());
        }
        ((CheckBox) again.findViewById(R.id.checkBox_msg)).performClick();
        // The second instance is never destroyed, so the re-check on checkBox_msg must already be
        // stored when it is clicked for this third instance to see it.
        NotifyActivity third = Robolectric.buildActivity(NotifyActivity.class, openNotify).setup().get();
        assertTrue(((CheckBox) third.findViewById(R.id.checkBox_msg)).isChecked());

        assertPage(third, R.id.tv_click_txt, "隐私政策", "find/zhengce.html");
        assertPage(third, R.id.tv_click_user, "用户协议", "find/xieyi.html");
    }

    /**
     * Clicks a link, builds the web screen from the intent it started, and checks the toolbar
     * title and that the WebView shadow last loaded server.url() plus the page path.
     */
    private void assertPage(NotifyActivity notify, int link, String title, String page) throws Exception {
        notify.findViewById(link).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(notify).getNextStartedActivity()).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertEquals(server.url() + page, url);
        // The whole body is read before the contains check; the served HTML must hold a title
        // element with the same text as the toolbar.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
    }
}
