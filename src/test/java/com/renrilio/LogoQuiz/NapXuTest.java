/*
 * Drives the top-up screen through a Robolectric WebView. setUp starts the screen for user 6 with
 * a link extra and checks that this link is the first page loaded. reach then acts as the WebView
 * reporting a finished page, so the screen's client reacts to each URL. One test follows a card
 * result to the logged add-coin answer and a reload of the link. The other follows an SMS page to
 * a confirmation dialog and then a messaging intent.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.NapXu;

/** Job 13: the top-up screen, started by another app with a "link" extra. */
@RunWith(RobolectricTestRunner.class)
public class NapXuTest {
    static final String LINK = "http://pay.example/napxu";
    NapXu screen;
    WebView page;

    @Before
    public void setUp() {
        GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
        UserUtils.setUserId(GameDevice.app(), "6");
        // The explicit class name plus the link extra launch the screen as another app would, and
        // the assertion after start confirms that exactly this link was loaded.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(GameDevice.app(), NapXu.class.getName())
                .putExtra("link", LINK);
        screen = GameDevice.start(NapXu.class, intent);
        page = screen.findViewById(R.id.mWebNapXu);
        assertEquals(LINK, shadowOf(page).getLastLoadedUrl());
    }

    /** The page moves to url and finishes loading it, as the WebView would tell its client. */
    private void reach(String url) {
        page.loadUrl(url);
        // Robolectric's WebView renders no real page, so onPageFinished is called by hand; without
        // this call the screen's client never sees the URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    @Test
    public void aCardResultSendsTheCheckedAddCoinRequestAndReloads() {
        reach(LINK + "/card?transid=TX42&amount=20000");
        // The card URL carries transid TX42 and amount 20000. Waiting until LINK is the last
        // loaded URL again marks the request as answered.
        assertTrue(GameDevice.waitFor(() -> LINK.equals(shadowOf(page).getLastLoadedUrl())));
        // The answer is the last entry logged under the tag "4pics". It must hold status unpaid,
        // transid TX42 and the uid 6 set in setUp.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("4pics");
        String answer = logs.get(logs.size() - 1).msg;
        assertTrue(answer, answer.startsWith("Context: {") && answer.contains("\"status\":\"unpaid\""));
        assertTrue(answer, answer.contains("\"transid\":\"TX42\"") && answer.contains("\"uid\":\"6\""));
    }

    @Test
    public void anSmsPageAsksThenOpensTheMessagingApp() {
        reach(LINK + "/AddScoinSMS?syntax=NAP%20LQ%206&code=8785");
        // Nothing may start before the player agrees. The dialog shows the syntax decoded from
        // NAP%20LQ%206.
        assertNull(shadowOf(GameDevice.app()).peekNextStartedActivity());
        assertEquals("Send SMS \"NAP LQ 6\" to 8785?", shadowOf(GameDevice.notice()).getMessage().toString());
        GameDevice.notice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameDevice.pass(1);
        // The messaging intent is read only after the positive button and one pass.
        Intent sms = shadowOf(GameDevice.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:8785", sms.getDataString());
        assertEquals("NAP LQ 6", sms.getStringExtra("sms_body"));
    }
}
