package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectTopic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.QuizListActivity;

@RunWith(RobolectricTestRunner.class)
public class QuizListTest {

    @Before
    public void setUp() {
        GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
        UserUtils.setUserId(GameDevice.app(), "4");
    }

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
        topic.setTopicId("2");
        Intent intent = new Intent(GameDevice.app(), QuizListActivity.class).putExtra("topic", topic);
        QuizListActivity list = GameDevice.start(QuizListActivity.class, intent);
        assertTrue(GameDevice.waitFor(() -> storedQuizzes("2") == 14));
        GameDevice.settle();
        assertEquals(14, storedQuizzes("2"));
        assertEquals(14, list.arrQuizList.size());
    }
}
