package com.welnovel.deer.setting;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.presentation.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: its title, a link loads in the same view, back walks the history. */
public class WebViewTest extends BackendTestSupport {

    @Test
    public void linkLoadsInPlaceAndBackWalksHistory() throws Exception {
        String policy = server.url() + "find/zhengce.html";
        String agreement = server.url() + "find/xieyi.html";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), "隐私政策", policy)).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(policy, shadow.getLastLoadedUrl());
        // The host has no browser engine: each page loaded is entered in the history here.
        shadow.pushEntryToHistory(policy);

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, agreement));
        assertEquals(agreement, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(agreement);

        // Back on the page the user touched reaches the screen's key listener (the host's WebView hands keys to
        // no engine): it goes back a page, then leaves the key to the screen, which closes.
        Object listeners = field(View.class, "mListenerInfo").get(view);
        View.OnKeyListener keys = (View.OnKeyListener) field(listeners.getClass(), "mOnKeyListener").get(listeners);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(keys.onKey(view, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(keys.onKey(view, KeyEvent.KEYCODE_BACK, back));
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
