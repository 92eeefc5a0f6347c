/*
 * Robolectric tests of the account screen. Player "9" is set up on the local server and on the
 * device, and the database holds progress for each topic. The checks cover the figures the screen
 * shows, the buttons it has, and the friend reward it reports. ask() sends raw HTTP requests to
 * the server the way another client would, so server state can change without going through the
 * game. open() starts the screen, and text() reads the label with a given id.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;

import java.io.InputStream;
import java.net.URL;

import logoapi.LogoApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.DialogDoiTim;
import vcm.sohastudio.doantu.ui.DialogSendReferalCode;
import vcm.sohastudio.doantu.ui.SanTimActivity;
import vcm.sohastudio.doantu.ui.UserInfoActivity;

/** Job 9: the account screen as Home's Account button opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /**
     * The user id the whole class signs in as, both on the device and in every server request.
     */
    static final String ME = "9";
    LogoApiServer server;

    @Before
    public void setUp() throws Exception {
        server = GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
        UserUtils.setUserId(GameDevice.app(), ME);
        // A first get_user_info request for ME goes to the server before any test reads or changes
        // server.player(ME).
        ask("action=get_user_info&user_id=" + ME);
    }

    /** A request to the server stand-in as another copy of the game would send it. */
    private static void ask(String query) throws Exception {
        try (InputStream in = new URL(RequestUtils.BASE_URL + "?" + query).openStream()) {
            // The reply is read to the end so that the request has fully finished before the
            // method returns.
            in.readAllBytes();
        }
    }

    private UserInfoActivity open() {
        return GameDevice.start(UserInfoActivity.class, new Intent(GameDevice.app(), UserInfoActivity.class));
    }

    private static String text(UserInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Adds a topic with the given number of quizzes, the first played ones marked played. */
    private static void addTopic(DataCache db, String id, boolean unlocked, int quizzes, int played) {
        ObjectTopic topic = new ObjectTopic();
        topic.setTopicId(id);
        topic.setUnlock(unlocked);
        topic.setNumberQuizTotal(quizzes);
        db.topicList_add(topic);
        for (int i = 1; i <= quizzes; i++) {
            ObjectQuiz quiz = new ObjectQuiz();
            quiz.setTopicId(id);
            // Quiz ids are the topic id, then "0", then the number, e.g. topic "2", quiz 3 gives
            // "203".
            quiz.setQuizId(id + "0" + i);
            // The first played quizzes are marked played, e.g. quizzes=4 and played=2 mark 201 and
            // 202 played and leave 203 and 204 unplayed.
            quiz.setPlayed(i <= played);
            db.quizList_addQuiz(quiz);
        }
    }

    @Test
    public void theAccountShowsTheServersFiguresAndTheProgressInTheDatabase() throws Exception {
        server.player(ME).star = 12;
        server.player(ME).earnedStar = 30;
        GameDevice.seedTopicOne();
        DataCache db = new DataCache(GameDevice.app());
        db.open();
        for (ObjectQuiz quiz : db.quizList_getAll("1")) {
            // This assumes topic 1's quiz ids are plain numbers; ids 1 to 5 come out played, the
            // rest unplayed.
            quiz.setPlayed(Integer.parseInt(quiz.getQuizId()) <= 5);
            db.quizList_updateQuiz(quiz);
        }
        addTopic(db, "2", true, 4, 2);
        addTopic(db, "3", false, 4, 0);
        db.close();

        UserInfoActivity screen = open();
        // Waiting for the star count from the server shows that the server's answer has reached
        // the screen.
        assertTrue(GameDevice.waitFor(() -> text(screen, R.id.txt_star_number).equals("12")));
        assertEquals("Android_" + GameDevice.DEVICE_ID, text(screen, R.id.txt_user_name));
        assertEquals("20", text(screen, R.id.txt_tim_number));
        assertEquals("20", text(screen, R.id.txt_current_coin));
        assertEquals("30", text(screen, R.id.txt_earned_star_number));
        // 7 of the 20 quizzes in unlocked topics, 2 of 3 topics
        assertEquals("7", text(screen, R.id.txt_quiz_passed_number));
        // Topic 1 has 16 quizzes and topic 2 has 4, so 20 in all; 7 / 20 = 0.35, shown as "35%".
        assertEquals("35%", text(screen, R.id.txt_quiz_passed_percent));
        assertEquals("2", text(screen, R.id.txt_level_unlock_number));
        // 2 / 3 is 66.67%, yet the screen shows "66%", so the percent is truncated, not rounded.
        assertEquals("66%", text(screen, R.id.txt_level_unlock_percent));

        screen.findViewById(R.id.txt_chia_se_ma_gioi_thieu).performClick();
        screen.findViewById(R.id.txt_doi_tim).performClick();
        GameDevice.pass(1);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("Dialog_ShareReferalCode") instanceof DialogSendReferalCode);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("Dialog_EnterReferalCode") instanceof DialogDoiTim);
        screen.findViewById(R.id.btn_get_tim).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SanTimActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFriendsRewardIsToldOnce() throws Exception {
        // Player 77 enters ME's active code on the server, which gives ME a friend reward waiting
        // to be reported.
        ask("action=check_active_code&user_id=77&active_code=" + server.player(ME).activeCode);
        UserUtils.setUserName(GameDevice.app(), "Lan Nguyen"); // as the Facebook login stores it

        UserInfoActivity screen = open();
        assertTrue(GameDevice.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Message") != null));
        GameDevice.pass(1);
        Fragment message = screen.getSupportFragmentManager().findFragmentByTag("Message");
        assertEquals("You've got 15 TIM from your friends entered the right code.",
                ((TextView) message.getView().findViewById(R.id.txt_message)).getText().toString());
        // The 15 TIM reward on top of the 20 shown before gives 35.
        assertEquals("35", text(screen, R.id.txt_tim_number));
        assertEquals("Lan Nguyen", text(screen, R.id.txt_user_name));
        // After the screen has reported the reward, the server's friend count for ME goes back to
        // 0, so the reward is not reported twice.
        assertTrue(GameDevice.waitFor(() -> server.player(ME).friendActived == 0));

        UserInfoActivity again = open();
        assertTrue(GameDevice.waitFor(() -> text(again, R.id.txt_tim_number).equals("35")));
        GameDevice.settle();
        // A second opening shows the same balance but no "Message", since the reward was cleared
        // on the server.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Message"));
    }
}
