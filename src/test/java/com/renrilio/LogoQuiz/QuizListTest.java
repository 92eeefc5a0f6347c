/*
 * Tests the quiz list screen for user 4. One test opens a topic known only by id 2 and waits until
 * its quizzes arrive from the server and are stored. The other works offline on the seeded topic
 * one. Quiz counts are read straight from DataCache, and grid rows are built through the adapter
 * to check the played mark, the level stars and the TIM icon. A row click must start the play
 * screen with the chosen quiz and topic.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.MainActivity;
import vcm.sohastudio.doantu.ui.QuizListActivity;

@RunWith(RobolectricTestRunner.class)
public class QuizListTest {

    @Before
    public void setUp() {
        GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
        UserUtils.setUserId(GameDevice.app(), "4");
    }

    /**
     * The cache is opened and closed on each call, so each poll sees the rows stored so far.
     */
    private int storedQuizzes(String topicId) {
        DataCache db = new DataCache(GameDevice.app());
        db.open();
        int n = db.quizList_getAll(topicId).size();
        db.close();
        return n;
    }

    @Test
    public void serverPagesOfATopicAreStoredAndListed() {
        ObjectTopic topic = new ObjectTopic();
        // The test gives the screen nothing but the topic id.
        topic.setTopicId("2");
        Intent intent = new Intent(GameDevice.app(), QuizListActivity.class).putExtra("topic", topic);
        QuizListActivity list = GameDevice.start(QuizListActivity.class, intent);
        // After the wait and a settle, the count must still be 14, so no later page adds more, and
        // the screen's own list must match.
        assertTrue(GameDevice.waitFor(() -> storedQuizzes("2") == 14));
        GameDevice.settle();
        assertEquals(14, storedQuizzes("2"));
        assertEquals(14, list.arrQuizList.size());
    }

    @Test
    public void rowsShowTheLevelAndThePlayedMarkAndATapPlays() {
        // Offline, only the seeded topic one is listed.
        GameDevice.offline();
        GameDevice.seedTopicOne();
        DataCache db = new DataCache(GameDevice.app());
        db.open();
        // The first quiz of topic one is marked played, so its row must show the done mark.
        ObjectQuiz played = db.quizList_getAll("1").get(0);
        played.setPlayed(true);
        db.quizList_updateQuiz(played);
        ObjectTopic topic = db.topicList_getAll().get(0);
        db.close();
        Intent intent = new Intent(GameDevice.app(), QuizListActivity.class).putExtra("topic", topic);
        QuizListActivity list = GameDevice.start(QuizListActivity.class, intent);
        GridView grid = (GridView) list.findViewById(R.id.gv_quiz_list);

        // A null convertView makes the adapter build a fresh row for position 0.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_is_done).getVisibility());
        // This level-1 row shows the first star and hides the second.
        assertEquals(View.VISIBLE, first.findViewById(R.id.star_1).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.star_2).getVisibility());
        // Position 12 holds quiz 13, a level-4 quiz. It has no played mark and no stars, and shows
        // the TIM icon instead.
        View levelFour = grid.getAdapter().getView(12, null, grid);
        assertEquals(4, list.arrQuizList.get(12).getQuizLevel().intValue());
        assertEquals(View.GONE, levelFour.findViewById(R.id.img_is_done).getVisibility());
        assertEquals(View.GONE, levelFour.findViewById(R.id.star_1).getVisibility());
        assertEquals(View.VISIBLE, levelFour.findViewById(R.id.tim).getVisibility());

        // Clicking position 12 must start MainActivity with quiz 13 and topic 1.
        grid.performItemClick(levelFour, 12, 12);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("13", ((ObjectQuiz) play.getSerializableExtra("quiz")).getQuizId());
        assertEquals("1", ((ObjectTopic) play.getSerializableExtra("topic")).getTopicId());
    }
}
