/*
 * Builds letter-tile puzzles from an answer string and loads quiz content bundled in the app's
 * assets. mixAnswerWord turns an answer into a shuffled slot list padded with random decoys, using
 * the char helpers below. It records the slot count in the shared static NUMBER_CHARACTER, so read
 * that field only after the call. getTopicFromAssets and getQuizFromAssets read the same JSON
 * asset through readTextFromAsset, and getImageFromAssets decodes an asset image. The loaders
 * print and swallow I/O or JSON errors and return null, empty or partial results instead.
 */
package vcm.sohastudio.MyStatic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class QuizUtils {
    public static String TAG = "Quiz Utils";
    /**
     * Slot count of the last suggestion list: mixAnswerWord sets it to 21 for answers of 14 or more
     * letters, else to 14.
     */
    public static int NUMBER_CHARACTER = 14;

    public static int HELP_DELETE_ONE_PRICE = 1;
    public static int HELP_OPEN_ONE_PRICE = 5;
    public static int HELP_SHOW_FULL_ANSWER = 15;

    /**
     * Copies the list into a new array of the same size in the same order; an empty list gives an
     * empty array and a null list throws.
     */
    public static String[] convertArrayListToArrayString(ArrayList<String> array) {
        String[] ret = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            ret[i] = array.get(i);
        }
        return ret;
    }

    /**
     * Uppercases the answer and removes only space characters, so tabs and other whitespace stay;
     * then emits one single-character string per char, so "ab c" becomes [A, B, C].
     */
    public static ArrayList<String> convertAnswerToArray(String pAnswer) {
        String answer = pAnswer.toUpperCase().replace(" ", "");
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < answer.length(); i++) {
            array.add("" + answer.charAt(i));
        }
        return array;
    }

    /**
     * Builds two shuffled lists: arraySuggest holds every answer letter plus decoys up to
     * NUMBER_CHARACTER slots, and arrayMix holds only the decoys. Example: "HELLO WORLD" has raw
     * length 11, so it gets 14 slots. 10 letters remain after stripping, with no digit or special
     * char, so 4 random letters go into both lists.
     */
    public static ObjectSuggestAndMixAnswer mixAnswerWord(String pAnswer) {
        String answer = pAnswer.toUpperCase().replace(" ", "");
        ArrayList<String> array = new ArrayList<>();
        ArrayList<String> arrayMix = new ArrayList<>();
        // add answer characters
        for (int i = 0; i < answer.length(); i++) {
            array.add("" + answer.charAt(i));
        }
        // use more suggestion slots for long answers
        if (pAnswer.length() >= 14) {
            NUMBER_CHARACTER = 21;
        } else {
            NUMBER_CHARACTER = 14;
        }

        // add number if need
        if (array.size() < NUMBER_CHARACTER && checkStringHasNumber(answer)) {
            int numberAdd = new Random().nextInt(10);
            array.add("" + numberAdd);
            arrayMix.add("" + numberAdd);
        }
        // add special character if need
        if (array.size() < NUMBER_CHARACTER && checkStringHasSpecialChar(answer)) {
            char randomChar = getRandomSpecialChar();
            array.add("" + randomChar);
            arrayMix.add("" + randomChar);
        }
        // fill the remaining slots with random letters
        while (array.size() < NUMBER_CHARACTER) {
            char randomChar = getRandomChar();
            array.add("" + randomChar);
            arrayMix.add("" + randomChar);
        }
        // The two lists are shuffled independently, so the decoys appear in a different order in
        // each.
        Collections.shuffle(array);
        Collections.shuffle(arrayMix);
        ObjectSuggestAndMixAnswer ret = new ObjectSuggestAndMixAnswer();
        ret.arrayMix.addAll(arrayMix);
        ret.arraySuggest.addAll(array);
        Log.d(TAG, "Answer: " + answer);
        Log.d(TAG, "Mix: " + arrayMix.toString());
        Log.d(TAG, "Suggest: " + array.toString());
        return ret;
    }

    public static char getRandomChar() {
        // nextInt(26) gives 0 to 25, and adding 65 before the cast yields an uppercase letter from
        // 'A' to 'Z'; each call creates a new Random.
        char ret = (char) (new Random().nextInt((90 - 65) + 1) + 65);
        return ret;
    }

    /**
     * Tests each of the ten digits with contains and never exits early, so the result is true if
     * any digit appears; an empty string gives false.
     */
    public static boolean checkStringHasNumber(String s) {
        String number = "0123456789";
        boolean ret = false;
        for (int i = 0; i < number.length(); i++) {
            if (s.contains("" + number.charAt(i))) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Uses the same scan as checkStringHasNumber; this set matches the one in
     * getRandomSpecialChar, so a decoy is drawn from the same characters this check looks for.
     */
    public static boolean checkStringHasSpecialChar(String s) {
        String special = "~!@#$%^&*()_+;:,./{}[]-";
        boolean ret = false;
        for (int i = 0; i < special.length(); i++) {
            if (s.contains("" + special.charAt(i))) {
                ret = true;
            }
        }
        return ret;
    }

    public static char getRandomSpecialChar() {
        String special = "~!@#$%^&*()_+;:,./{}[]-";
        Random r = new Random();
        char ret = special.charAt(r.nextInt(special.length()));
        return ret;
    }

    /**
     * Concatenates lines with no separator, which drops line breaks; on IOException it prints the
     * trace and returns "", and getQuizFromAssets treats "" as no data.
     */
    public static String readTextFromAsset(Context context, String filePath) {
        String ret = "";
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(filePath);
            InputStreamReader isr = new InputStreamReader(is);
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(isr);
            String read = br.readLine();
            while (read != null) {
                sb.append(read);
                read = br.readLine();
            }
            ret = sb.toString();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses the "topic_info" object. The count field is read as a string and parsed to an int,
     * and the topic is always marked unlocked and updated. A JSONException, including one from
     * empty input, leaves the result null.
     */
    public static ObjectTopic getTopicFromAssets(Context context) {
        ObjectTopic ret = null;
        String data = readTextFromAsset(context, "level_1/level_1_data");
        try {
            JSONObject jTopic = new JSONObject(data).getJSONObject("topic_info");
            ret = new ObjectTopic();
            ret.setTopicId(jTopic.getString("topic_id"));
            ret.setTopicImageLink(jTopic.getString("Image"));
            ret.setTopicNameEn(jTopic.getString("topic_name_en"));
            ret.setTopicNameVi(jTopic.getString("topic_name_vi"));
            ret.setNumberQuizTotal(Integer.parseInt(jTopic.getString("count")));
            ret.setLvNumber(jTopic.getString("lv_number"));

            ret.setUnlock(true);
            ret.setUpdate(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads the same asset as getTopicFromAssets but walks its "data" array, building one
     * ObjectQuiz per element in file order. Empty text skips parsing. A JSONException stops the
     * loop but keeps the quizzes already added, so the list can be partial.
     */
    public static ArrayList<ObjectQuiz> getQuizFromAssets(Context context) {
        ArrayList<ObjectQuiz> ret = new ArrayList<>();
        String data = readTextFromAsset(context, "level_1/level_1_data");
        if (!"".equals(data)) {
            try {
                JSONArray jArray = new JSONObject(data).getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jQuiz = jArray.getJSONObject(i);
                    ObjectQuiz quiz = new ObjectQuiz();
                    quiz.setQuizId(jQuiz.getString("quest_id"));
                    quiz.setTopicId(jQuiz.getString("topic_id"));
                    quiz.setQuizName(jQuiz.getString("quest_name"));
                    quiz.setQuizLevel(Integer.parseInt(jQuiz.getString("level")));
                    quiz.setQuizDesEn(jQuiz.getString("answer_word_en"));
                    quiz.setQuizDesVi(jQuiz.getString("answer_word_vi"));
                    quiz.setImageLink(jQuiz.getString("image"));
                    quiz.setImageLinkFull(jQuiz.getString("image_full"));
                    ret.add(quiz);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns null when the asset cannot be opened; BitmapFactory.decodeStream also returns null
     * for data it cannot decode.
     */
    public static Bitmap getImageFromAssets(Context context, String imgPath) {
        Bitmap ret = null;
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(imgPath);
            ret = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
