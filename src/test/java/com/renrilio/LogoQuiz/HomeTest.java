/*
 * Checks the home screen against the local LogoApiServer or with no network. A known player's TIM
 * and referral code come from the server, and a new player is asked for a code. An unknown player
 * leaves no spinner. Each button opens its screen, and back asks before quitting. The settings
 * toggles persist and drive later screens, and each tap sound's player is released after it plays.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import logoapi.LogoApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.DialogEnterReferalCode;
import vcm.sohastudio.doantu.ui.DialogExit;
import vcm.sohastudio.doantu.ui.HomeGame;
import vcm.sohastudio.doantu.ui.SanTimActivity;
import vcm.sohastudio.doantu.ui.SettingDialog;
import vcm.sohastudio.doantu.ui.TopicListActivity;
import vcm.sohastudio.doantu.ui.UserInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    LogoApiServer server;

    @Before
    public void setUp() {
        // Starts each test with an empty server and the fixed device id.
        server = GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
    }

    @Test
    public void homeTakesTheServersTimAndAsksANewPlayerForACode() {
        UserUtils.setUserId(GameDevice.app(), "5");
        HomeGame home = GameDevice.start(HomeGame.class, null);
        // The stored TIM reaching START_TIM shows that the server's record for player 5 was
        // applied.
        assertTrue(GameDevice.waitFor(() -> UserUtils.getCurrentTim(home) == LogoApiServer.START_TIM));
        // One second lets the referral-code dialog appear under the tag "Dialog"; the code stored
        // locally must be the server's active code.
        GameDevice.pass(1);
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertTrue(dialog instanceof DialogEnterReferalCode);
        assertEquals(server.player("5").activeCode, UserUtils.getReferalCode(home));
    }

    @Test
    public void aPlayerTheServerDoesNotKnowLeavesNoSpinnerOnHome() {
        // An empty id is a player the server does not know; after two seconds of requests, no
        // progress dialog may remain.
        UserUtils.setUserId(GameDevice.app(), "");
        GameDevice.start(HomeGame.class, null);
        GameDevice.settle();
        assertFalse(GameDevice.progressShowing());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what that click
     * started, and null means the click started nothing.
     */
    private Class<?> opened(HomeGame home, int buttonId) {
        home.findViewById(buttonId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackAsksBeforeQuitting() {
        // Offline, home hides the Facebook login button.
        GameDevice.offline();
        HomeGame home = GameDevice.start(HomeGame.class, null);
        assertEquals(View.GONE, home.findViewById(R.id.btn_login_facebook).getVisibility());
        assertEquals(TopicListActivity.class, opened(home, R.id.btn_play));
        assertEquals(UserInfoActivity.class, opened(home, R.id.btn_tai_khoan));
        assertEquals(SanTimActivity.class, opened(home, R.id.btn_san_tim));
        home.findViewById(R.id.btn_setting).performClick();
        GameDevice.pass(1);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Setting") instanceof SettingDialog);

        // Back shows DialogExit rather than closing; its rate button opens the store page by the
        // package id, and cancel removes the dialog with home still running.
        home.onBackPressed();
        GameDevice.pass(1);
        DialogExit exit = (DialogExit) home.getSupportFragmentManager().findFragmentByTag("DialogExit");
        exit.getView().findViewById(R.id.btn_rate_us).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getData().toString().endsWith("id=com.renrilio.LogoQuiz"));
        exit.getView().findViewById(R.id.btn_cancel).performClick();
        GameDevice.pass(1);
        assertFalse(exit.isAdded());
        assertFalse(home.isFinishing());

        // A second back shows the dialog again, and its OK button is what finishes home.
        home.onBackPressed();
        GameDevice.pass(1);
        exit = (DialogExit) home.getSupportFragmentManager().findFragmentByTag("DialogExit");
        exit.getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsAreRememberedAndLaterScreensFollowTheLanguage() {
        GameDevice.offline();
        HomeGame home = GameDevice.start(HomeGame.class, null);
        home.findViewById(R.id.btn_setting).performClick();
        GameDevice.pass(1);
        SettingDialog setting = (SettingDialog) home.getSupportFragmentManager().findFragmentByTag("Setting");
        // One tap on each toggle switches English to Vietnamese and sound on to off; the dialog's
        // own title changes at once.
        setting.getView().findViewById(R.id.img_setting_language).performClick();
        setting.getView().findViewById(R.id.img_setting_sound).performClick();
        assertEquals("Cài đặt", ((TextView) setting.getView().findViewById(R.id.txt_title)).getText().toString());
        assertEquals("vi", MyMethod.getCurrentLanguageSetting(home));
        assertFalse(MyMethod.getSoundOn(home));

        // A screen started afterwards reads the stored language, so its title is Vietnamese too.
        TopicListActivity topics = GameDevice.start(TopicListActivity.class, null);
        assertEquals("Chọn thể loại", ((TextView) topics.findViewById(R.id.txt_title)).getText().toString());

        // A second tap returns both to English and on, which shows the images toggle rather than
        // set one value.
        setting.getView().findViewById(R.id.img_setting_language).performClick();
        setting.getView().findViewById(R.id.img_setting_sound).performClick();
        assertEquals("en", MyMethod.getCurrentLanguageSetting(home));
        assertTrue(MyMethod.getSoundOn(home));
    }

    @Test
    public void theSoundOfATapIsReleasedWhenItEnds() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the game makes, so the test can count one per tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        GameDevice.offline();
        HomeGame home = GameDevice.start(HomeGame.class, null);
        home.findViewById(R.id.btn_setting).performClick();
        home.findViewById(R.id.btn_setting).performClick();
        // GameDevice.prepare gives each sound a 100 ms duration, so one second is enough for both
        // to finish and be released.
        GameDevice.pass(1);
        assertEquals(2, players.size());
        // END is the state a released player is in.
        for (MediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
    }
}
