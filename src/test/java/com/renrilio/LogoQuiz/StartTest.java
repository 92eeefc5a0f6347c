package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectTopic;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vcm.sohastudio.doantu.ui.HomeGame;
import vcm.sohastudio.doantu.ui.SplashGame;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        GameDevice.prepare(GameDevice.DEVICE_ID);
    }

    @Test
    public void firstStartOfflineSeedsTopicOneAndReachesHomeThroughTheNotice() throws Exception {
        GameDevice.offline();
        SplashGame splash = GameDevice.start(SplashGame.class, null);
        GameDevice.pass(3);
        assertTrue(GameDevice.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));

        DataCache db = new DataCache(splash);
        db.open();
        ArrayList<ObjectTopic> topics = db.topicList_getAll();
        int quizzes = db.quizList_getAll("1").size();
        db.close();
        assertEquals(1, topics.size());
        assertEquals("1", topics.get(0).getTopicId());
        assertEquals(16, quizzes);

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameDevice.pass(1);
        Activity next = GameDevice.startNext(splash);
        assertTrue(next instanceof HomeGame);
    }
}
