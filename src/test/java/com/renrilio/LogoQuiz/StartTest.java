/*
 * Robolectric tests of how the game's splash screen starts up against the local LogoApiServer.
 * Each test starts from a fresh server and device; the tests then differ by network state and by
 * whether the splash is left running. Offline, the splash fills the database with one topic and
 * shows a notice that has to be accepted before Home opens. Online, it signs the device in and
 * opens Home. Left early, it opens nothing.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectTopic;

import java.util.ArrayList;

import logoapi.LogoApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.HomeGame;
import vcm.sohastudio.doantu.ui.SplashGame;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    LogoApiServer server;

    @Before
    public void setUp() {
        server = GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
    }

    @Test
    public void firstStartOfflineSeedsTopicOneAndReachesHomeThroughTheNotice() throws Exception {
        // Without a connection the splash has to fall back on the local copy of topic 1 instead of
        // asking the server.
        GameDevice.offline();
        SplashGame splash = GameDevice.start(SplashGame.class, null);
        GameDevice.pass(3);
        assertTrue(GameDevice.waitFor(() -> GameDevice.notice() != null));

        // The splash has already written the database at this point, so a fresh DataCache opened
        // on the same context reads that same data.
        DataCache db = new DataCache(splash);
        db.open();
        ArrayList<ObjectTopic> topics = db.topicList_getAll();
        int quizzes = db.quizList_getAll("1").size();
        db.close();
        assertEquals(1, topics.size());
        assertEquals("1", topics.get(0).getTopicId());
        // Topic 1 comes with exactly 16 quizzes.
        assertEquals(16, quizzes);

        // Until the positive button is pressed the splash stays put; pressing it is what lets it
        // go on to Home.
        GameDevice.notice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameDevice.pass(1);
        assertTrue(GameDevice.startNext(splash) instanceof HomeGame);
    }

    @Test
    public void firstStartOnlineLogsInByDeviceIdAndOpensHome() throws Exception {
        SplashGame splash = GameDevice.start(SplashGame.class, null);
        GameDevice.pass(3);
        Activity[] next = new Activity[1];
        // A lambda cannot assign a local variable, so the started screen is kept in a one-element
        // array.
        assertTrue(GameDevice.waitFor(() -> (next[0] = GameDevice.startNext(splash)) != null));
        assertTrue(next[0] instanceof HomeGame);
        String userId = UserUtils.getUserId(splash);
        // The user id the game saved must be one the server knows, and the server's record for it
        // holds this device's id.
        assertEquals(GameDevice.DEVICE_ID, server.player(userId).deviceId);
    }

    @Test
    public void leavingTheSplashBeforeItEndsOpensNothing() throws Exception {
        // A controller is used here so that the splash can be paused, stopped and destroyed by
        // hand.
        ActivityController<SplashGame> controller = Robolectric.buildActivity(SplashGame.class).setup();
        SplashGame splash = controller.get();
        GameDevice.pass(1);
        splash.onBackPressed();
        controller.pause().stop().destroy();
        // By now the splash's delay would have run out, had the splash stayed open.
        GameDevice.pass(3);
        GameDevice.settle();
        assertNull(GameDevice.startNext(splash));
    }
}
