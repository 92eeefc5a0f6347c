/*
 * Robolectric tests of the topic list screen when its topics are merged with the server's and when
 * topics are unlocked with TIM. Before each test, topic 1 is stored locally, the user is set to
 * "3" and the screen opens. Setup then waits for the three topics to be merged in. Tests tap a
 * grid cell to bring up the unlock dialog, then check the database through stored(), the server's
 * record for player "3" and the screen's own list.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.TextView;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectTopic;

import java.util.ArrayList;

import logoapi.LogoApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.DialogUnlockTopicActive;
import vcm.sohastudio.doantu.ui.TopicListActivity;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest {
    LogoApiServer server;
    TopicListActivity topics;

    @Before
    public void setUp() {
        server = GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
        GameDevice.seedTopicOne();
        UserUtils.setUserId(GameDevice.app(), "3");
        topics = GameDevice.start(TopicListActivity.class, null);
        // Topic 1 is stored locally and the server adds two more, so a list of three means the
        // merge has finished.
        assertTrue(GameDevice.waitFor(() -> topics.arrTopicList.size() == 3));
    }

    /**
     * Reads through a new DataCache, so each call sees what the screen last wrote, not a cached
     * copy. Gives null if the topic is not stored.
     */
    private ObjectTopic stored(String topicId) {
        DataCache db = new DataCache(topics);
        db.open();
        ArrayList<ObjectTopic> all = db.topicList_getAll();
        db.close();
        for (ObjectTopic t : all) if (t.getTopicId().equals(topicId)) return t;
        return null;
    }

    /**
     * Position doubles as the row id in the click. pass(1) gives the dialog time to be added, so
     * that it can be looked up under the tag "DIALOG".
     */
    private DialogUnlockTopicActive tapTopic(int position) {
        GridView grid = (GridView) topics.findViewById(R.id.gv_topic_list);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        GameDevice.pass(1);
        return (DialogUnlockTopicActive) topics.getSupportFragmentManager().findFragmentByTag("DIALOG");
    }

    @Test
    public void serverTopicsAreMergedLockedExceptTheFirst() {
        // Of the merged topics, only topic 1 is unlocked; topics 2 and 3 come in locked.
        assertTrue(stored("1").isUnlock());
        assertFalse(stored("2").isUnlock());
        assertFalse(stored("3").isUnlock());
        assertEquals("1", topics.arrTopicList.get(0).getTopicId());
    }

    @Test
    public void unlockingWithEnoughTimMarksTheTopicAndSyncsUp() {
        DialogUnlockTopicActive dialog = tapTopic(1);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(GameDevice.waitFor(() -> stored("2").isUnlock()));
        assertTrue(GameDevice.waitFor(() -> server.player("3").played.containsKey("2")));
        // Unlocking topic 2 takes 15 TIM from the player's balance on the server.
        assertEquals(LogoApiServer.START_TIM - 15, server.player("3").tim);
        assertTrue(topics.arrTopicList.get(1).isUnlock());
    }

    @Test
    public void unlockingWithTooFewTimOnlyShowsAToast() {
        // 10 TIM is below the 15 an unlock costs, so the unlock must be refused.
        UserUtils.setCurrentTim(topics, 10);
        DialogUnlockTopicActive dialog = tapTopic(1);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        GameDevice.settle();
        assertEquals("Not enought TIM !", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("2").isUnlock());
        // A refused unlock leaves the server's balance as it was.
        assertEquals(LogoApiServer.START_TIM, server.player("3").tim);
    }

    @Test
    public void anUnlockDialogKeptThroughARotationStillUnlocksAndRefreshesTheList() {
        tapTopic(1);
        // recreate rebuilds the screen as a rotation would. The fragment manager brings the dialog
        // back, but the list has to load again.
        topics = GameDevice.recreate(topics);
        assertTrue(GameDevice.waitFor(() -> topics.arrTopicList.size() == 3));
        DialogUnlockTopicActive dialog = (DialogUnlockTopicActive) topics.getSupportFragmentManager().findFragmentByTag("DIALOG");
        // The restored dialog still names the topic at position 1, so it kept its topic across the
        // rebuild.
        assertEquals("Level 2: Animals", ((TextView) dialog.getView().findViewById(R.id.txt_message)).getText().toString());
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(GameDevice.waitFor(() -> topics.arrTopicList.get(1).isUnlock()));

        // The success message is rebuilt a second time to check that it too comes back under the
        // tag "Message".
        topics = GameDevice.recreate(topics);
        DialogFragment message = (DialogFragment) topics.getSupportFragmentManager().findFragmentByTag("Message");
        assertEquals("UNLOCK SUCCESSFUL", ((TextView) message.getView().findViewById(R.id.txt_title)).getText().toString());
        message.getView().findViewById(R.id.btn_ok).performClick();
        GameDevice.pass(1);
        assertFalse(message.isAdded());
    }
}
