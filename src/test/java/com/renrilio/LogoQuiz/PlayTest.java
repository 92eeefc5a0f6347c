/*
 * Tests the play screen end to end against a LogoApiServer. setUp seeds topic one for user 7, and
 * play builds the intent from the stored quiz and topic as the quiz list would, then waits until
 * the server knows the player. Helpers walk the answer board and the suggestion board to read and
 * type letters. Quiz state is read back from DataCache, which is opened and closed for each read.
 * The job 6 tests cover right and wrong answers, the win board and a topic unlock; the job 7 tests
 * cover each help item, the board size, the sound item and sharing.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logoapi.LogoApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.DialogDoiTim;
import vcm.sohastudio.doantu.ui.FullDescriptionDialog;
import vcm.sohastudio.doantu.ui.MainActivity;
import vcm.sohastudio.doantu.ui.QuizListActivity;
import vcm.sohastudio.doantu.ui.TopicListActivity;
import vcm.sohastudio.doantu.ui.customview.SuggestionBoard;
import vcm.sohastudio.doantu.ui.customview.SuggestionItem;

/** The play screen (jobs 6 and 7), opened as QuizListActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    static final String USER = "7";
    /**
     * Every board cell must keep this text colour after a wrong answer, as the wrong-word test
     * checks cell by cell.
     */
    static final int NORMAL = Color.parseColor("#5b2803");
    LogoApiServer server;

    @Before
    public void setUp() {
        // Keeping the server lets tests set and read a player's star and TIM directly, bypassing
        // the screen.
        server = GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
        GameDevice.seedTopicOne();
        UserUtils.setUserId(GameDevice.app(), USER);
    }

    private static DataCache db() {
        // Each helper opens a fresh DataCache and closes it, so every read sees what the screen
        // has written so far.
        return new DataCache(GameDevice.app()).open();
    }

    private static ObjectQuiz quiz(String topicId, String quizId) {
        DataCache db = db();
        List<ObjectQuiz> quizzes = db.quizList_getQuizWithID(topicId, quizId);
        db.close();
        // Null when the topic has no quiz with that id; the server-topic test waits for a non-null
        // result.
        return quizzes.isEmpty() ? null : quizzes.get(0);
    }

    private static ObjectTopic topic(String topicId) {
        DataCache db = db();
        ObjectTopic found = null;
        // Scans all topics and keeps the last one with a matching id, or null if none matches.
        for (ObjectTopic t : db.topicList_getAll()) if (t.getTopicId().equals(topicId)) found = t;
        db.close();
        return found;
    }

    /** Topics "2" and "3" merged from the server, locked, as the topic list stores them. */
    private static void serverTopics() {
        TopicListActivity topics = GameDevice.start(TopicListActivity.class, null);
        // Topic one is seeded locally, so a list of three means the server's topics "2" and "3"
        // have been merged in.
        assertTrue(GameDevice.waitFor(() -> topics.arrTopicList.size() == 3));
    }

    /** Opens the quiz as QuizListActivity does and lets the server refresh the TIM. */
    private MainActivity play(String topicId, String quizId) {
        Intent intent = new Intent(GameDevice.app(), MainActivity.class)
                .putExtra("quiz", quiz(topicId, quizId)).putExtra("topic", topic(topicId));
        MainActivity main = GameDevice.start(MainActivity.class, intent);
        // A server record for USER shows the screen has asked about the player; settle then lets
        // the rest of the start-up work run.
        assertTrue(GameDevice.waitFor(() -> server.player(USER) != null));
        GameDevice.settle();
        return main;
    }

    private static <T> List<T> views(View v, Class<T> cls, List<T> out) {
        // Depth-first walk that collects matching views in layout order and does not look inside a
        // match; the board helpers rely on this left-to-right order.
        if (cls.isInstance(v)) out.add(cls.cast(v));
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    private static List<TextView> cells(MainActivity main) {
        return views(main.findViewById(R.id.answerboard), TextView.class, new ArrayList<>());
    }

    private static String board(MainActivity main) {
        StringBuilder sb = new StringBuilder();
        // Renders the answer board with _ for each empty cell, e.g. WAT_E once the fourth cell of
        // WATRE is cleared.
        for (TextView cell : cells(main)) sb.append(cell.getText().length() == 0 ? "_" : cell.getText());
        return sb.toString();
    }

    /** The letters of the suggestions a player can still tap, sorted. */
    private static String offered(MainActivity main) {
        StringBuilder sb = new StringBuilder();
        for (SuggestionItem s : offeredItems(main)) sb.append(s.getText());
        // Sorting makes comparisons ignore where each letter sits on the board.
        return sorted(sb.toString());
    }

    private static String sorted(String s) {
        char[] c = s.toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    private static List<SuggestionItem> offeredItems(MainActivity main) {
        List<SuggestionItem> out = new ArrayList<>();
        // A used suggestion stays in the tree but is no longer VISIBLE, so only visible ones count
        // as offered.
        for (SuggestionItem s : views(main.findViewById(R.id.suggest_board), SuggestionItem.class, new ArrayList<>()))
            if (s.getVisibility() == View.VISIBLE) out.add(s);
        return out;
    }

    private static void type(MainActivity main, String word) {
        // offeredItems is read again for each letter, and only the first match is clicked. A
        // repeated letter therefore takes the next suggestion once the earlier one is hidden.
        for (char c : word.toCharArray())
            for (SuggestionItem s : offeredItems(main))
                if (s.getText().toString().equals("" + c)) {
                    s.performClick();
                    break;
                }
        // One pass after the last click lets the screen react to the full word before the test
        // checks it.
        GameDevice.pass(1);
    }

    /** The last suggestion of a letter that the board holds more often than the word: one the word never takes. */
    private static SuggestionItem spare(MainActivity main, String word) {
        List<SuggestionItem> items = offeredItems(main);
        String letters = offered(main);
        // Scans from the end. split with limit -1 keeps trailing empties, so the piece count is
        // the letter's count plus one. For example, with two E's offered and one in the word, 3
        // pieces beat 2 and that E is returned. The method returns null when no letter is offered
        // more often than the word uses it.
        for (int i = items.size() - 1; i >= 0; i--) {
            String l = items.get(i).getText().toString();
            if (letters.split(l, -1).length > word.split(l, -1).length) return items.get(i);
        }
        return null;
    }

    private static void confirmHelp(MainActivity main, int item) {
        // A help item first asks for confirmation, and the positive button of the notice dialog
        // accepts it.
        main.findViewById(item).performClick();
        GameDevice.notice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static DialogFragment dialog(MainActivity main, String tag) {
        // The pass comes first, so a dialog shown just before the call can already be found by its
        // tag.
        GameDevice.pass(1);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean won(MainActivity main) {
        // A win needs both conditions: the win layout visible and the suggestion board not
        // visible.
        return main.findViewById(R.id.layout_win).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.suggest_board).getVisibility() != View.VISIBLE;
    }

    // Job 6

    @Test
    public void solvingAQuizByItsLettersSavesItAndTheServerAddsStarsEqualToItsLevel() {
        MainActivity main = play("1", "11");
        // Starting from 7 stars, solving quiz 11 must bring the total to 10, three more; 10 is
        // also what offers the exchange below.
        server.player(USER).star = 7;
        type(main, "MOJITO");
        assertTrue(quiz("1", "11").isPlayed());
        assertTrue(won(main));
        assertEquals("Congratulations", ((TextView) main.findViewById(R.id.txt_congratulation)).getText().toString());
        assertTrue(GameDevice.waitFor(() -> server.player(USER).star == 10));
        // Solving adds stars only; the TIM stays at its starting value.
        assertEquals(LogoApiServer.START_TIM, server.player(USER).tim);
        // a star total that is a multiple of 10 offers the exchange
        assertTrue(GameDevice.waitFor(() -> dialog(main, "DialogDoiTim") instanceof DialogDoiTim));
    }

    @Test
    public void aWrongWordGivesAToastKeepsItsLettersInTheNormalColourAndACellGivesItsLetterBack() {
        MainActivity main = play("1", "1");
        // WATRE is a wrong word for quiz 1. It stays on the board with a toast, and the quiz is
        // not marked played.
        type(main, "WATRE");
        assertEquals(main.getString(R.string.lblTraLoiSai_En), ShadowToast.getTextOfLatestToast());
        assertEquals("WATRE", board(main));
        for (TextView cell : cells(main)) assertEquals(NORMAL, cell.getCurrentTextColor());
        assertFalse(quiz("1", "1").isPlayed());
        String before = offered(main);
        // Clearing the fourth cell (index 3) must return R to the offered letters, so the sorted
        // set grows by exactly that R.
        cells(main).get(3).performClick();
        assertEquals("WAT_E", board(main));
        assertEquals(sorted(before + "R"), offered(main));
    }

    @Test
    public void theWinBoardOfAServerQuizShowsTheFullPictureItsButtonsWorkAndItReopensCompleted() {
        // Topic "2" must be stored locally before its quiz list and quiz can be opened.
        serverTopics();
        Intent list = new Intent(GameDevice.app(), QuizListActivity.class).putExtra("topic", topic("2"));
        GameDevice.start(QuizListActivity.class, list);
        // Quiz 14 of topic 2 appearing shows that the server pages of the topic are stored before
        // quiz 2 is played.
        assertTrue(GameDevice.waitFor(() -> quiz("2", "14") != null));
        MainActivity main = play("2", "2");
        type(main, "TIGER");
        assertTrue(won(main));
        ImageView full = (ImageView) main.findViewById(R.id.img_main_full);
        assertEquals(View.VISIBLE, full.getVisibility());
        // the stand-in serves pictures 64 px wide and full pictures 128 px wide
        assertTrue(GameDevice.waitFor(() -> full.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth() == 128));

        // "More" opens the description dialog, which must still show the same English description
        // after recreate.
        main.findViewById(R.id.txt_win_more).performClick();
        FullDescriptionDialog des = (FullDescriptionDialog) dialog(main, "TAG_DIALOG_DES");
        assertEquals(quiz("2", "2").getQuizDesEn(),
                ((TextView) des.getView().findViewById(R.id.txt_main_des)).getText().toString());
        // recreate hands back a new activity, so the dialog is looked up again in its fragment
        // manager.
        main = GameDevice.recreate(main);
        des = (FullDescriptionDialog) dialog(main, "TAG_DIALOG_DES");
        assertEquals(quiz("2", "2").getQuizDesEn(),
                ((TextView) des.getView().findViewById(R.id.txt_main_des)).getText().toString());
        des.dismiss();
        // Back must open quiz 1 and next quiz 3, the neighbours of quiz 2.
        main.findViewById(R.id.img_win_btn_back).performClick();
        assertEquals("1", ((ObjectQuiz) shadowOf(main).getNextStartedActivity().getSerializableExtra("quiz")).getQuizId());
        main.findViewById(R.id.img_win_btn_next).performClick();
        assertEquals("3", ((ObjectQuiz) shadowOf(main).getNextStartedActivity().getSerializableExtra("quiz")).getQuizId());

        // Reopening a solved quiz shows the win board marked Completed with the answer already on
        // the board.
        MainActivity again = play("2", "2");
        assertTrue(won(again));
        assertEquals("Completed", ((TextView) again.findViewById(R.id.txt_congratulation)).getText().toString());
        assertEquals("TIGER", board(again));
    }

    @Test
    public void theFifteenthSolvedQuizUnlocksTheNextTopicThroughTheServer() throws Exception {
        serverTopics();
        DataCache db = db();
        for (ObjectQuiz q : db.quizList_getAll("1")) {
            // Every quiz of topic one is marked played except 13, which the test then solves, and
            // 16, which stays unsolved.
            q.setPlayed(!q.getQuizId().equals("13") && !q.getQuizId().equals("16"));
            db.quizList_updateQuiz(q);
        }
        db.close();
        assertFalse(topic("2").isUnlock());

        MainActivity main = play("1", "13");
        type(main, "EGGNOG");
        // level 4: one TIM for the right answer, then two for the unlock
        assertTrue(GameDevice.waitFor(() -> topic("2").isUnlock()));
        assertEquals(LogoApiServer.START_TIM + 1 + 2, server.player(USER).tim);
        // The star total must read 0 once the unlock is done.
        assertEquals(0, server.player(USER).star);
        // The unlock popup is found once before recreate and again on the new activity, whose OK
        // button must open topic 2's quiz list.
        dialog(main, "TAG_POPUP_UNLOCK_SUCCESS");
        main = GameDevice.recreate(main);
        DialogFragment unlocked = dialog(main, "TAG_POPUP_UNLOCK_SUCCESS");
        unlocked.getView().findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuizListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", ((ObjectTopic) next.getSerializableExtra("topic")).getTopicId());
    }

    // Job 7

    @Test
    public void deletingTheExtraLettersLeavesTheAnswersLettersAndIsRemembered() {
        MainActivity main = play("1", "5");
        // The delete-letters help costs one TIM, checked on the server.
        confirmHelp(main, R.id.img_item_boom);
        assertTrue(GameDevice.waitFor(() -> server.player(USER).tim == LogoApiServer.START_TIM - 1));
        // Afterwards only the letters of SODA may remain offered.
        assertTrue(GameDevice.waitFor(() -> offered(main).equals(sorted("SODA"))));
        // The isShowFull flag stores the deletion, so reopening offers the same four letters.
        assertTrue(quiz("1", "5").isShowFull());

        MainActivity again = play("1", "5");
        assertEquals(sorted("SODA"), offered(again));
    }

    @Test
    public void openingOneLetterFillsTheTappedCellAndIsReplayedOnReopening() {
        MainActivity main = play("1", "6");
        // Open-one costs five TIM and shows a guide until a cell is tapped.
        confirmHelp(main, R.id.img_item_open_one);
        View guide = main.findViewById(R.id.img_guide);
        assertTrue(GameDevice.waitFor(() -> guide.getVisibility() == View.VISIBLE));
        assertEquals(LogoApiServer.START_TIM - 5, server.player(USER).tim);
        // Tapping the third cell (index 2) reveals its letter C, hides the guide and stores "2" as
        // the help list.
        cells(main).get(2).performClick();
        assertEquals("__C__", board(main));
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals("2", quiz("1", "6").getHelpList());

        MainActivity again = play("1", "6");
        assertEquals("__C__", board(again));
        // Reopening replays the stored help. Typing COOA then fills the four free cells to make
        // COCOA, which solves the quiz.
        type(again, "COOA");
        assertTrue(quiz("1", "6").isPlayed());
    }

    @Test
    public void showingTheFullAnswerGivesATypedLetterBackAndWins() {
        MainActivity main = play("1", "3");
        // A letter that JUICE never takes goes into the first cell, so the full answer has to give
        // it back.
        SuggestionItem extra = spare(main, "JUICE");
        extra.performClick();
        assertEquals(extra.getText() + "____", board(main));
        // The full answer costs 15 TIM. The spare letter's suggestion must become visible again,
        // and the board must then read JUICE and win.
        confirmHelp(main, R.id.img_item_full_answer);
        assertTrue(GameDevice.waitFor(() -> server.player(USER).tim == LogoApiServer.START_TIM - 15));
        assertEquals(View.VISIBLE, extra.getVisibility());
        assertEquals("JUICE", board(main));
        GameDevice.pass(1);
        assertTrue(won(main));
        assertTrue(quiz("1", "3").isPlayed());
    }

    @Test
    public void fourteenLettersSetUpABoardOfTwentyOneWithoutError() throws Exception {
        MainActivity main = play("1", "2");
        SuggestionBoard suggestions = (SuggestionBoard) main.findViewById(R.id.suggest_board);
        // In Java 8 and later, split("") yields the 14 single letters with no leading empty
        // string.
        String[] letters = "ABCDEFGHIJKLMN".split("");
        suggestions.setValues(letters, null);
        List<SuggestionItem> items = views(suggestions, SuggestionItem.class, new ArrayList<>());
        // The board always builds 21 items. The 14 letters fill items 0 to 13, and item 14 onward
        // is hidden.
        assertEquals(21, items.size());
        assertEquals("N", items.get(13).getText().toString());
        assertEquals(View.GONE, items.get(14).getVisibility());
    }

    @Test
    public void aHelpWithTooFewTimOnlyShowsAToast() {
        MainActivity main = play("1", "4");
        // The server and the stored TIM are both set to 4, one less than the five that open-one
        // costs above.
        server.player(USER).tim = 4;
        UserUtils.setCurrentTim(main, 4);
        confirmHelp(main, R.id.img_item_open_one);
        GameDevice.settle();
        assertEquals(main.getString(R.string.lblHetTien_en), ShadowToast.getTextOfLatestToast());
        // Nothing is charged and no guide appears; only the out-of-money toast is shown.
        assertEquals(4, server.player(USER).tim);
        assertEquals(View.GONE, main.findViewById(R.id.img_guide).getVisibility());
    }

    @Test
    public void nextOpensTheFollowingQuizOfTheTopic() {
        MainActivity main = play("1", "7");
        // Next must open quiz 8 and finish the current screen.
        main.findViewById(R.id.img_item_next).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("8", ((ObjectQuiz) next.getSerializableExtra("quiz")).getQuizId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theSoundItemTurnsTheSoundOffAndOn() {
        MainActivity main = play("1", "8");
        ImageView sound = (ImageView) main.findViewById(R.id.img_item_sound);
        // Each tap flips the stored sound setting and swaps the icon between the on and off
        // drawables.
        sound.performClick();
        assertFalse(MyMethod.getSoundOn(main));
        assertEquals(R.drawable.item_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertTrue(MyMethod.getSoundOn(main));
        assertEquals(R.drawable.item_sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void facebookHelpSavesAScreenshotAndOpensAShareChooser() {
        MainActivity main = play("1", "9");
        main.findViewById(R.id.img_item_face_book).performClick();
        Intent[] share = new Intent[1];
        // The assignment inside the condition keeps the intent, because Robolectric's
        // getNextStartedActivity removes it from the queue.
        assertTrue(GameDevice.waitFor(() -> (share[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must point at screen_shot.png in the app's files directory, and that
        // file must be non-empty.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/files/screen_shot.png"));
        File shot = new File(main.getFilesDir(), "screen_shot.png");
        assertTrue(shot.length() > 0);
    }
}
