package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import logoapi.LogoApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.DialogEnterReferalCode;
import vcm.sohastudio.doantu.ui.HomeGame;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    LogoApiServer server;

    @Before
    public void setUp() {
        server = GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
    }

    @Test
    public void homeTakesTheServersTimAndAsksANewPlayerForACode() {
        UserUtils.setUserId(GameDevice.app(), "5");
        HomeGame home = GameDevice.start(HomeGame.class, null);
        assertTrue(GameDevice.waitFor(() -> UserUtils.getCurrentTim(home) == LogoApiServer.START_TIM));
        GameDevice.pass(1);
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertTrue(dialog instanceof DialogEnterReferalCode);
        assertEquals(server.player("5").activeCode, UserUtils.getReferalCode(home));
    }
}
