package com.welnovel.deer.look;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.presentation.home.look.LookFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A new user with nobody near (the first and only user of this backend) gets an empty look tab. */
public class NobodyNearTest extends BackendTestSupport {

    @Test
    public void emptyFirstPageShowsNoCard() throws Exception {
        signIn(registerUser("13720000000", "独行", "1"), "13720000000");
        LookFragment look = new LookFragment();
        host(look);
        waitUntil(() -> look.presenter.lookAdapter != null);
        assertEquals(0, look.recyclerView.getAdapter().getItemCount());
        assertEquals("", look.tv_username.getText().toString());
    }
}
