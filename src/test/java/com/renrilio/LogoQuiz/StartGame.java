package com.renrilio.LogoQuiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vcm.sohastudio.doantu.ui.SplashGame;

/**
 * The start, run by the README's start command and kept out of the default test run: the server
 * stand-in, the device's part, then SplashGame, time past the splash, and the screen it reaches printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        GameDevice.server();
        GameDevice.prepare(System.getProperty("device.id", GameDevice.DEVICE_ID));
        SplashGame splash = GameDevice.start(SplashGame.class, null);
        System.out.println(GameDevice.screen(splash));
        GameDevice.pass(3);
        Activity[] reached = new Activity[1];
        GameDevice.waitFor(() -> {
            AlertDialog notice = GameDevice.notice();
            if (notice != null) {
                System.out.println(GameDevice.screen(splash));
                notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            reached[0] = GameDevice.startNext(splash);
            return reached[0] != null;
        });
        GameDevice.settle();
        System.out.println(reached[0] == null ? "No screen reached" : GameDevice.screen(reached[0]));
    }
}
