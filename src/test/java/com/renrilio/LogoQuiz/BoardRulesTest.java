/*
 * Checks three rules the play screen depends on. The suggestion tiles are exactly the answer's
 * letters plus filler, and their count switches from 14 to 21 at 14 letters. A quiz's help
 * positions survive a round trip through their '#'-joined string. The database's next and previous
 * quiz stay within one topic and order ids as numbers.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vcm.sohastudio.MyStatic.ObjectSuggestAndMixAnswer;
import vcm.sohastudio.MyStatic.QuizUtils;

/** The rules the play screen's boards rest on. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    /**
     * Sorts a copy, so the list under test keeps its order, and the comparison ignores order but
     * still counts repeated letters.
     */
    private static List<String> sorted(List<String> letters) {
        List<String> copy = new ArrayList<>(letters);
        Collections.sort(copy);
        return copy;
    }

    /** Suggestions are the answer's letters plus the filler, 21 for 14 letters or more, else 14. */
    private static void assertMix(String answer, int slots) {
        ObjectSuggestAndMixAnswer mix = QuizUtils.mixAnswerWord(answer);
        assertEquals(answer, slots, mix.arraySuggest.size());
        List<String> expected = new ArrayList<>(QuizUtils.convertAnswerToArray(answer));
        expected.addAll(mix.arrayMix);
        assertEquals(answer, sorted(expected), sorted(mix.arraySuggest));
    }

    @Test
    public void suggestionsHoldTheAnswerAndFillerWhateverWasLoadedBefore() {
        // Repeating a word and moving between lengths shows that no state from an earlier call
        // leaks into the next; ABCDEFGHIJKLMN (14 letters) gives 21 slots, ABCDEFGHIJKLM (13)
        // gives 14.
        assertMix("MILK", 14);
        assertMix("KOMBUCHA", 14);
        assertMix("COCONUTSMOOTHIE", 21);
        assertMix("COCONUTSMOOTHIE", 21);
        assertMix("ABCDEFGHIJKLMNOPQRSTU", 21);
        assertMix("ABCDEFGHIJKLMN", 21);
        assertMix("ABCDEFGHIJKLM", 14);
    }

    @Test
    public void aQuizsHelpListReadsBackTheCellsItWasGiven() {
        ObjectQuiz quiz = new ObjectQuiz();
        assertEquals(Collections.emptyList(), quiz.parseHelpList());
        quiz.setHelpList("2");
        assertEquals(Arrays.asList(2), quiz.parseHelpList());
        quiz.setHelpList("2#0#11");
        assertEquals(Arrays.asList(2, 0, 11), quiz.parseHelpList());
        assertEquals("2#0#11", quiz.convertHelpPosArrayToString(quiz.parseHelpList()));
    }

    @Test
    public void nextAndPreviousQuizStayInTheTopicAndFollowTheNumbers() {
        GameDevice.seedTopicOne();
        DataCache db = new DataCache(GameDevice.app()).open();
        // A quiz in topic 2 is added so the last lookup can show that topic 2's only quiz takes no
        // neighbour from topic 1.
        ObjectQuiz other = new ObjectQuiz();
        other.setQuizId("2");
        other.setTopicId("2");
        other.setQuizName("TIGER");
        db.quizList_addQuiz(other);
        assertEquals("MILK", db.quizList_getNextQuiz("1", "1").getQuizName());
        assertEquals("LEMONADE", db.quizList_getPrevQuiz("1", "9").getQuizName());
        // Next of "9" and previous of "10" meet across the 9/10 boundary, which text ordering
        // would split, since "10" sorts before "9" as a string.
        assertEquals("ESPRESSO", db.quizList_getNextQuiz("1", "9").getQuizName());
        assertEquals("SMOOTHIE", db.quizList_getPrevQuiz("1", "10").getQuizName());
        assertNull(db.quizList_getPrevQuiz("1", "1"));
        assertNull(db.quizList_getNextQuiz("1", "16"));
        assertNull(db.quizList_getNextQuiz("2", "2"));
        db.close();
    }
}
