/*
 * Drives the Facebook features end to end against the local LogoApiServer. It covers first login
 * and linking, and a later login that adopts an existing account and pulls its played quizzes
 * down. It also covers a failed sync, the upload of played quizzes after a win, the referral post,
 * and a login the server cannot answer. The fb.* system properties set the profile the login
 * yields, and AsyncFacebookRunner.POSTS records what was posted. Each test checks preferences, the
 * database, the server's player record and the screens that open.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import logoapi.LogoApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.HomeGame;
import vcm.sohastudio.doantu.ui.MainActivity;
import vcm.sohastudio.doantu.ui.PostStatusActivity;
import vcm.sohastudio.doantu.ui.SanTimActivity;
import vcm.sohastudio.doantu.ui.SplashGame;
import vcm.sohastudio.doantu.ui.UserInfoActivity;
import vcm.sohastudio.doantu.ui.customview.SuggestionItem;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    static final String FB_ID = "100000000000042";
    LogoApiServer server;

    @Before
    public void setUp() {
        // Each test gets a server with no players, and GameDevice forgets earlier activities, so
        // no state from another test is seen.
        server = GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
        System.setProperty("fb.id", FB_ID);
        System.setProperty("fb.name", "Lan Tran");
        System.setProperty("fb.email", "lan@example.com");
        // Cleared so the share test's count of one covers only its own post.
        AsyncFacebookRunner.POSTS.clear();
    }

    @After
    public void tearDown() {
        // System properties are process-wide, so they are removed to keep this profile out of
        // other test classes.
        System.clearProperty("fb.id");
        System.clearProperty("fb.name");
        System.clearProperty("fb.email");
    }

    private static View loginButton(Activity home) {
        return home.findViewById(R.id.btn_login_facebook);
    }

    /** Home opened by device id with a known player, its server answers in. */
    private HomeGame home(String userId) {
        UserUtils.setUserId(GameDevice.app(), userId);
        HomeGame home = GameDevice.start(HomeGame.class, null);
        // A TIM above zero shows that the server's answer for this player has been applied;
        // waitFor gives up after ten seconds.
        assertTrue(GameDevice.waitFor(() -> UserUtils.getCurrentTim(home) > 0));
        return home;
    }

    private static List<ObjectQuiz> storedQuizzes() {
        DataCache db = new DataCache(GameDevice.app());
        db.open();
        ArrayList<ObjectQuiz> quizzes = db.quizList_getAll("1");
        db.close();
        return quizzes;
    }

    @Test
    public void firstLoginStoresTheProfileRewardsAndOpensTheAccount() throws Exception {
        SplashGame splash = GameDevice.start(SplashGame.class, null);
        GameDevice.pass(3);
        Activity[] next = new Activity[1];
        // The one-element array lets the lambda hand back the activity it started, since a lambda
        // can only capture effectively final locals.
        assertTrue(GameDevice.waitFor(() -> (next[0] = GameDevice.startNext(splash)) != null));
        HomeGame home = (HomeGame) next[0];
        // Two seconds let home finish its first requests, so the local user id is there to look up
        // the server's record with.
        GameDevice.settle();
        String userId = UserUtils.getUserId(home);

        loginButton(home).performClick();
        assertTrue(GameDevice.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Message") != null));
        DialogFragment message = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Message");
        // The login shows its message in the "Message" dialog, which names the 15 TIM reward; the
        // server's player then holds START_TIM + FB_REWARD.
        assertTrue(((TextView) message.getView().findViewById(R.id.txt_message)).getText().toString().contains("15 TIM"));
        assertEquals("Lan Tran", UserUtils.getUserName(home));
        assertEquals(FB_ID, UserUtils.getFBId(home));
        assertEquals("http://127.0.0.1/fb/" + FB_ID + ".png", UserUtils.getFBIcon(home));
        assertEquals("lan@example.com", UserUtils.getFBEmail(home));
        assertEquals(FB_ID, server.player(userId).facebookId);
        assertEquals(LogoApiServer.START_TIM + LogoApiServer.FB_REWARD, server.player(userId).tim);

        // Confirming the message opens UserInfoActivity; the hidden button on a newly started
        // HomeGame shows the login state was stored, not just drawn.
        message.getView().findViewById(R.id.btn_ok).performClick();
        GameDevice.pass(1);
        assertTrue(GameDevice.startNext(home) instanceof UserInfoActivity);
        assertEquals(View.GONE, loginButton(home).getVisibility());
        assertFalse(GameDevice.progressShowing());
        assertEquals(View.GONE, loginButton(GameDevice.start(HomeGame.class, null)).getVisibility());
    }

    @Test
    public void firstLinkWithoutADeviceLoginStoresTheAccountsId() {
        // With an empty user id, home starts without a known player, yet the login must still
        // leave the server with a player carrying FB_ID.
        UserUtils.setUserId(GameDevice.app(), "");
        HomeGame home = GameDevice.start(HomeGame.class, null);
        GameDevice.settle();
        loginButton(home).performClick();
        assertTrue(GameDevice.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Message") != null));
        assertEquals(FB_ID, server.player(UserUtils.getUserId(home)).facebookId);
    }

    /** Another device's first Facebook login links the account to that device's player. */
    private String linkOnAnotherDevice() throws Exception {
        // Calls get_user directly with a second device id and the Facebook id, then reads user_id
        // from the reply; the \A delimiter makes Scanner return the whole body at once.
        try (InputStream in = new URL(server.url() + "?action=get_user&device_id=358240059999990&facebook_id="
                + FB_ID).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("user_id");
        }
    }

    @Test
    public void laterLoginTakesTheAccountsIdAndSyncsItsPlayedQuizzesDown() throws Exception {
        String linked = linkOnAnotherDevice();
        // Marks quiz 3 of topic 1 as played on the server only, so the later sync down has one
        // change to bring.
        server.player(linked).played.get("1").add("3");
        // Local id 9 differs from the linked account, so the login must replace it.
        HomeGame home = home("9");

        loginButton(home).performClick();
        Activity[] next = new Activity[1];
        assertTrue(GameDevice.waitFor(() -> (next[0] = GameDevice.startNext(home)) != null));
        assertTrue(next[0] instanceof UserInfoActivity);
        assertEquals(linked, UserUtils.getUserId(home));
        assertTrue(UserUtils.getIsLoginFB(home));
        assertEquals(View.GONE, loginButton(home).getVisibility());
        assertFalse(GameDevice.progressShowing());
        List<ObjectQuiz> quizzes = storedQuizzes();
        assertEquals(16, quizzes.size());
        // All 16 quizzes stay stored and only quiz 3 arrives as played; the quiz id is the failure
        // message.
        for (ObjectQuiz q : quizzes) assertEquals(q.getQuizId(), "3".equals(q.getQuizId()), q.isPlayed());
    }

    @Test
    public void aSyncDownThatFailsKeepsTheLocalProgressAndStillOpensTheAccount() throws Exception {
        GameDevice.seedTopicOne();
        DataCache db = new DataCache(GameDevice.app()).open();
        ObjectQuiz first = db.quizList_getAll("1").get(0);
        first.setPlayed(true);
        db.quizList_updateQuiz(first);
        db.close();
        String broken = "{\"status\":\"OK\",\"data\":[{\"topic_id\":\"2\",\"topic_name_en\":\"Animals\","
                + "\"topic_name_vi\":\"Animals\",\"Image\":\"\",\"lv_number\":\"2\",\"count\":14,"
                + "\"quiz_list\":[{\"quiz_id\":\"1\",\"quiz_name\":\"LION\"}]}]}";
        // The payload is refused, and the quiz marked played before stays played among the same 16
        // quizzes, so a rejected sync leaves local progress untouched.
        assertFalse(RequestUtils.saveDataSyncToDatabase(GameDevice.app(), broken));
        List<ObjectQuiz> quizzes = storedQuizzes();
        assertEquals(16, quizzes.size());
        assertTrue(quizzes.get(0).isPlayed());

        HomeGame home = home("5");
        // With the server stopped, syncDataDown must still open the account screen and close its
        // progress dialog.
        GameDevice.serverDown();
        home.syncDataDown();
        Activity[] next = new Activity[1];
        assertTrue(GameDevice.waitFor(() -> (next[0] = GameDevice.startNext(home)) != null));
        assertTrue(next[0] instanceof UserInfoActivity);
        assertFalse(GameDevice.progressShowing());
    }

    @Test
    public void winOfALoggedInPlayerSyncsPlayedQuizzesUp() {
        GameDevice.seedTopicOne();
        UserUtils.setUserId(GameDevice.app(), "5");
        UserUtils.setIsLoginFB(GameDevice.app(), true);
        DataCache db = new DataCache(GameDevice.app());
        db.open();
        ObjectTopic topic = db.topicList_getAll().get(0);
        ObjectQuiz quiz = null;
        for (ObjectQuiz q : db.quizList_getAll("1")) {
            if ("1".equals(q.getQuizId())) quiz = q;
            if ("2".equals(q.getQuizId())) { // played earlier, before the login
                q.setPlayed(true);
                db.quizList_updateQuiz(q);
            }
        }
        db.close();
        // Quiz 1 is opened with its topic so the board can be typed; quiz 2, played before the
        // login, must reach the server along with it.
        Intent intent = new Intent(GameDevice.app(), MainActivity.class).putExtra("quiz", quiz).putExtra("topic", topic);
        MainActivity main = GameDevice.start(MainActivity.class, intent);

        List<SuggestionItem> items = new ArrayList<>();
        collectItems(main.findViewById(R.id.suggest_board), items);
        // Each letter of WATER is typed by tapping a visible tile that shows it; the tapped tile
        // leaves the list, so a repeated letter would take a different tile.
        for (char c : "WATER".toCharArray()) {
            SuggestionItem item = null;
            for (SuggestionItem i : items) if (item == null && i.getText().toString().equals("" + c)) item = i;
            items.remove(item);
            item.performClick();
        }
        GameDevice.pass(1);
        // The null check comes first because the player record may not exist until the game has
        // contacted the server.
        assertTrue(GameDevice.waitFor(() -> server.player("5") != null
                && server.player("5").played.get("1").contains("1") && server.player("5").played.get("1").contains("2")));
    }

    private static void collectItems(View view, List<SuggestionItem> items) {
        // Hidden tiles are skipped, so only tiles a player could tap are collected; the walk
        // descends through every nested group.
        if (view instanceof SuggestionItem && view.getVisibility() == View.VISIBLE) items.add((SuggestionItem) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectItems(((ViewGroup) view).getChildAt(i), items);
        }
    }

    @Test
    public void theShareDialogsFacebookButtonPostsTheReferralCode() throws Exception {
        HomeGame home = home("5");
        // Goes from home to SanTimActivity, then to its share dialog, whose Facebook button starts
        // PostStatusActivity.
        home.findViewById(R.id.btn_san_tim).performClick();
        SanTimActivity sanTim = (SanTimActivity) GameDevice.startNext(home);
        sanTim.findViewById(R.id.txt_chia_se_ma_gioi_thieu).performClick();
        GameDevice.pass(1);
        DialogFragment share = (DialogFragment) sanTim.getSupportFragmentManager().findFragmentByTag("Dialog_ShareReferalCode");
        share.getView().findViewById(R.id.btn_facebook).performClick();
        PostStatusActivity post = (PostStatusActivity) GameDevice.startNext(sanTim);

        assertTrue(GameDevice.waitFor(() -> post.isFinishing()));
        assertEquals("Posted to Facebook !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AsyncFacebookRunner.POSTS.size());
        assertEquals("me/feed", AsyncFacebookRunner.POSTS.get(0).path);
        String text = AsyncFacebookRunner.POSTS.get(0).params.getString("message");
        // The posted text carries the server's active code for player 5, in the English wording.
        assertTrue(text, text.contains("Enter this code " + server.player("5").activeCode + " after install"));
    }

    @Test
    public void aLoginTheServerCannotAnswerShowsAToastAndKeepsTheButton() throws Exception {
        HomeGame home = home("5");
        // The server is stopped before the tap, so the login reaches no server: a toast reads
        // "Login fail", the button stays, nothing opens, and a new home still offers the login.
        GameDevice.serverDown();
        loginButton(home).performClick();
        assertTrue(GameDevice.waitFor(() -> "Login fail".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, loginButton(home).getVisibility());
        assertFalse(UserUtils.getIsLoginFB(home));
        assertFalse(GameDevice.progressShowing());
        assertNull(GameDevice.startNext(home));
        assertEquals(View.VISIBLE, loginButton(GameDevice.start(HomeGame.class, null)).getVisibility());
    }
}
