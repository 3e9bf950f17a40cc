/*
 * Tests for the look tab, run against a real backend. Each test registers users, signs one in and
 * hosts a LookFragment, then drives its cards and dialogs. Results are checked in three places:
 * the presenter's adapter, the fragment's views, and the recipient's message page fetched through
 * RemoteRepository. Both tests wait for the presenter's adapter to exist before touching any card.
 * The static helper cardOf finds a card by user id.
 */
package com.welnovel.deer.look;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.LookBean;
import com.welnovel.deer.data.bean.MessageDetail;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.home.look.LookFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.data.remote.RemoteRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The look tab: cards of nearby people, asking for WeChat with a greeting, the default greeting. */
public class LookTest extends BackendTestSupport {

    @Test
    public void cardsPageInAndAskForWeChat() throws Exception {
        UserInfo me = registerUser("13700000000", "看客", "1");
        // Eleven neighbours are registered, from "13700000001" to "13700000011", so the first page
        // of 10 cards leaves exactly one card for the second page.
        for (int i = 1; i <= 11; i++) {
            registerUser(String.valueOf(13700000000L + i), "邻居" + i, "0");
        }
        signIn(me, "13700000000");
        LookFragment look = new LookFragment();
        host(look);

        // the first-run guide: two steps, each skipped
        Dialog guide = ShadowDialog.getShownDialogs().get(0);
        // The guide shows one dialog per step: the first skip is clicked on the first shown
        // dialog, the second on whichever dialog opened next.
        guide.findViewById(R.id.tv_skip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_skip).performClick();
        assertEquals(View.GONE, look.constGuide.getVisibility());

        waitUntil(() -> look.presenter.lookAdapter != null);
        assertEquals(10, look.presenter.lookAdapter.getData().size());
        // The top card's details belong to the last neighbour registered, so the newest user comes
        // first.
        assertEquals("邻居11", look.tv_username.getText().toString());
        // Scrolling to the last of the 10 cards and then 500px further down reaches the end of the
        // list, which loads the second page with the eleventh card.
        look.recyclerView.scrollToPosition(9);
        waitUntil(() -> true);
        look.recyclerView.scrollBy(0, 500);
        waitUntil(() -> look.presenter.lookAdapter.getData().size() == 11);

        look.recyclerView.smoothScrollToPosition(3); // the card that snaps in shows its details
        // Two seconds of main-looper time let the smooth scroll finish and the snapped card update
        // the header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(look.presenter.lookAdapter.getData().get(3).nickname, look.tv_username.getText().toString());
        look.recyclerView.scrollToPosition(0);
        waitUntil(() -> true);
        // The card is captured before applying, because a successful request removes it from the
        // adapter and the wait below looks for that.
        LookBean first = look.presenter.lookAdapter.getData().get(0);
        look.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_apply).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_new_msg)).setText("你好，交个朋友");
        ask.findViewById(R.id.button_right).performClick();
        waitUntil(() -> !look.presenter.lookAdapter.getData().contains(first));
        assertEquals("消息已送达", ShadowToast.getTextOfLatestToast());

        // The recipient's side: page 1 of their messages, 20 per page, must start with the
        // viewer's nickname and the typed greeting.
        List<MessageDetail> theirs = RemoteRepository.getInstance().getMessageDetailPage(first.uid, 1, 20).toBlocking().first().DataList;
        assertEquals("看客", theirs.get(0).nickname);
        assertEquals("你好，交个朋友", theirs.get(0).content);
    }

    @Test
    public void defaultGreetingIsCheckedThenSentWithoutAsking() throws Exception {
        UserInfo me = registerUser("13710000000", "常客", "1");
        UserInfo near = registerUser("13710000001", "近邻", "0");
        signIn(me, "13710000000");
        LookFragment look = new LookFragment();
        host(look);
        waitUntil(() -> look.presenter.lookAdapter != null);

        look.icAdd.performClick();
        Dialog greeting = ShadowDialog.getLatestDialog();
        EditText text = greeting.findViewById(R.id.edit_new_msg);
        CheckBox asDefault = greeting.findViewById(R.id.checkbox_default_input);
        // A text with a banned word: ticking "default" is undone, and a toast names the word.
        text.setText("一起去赌博吗");
        asDefault.setChecked(true);
        waitUntil(() -> !asDefault.isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("违规词“赌博”"));
        text.setText("周末一起爬山吗");
        asDefault.setChecked(true);
        // An accepted text keeps the box ticked once the presenter's dialog closes.
        waitUntil(() -> !look.presenter.dialog.isShowing());
        assertTrue(asDefault.isChecked());
        greeting.findViewById(R.id.button_right).performClick();

        // The neighbour's card is looked up by uid, so the test does not depend on card order.
        int at = look.presenter.lookAdapter.getData().indexOf(cardOf(look, near.userInfo.uId));
        look.recyclerView.scrollToPosition(at);
        waitUntil(() -> true);
        look.recyclerView.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.btn_apply).performClick();
        // With a default greeting set, applying sends it directly and no ask dialog is created on
        // the fragment.
        assertNull(look.dialog);
        waitUntil(() -> cardOf(look, near.userInfo.uId) == null);
        assertEquals("周末一起爬山吗", RemoteRepository.getInstance()
                .getMessageDetailPage(near.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).content);
    }

    /**
     * Linear scan of the adapter's cards; returns the first card with the uid, or null when no
     * card matches, which is how a removed card is detected.
     */
    static LookBean cardOf(LookFragment look, long uid) {
        for (LookBean card : look.presenter.lookAdapter.getData()) {
            if (card.uid == uid) {
                return card;
            }
        }
        return null;
    }
}
