/*
 * Builds a grid of answer letter cells from the answer word, fills them from taps on a
 * SuggestionBoard, and checks the finished answer against the expected letters. createAnswerBoard
 * has to run first, because it sets the colors, the letter array, the cell list and the suggestion
 * board that every later method reads. A suggestion tap fills the first empty cell and records in
 * mPosition which suggestion slot supplied it. Tapping a filled cell hands that slot back through
 * OnItemAnswerClickListener. When every cell is filled, shakeAnimation reports success or failure
 * to OnAnswerFinishListener. Paid helps chosen from the menu (hide letters, reveal one, reveal
 * all) ask that listener for positions and save '#'-joined records that the constructor reads
 * back.
 */
package vcm.sohastudio.doantu.ui.customview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilio.LogoQuiz.R;
import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;

import java.util.ArrayList;
import java.util.HashMap;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.QuizUtils;
import vcm.sohastudio.MyStatic.UserUtils;

/**
 * Acts as the receiver for both suggestion-letter taps (onItemClick) and help-menu taps
 * (onMenuClickListener), so the hosting screen can wire the other boards straight to it.
 */
public class AnswerBoard extends DashBoard implements OnItemClickListener,
        OnMenuClickListener {
    /**
     * All four are assigned in createAnswerBoard and stay 0 until then. colorHelp and colorRight
     * are parsed from the same string, so they hold equal values, and any color check against
     * colorHelp also matches cells painted with the win color.
     */
    private int colorNormal, colorHelp, colorWrong, colorRight;
    /**
     * Expected letters, with the first " " entry removed; isAnswerSuccess compares mItems.get(i)
     * with mChar[i] by shared index.
     */
    private String[] mChar;
    private Typeface fontAnswer;
    /**
     * One TextView per non-space character of the word, in reading order; replaced wholesale by
     * setItems when the board is built.
     */
    private ArrayList<TextView> mItems = new ArrayList<>();

    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, Integer> mPosition = new HashMap<>();

    private SuggestionBoard mSuggestionBoard;
    /**
     * The full word including spaces; only createAnswerBoard reads it, to lay out rows and
     * spacing.
     */
    private String mAnswerWord;
    private OnItemAnswerClickListener mOnItemAnswerClickListener;
    public OnAnswerFinishListener mOnAnswerFinishListener;
    /*
     * Vi tri mo, index tu mang mo, va ki tu bi xoa 1
     */
    private String mSaveIndex_1 = "", mSaveText_1 = "",
            mSavePositionVisible_1 = "";
    /*
     * Vi tri mo, index tu mang mo, va ki tu bi xoa 2
     */
    private String mSaveIndex_2 = "", mSaveText_2 = "",
            mSavePositionVisible_2 = "";
    /*
     * Gai tri khi goi ho tro
     */
    private String mHelpIndex = "", mHelpPosition = "",
            mHelpPositionVisible = "", mHelpText = "";

    /**
     * Quiz record whose help list doOpenHelpAtPos extends and writes to DataCache; replaced by
     * createAnswerBoard and showSuggestMode.
     */
    ObjectQuiz mQuiz;

    /**
     * Once true, cell taps are ignored. It is set by a successful shake or by showFullAnswer,
     * cleared on failure, and reset by createAnswerBoard.
     */
    private boolean mIsWin;
    /**
     * Switches what a cell tap does: true opens a help letter in an empty cell, false removes a
     * typed letter from a filled one.
     */
    private boolean mIsSuggestion;

    /**
     * Reloads the persisted '#'-joined delete and help records, so later help actions append to
     * what was saved before rather than starting over.
     */
    public AnswerBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        /*
         * Lay du lieu ko phai mo ==> trong truong hop out ra
         */
        mSaveIndex_1 = MyMethod.getIndexDelete1(getContext());
        mSaveText_1 = MyMethod.getTextDelete1(getContext());
        mSavePositionVisible_1 = MyMethod.getPositionDelete1(getContext());
        mSaveIndex_2 = MyMethod.getIndexDelete2(getContext());
        mSaveText_2 = MyMethod.getTextDelete2(getContext());
        mSavePositionVisible_2 = MyMethod.getPositionDelete2(getContext());
        mHelpIndex = MyMethod.getIndexHelp(getContext());
        mHelpPosition = MyMethod.getPositionHelp(getContext());
        mHelpText = MyMethod.getTextHelp(getContext());
        mHelpPositionVisible = MyMethod.getPositionVisibleHelp(getContext());
    }

    @Override
    public ArrayList<Item> getItems() {
        return null;
    }

    public void setOnAnswerFinishListener(OnAnswerFinishListener listener) {
        this.mOnAnswerFinishListener = listener;
    }

    public void setOnItemAnswerClickListener(OnItemAnswerClickListener listener) {
        mOnItemAnswerClickListener = listener;
    }

    public OnItemAnswerClickListener getItemAnswerClickListener() {
        return mOnItemAnswerClickListener;
    }

    /**
     * Called at the end of createAnswerBoard with the freshly built cells; every loop in this
     * class iterates this list.
     */
    public void setItems(ArrayList<TextView> items) {
        mItems = items;

    }

    /**
     * Only the suggestion board is stored here; it is the board that onItemClick hides slots on
     * and checkKeyHelp restores them to.
     */
    public void setChars(String[] chars, SuggestionBoard suggestionBoard) {
        mSuggestionBoard = suggestionBoard;
    }

    @Override
    public void onItemClick(int positionSuggestion, String value) {
        for (int i = 0; i < mItems.size(); i++) {

            if (mItems.get(i).getText().equals("")) {
                mItems.get(i).setText(value);
                mItems.get(i).setTextColor(colorNormal);
                mPosition.put(i, positionSuggestion);

                mSuggestionBoard.setInvisible(positionSuggestion);
                break;
            }
        }
        if (checkWin()) {
            shakeAnimation();
        }
    }

    /**
     * Xoa ki tu o tren man hinh
     *
     * @param pos vi tri ki tu trong tu khoa
     */
    public void clearItem(int pos) {
        // Only blanks the text. mPosition, the text color and the suggestion slot are left for the
        // caller to handle.
        mItems.get(pos).setText("");
    }

    /**
     * Drops only the first entry equal to " ", keeping later ones. Example: ["A","B"," ","C","
     * ","D"] gives ["A","B","C"," ","D"]. With no space the same array instance is returned, not a
     * copy.
     */
    private String[] getCharsNoSpace(String[] cSplit) {
        String[] result;

        int spaceIndex = -1;
        for (int i = 0; i < cSplit.length; i++) {

            String pCharacter = cSplit[i];

            if (pCharacter.equals(" ")) {
                spaceIndex = i;
                break;
            }
        }

        if (spaceIndex == -1) {
            result = cSplit;
        } else {

            // One slot shorter because exactly one entry, the first space, is skipped by the copy
            // loop below.
            result = new String[cSplit.length - 1];

            int j = 0;
            for (int i = 0; i < cSplit.length; i++) {

                if (i != spaceIndex) {
                    result[j] = cSplit[i];
                    j++;
                }
            }
        }

        return result;
    }

    /**
     * Tao giao dien Answer
     *
     * @param cSplit array chu cai (khoang trang dau tien se bi bo)
     */
    public void createAnswerBoard(String[] cSplit,
                                  final SuggestionBoard suggestionBoard, final String word,
                                  ObjectQuiz quiz) {

        // The font and colors are set up here on each call, before any cell is created, because
        // each cell and the later color checks read them.
        mQuiz = quiz;
        fontAnswer = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/FRAHV.TTF");

        colorNormal = Color.parseColor("#5b2803");
        colorHelp = Color.parseColor("#409742");
        colorWrong = Color.RED;
        colorRight = Color.parseColor("#409742");

        mSuggestionBoard = suggestionBoard;

        // The expected letters come from cSplit rather than from word, so cSplit must list the
        // same letters in the same order as the non-space characters of word.
        mChar = getCharsNoSpace(cSplit);

        mAnswerWord = word;

        mIsWin = false;

        mIsSuggestion = false;

        // Cells are collected separately from the rows so that the flat, index-addressable list
        // can be stored in one go by setItems.
        ArrayList<TextView> mList = new ArrayList<TextView>();

        // Rows hold up to 8 positions of the word, counting spaces. Length 11 gives 11/8+1 = 2
        // rows, covering indices 0–7 and 8–10. Length 16 gives 3 rows, and the third covers
        // indices 16 to 16, so it adds a row with no cells.
        int wordLength = mAnswerWord.length();

        // Moi hang toi da 8 o
        int numberLoop = (wordLength / 8) + 1;

        // Number of spaces met so far. Subtracting it from the word index gives the cell index.
        // Example: in "AB CD", i=3 ('C') maps to cell 2.
        int dem = 0;

        for (int j = 0; j < numberLoop; j++) {

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 5, 5, 5);
            row.setLayoutParams(layoutParams);


            // End index of this row; the last row is cut to the word length so charAt never runs
            // past the end.
            int countItem = j * 8 + 8;

            if (j == (numberLoop - 1)) {
                countItem = wordLength;
            }


            for (int i = j * 8; i < countItem; i++) {

                // A space creates no cell. It only bumps dem, and it widens the left margin of the
                // letter after it.
                if (word.charAt(i) != ' ') {

                    // (45/480) tim ty le
                    final TextView textView = (TextView) View.inflate(
                            getContext(), R.layout.item_board_answer, null);

                    textView.setTypeface(fontAnswer); // font chu

                    textView.setTextColor(colorNormal);

                    // Cells are square and scale with screen width. On a 1080 px wide screen the
                    // size is 1080*45/480 = 101 px with integer division, and each side margin is
                    // 1080*4/480 = 9 px.
                    int cellWidth = ((MyMethod.getWidthScreen(getContext()) * 45) / 480);

                    int cellHeight = ((MyMethod.getWidthScreen(getContext()) * 45) / 480);

                    int mMarginLeft = (((MyMethod.getWidthScreen(getContext()) * 4) / 480));
                    int mMarginRight = (((MyMethod.getWidthScreen(getContext()) * 4) / 480));

                    MyMethod.log(QuizUtils.TAG, "Space margin: " + mMarginLeft);

                    if (i > 0) {

                        // The first letter after a space gets four times the normal left margin, 9
                        // becomes 36 px in the example above, to open a visible gap between words.
                        // The i > 0 check keeps charAt(i - 1) in range.
                        if (word.charAt(i - 1) == ' ') {

                            mMarginLeft = mMarginLeft * 4;

                            MyMethod.log(QuizUtils.TAG, "Space at: " + i);
                            MyMethod.log(QuizUtils.TAG, "Space margin: " + mMarginLeft);
                        }
                    }


                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);
                    params.setMargins(mMarginLeft, 0, mMarginRight, 0);
                    textView.setLayoutParams(params);


                    // Vi tri trong tu khoa khong tinh khoang trang
                    final int cellIndex = i - dem;

                    // cellIndex is final so the click listener below captures this cell's own
                    // index, not the loop variable.
                    MyMethod.log(QuizUtils.TAG, "Pos  " + cellIndex);

                    // Plays the select sound on every tap, even after a win. In suggest mode only
                    // an empty cell reacts, by opening a help letter there. In normal mode only a
                    // filled cell reacts, by handing its letter back. Help cells are disabled in
                    // onHelpClick, so Android delivers no click to them.
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            MyMethod.playSound(getContext(), R.raw.word_select);

                            if (!mIsWin) {

                                if (mIsSuggestion) {

                                    if (textView.getText().equals("")) {

                                        doOpenHelpAtPos(cellIndex);
                                    }

                                } else {
                                    if (!textView.getText().equals(""))

                                    {

                                        MyMethod.log(QuizUtils.TAG,
                                                "Delete "
                                                        + textView.getText()
                                                        .toString()
                                                        + " at " + cellIndex);

                                        // Passes the suggestion slot recorded when the letter was
                                        // placed, plus the cell index, so the listener can return
                                        // the letter to its slot and clear the cell.
                                        getItemAnswerClickListener()
                                                .onItemAnswerClick(
                                                        mPosition.get(cellIndex), cellIndex);
                                    }

                                }
                            }

                        }
                    });

                    mList.add(textView);

                    row.addView(textView);

                } else {

                    dem++;
                }
            }

            // Each row is added even if it has no cells, so the number of rows always equals
            // numberLoop.
            addView(row);

        }
        setItems(mList);
    }

    /**
     * Hieu ung khi full word
     */
    public void shakeAnimation() {

        for (int i = 0; i < mItems.size(); i++) {
            final Animation animation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.shake);

            mItems.get(i).startAnimation(animation);

            if (i == (mItems.size() - 1)) {

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        // At the start of the shake the cells are tinted early: green when
                        // correct, red for non-help cells when wrong. The listener is notified
                        // only at the end.
                        if (mOnAnswerFinishListener != null) {

                            if (!isAnswerSuccess()) {
                                setTextColorFail();
                            } else {
                                setTextColorWin();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // animation finished

                        if (mOnAnswerFinishListener != null) {

                            // Success locks the board, repaints every cell green and notifies the
                            // host. It then empties all delete and help records in memory and in
                            // storage, so the next board read by the constructor starts with none.
                            if (isAnswerSuccess()) {
                                mIsWin = true;

                                setTextColorWin();

                                mOnAnswerFinishListener.onAnswerSuccess();

                                /*
                                 * Clear tat ca du lieu tu cache
								 */
                                mSaveIndex_1 = "";
                                mSaveText_1 = "";
                                mSavePositionVisible_1 = "";

                                mSaveIndex_2 = "";
                                mSaveText_2 = "";
                                mSavePositionVisible_2 = "";

                                // Writes the emptied records back through MyMethod, so a later
                                // AnswerBoard constructor reads empty strings instead of this
                                // answer's history.
                                MyMethod.saveIndexDelete1(mSaveIndex_1,
                                        getContext());
                                MyMethod.saveTextDelete1(mSaveText_1,
                                        getContext());
                                MyMethod.savePositionDelete1(
                                        mSavePositionVisible_1, getContext());

                                MyMethod.saveIndexDelete2(mSaveIndex_2,
                                        getContext());
                                MyMethod.saveTextDelete2(mSaveText_2,
                                        getContext());
                                MyMethod.savePositionDelete2(
                                        mSavePositionVisible_2, getContext());

                                // Help records are cleared the same way so the next puzzle does
                                // not replay these reveals.
                                mHelpIndex = "";
                                mHelpPosition = "";
                                mHelpText = "";
                                mHelpPositionVisible = "";

                                MyMethod.saveIndexHelp(mHelpIndex, getContext());
                                MyMethod.savePositionHelp(mHelpPosition,
                                        getContext());
                                MyMethod.saveTextHelp(mHelpText, getContext());
                                MyMethod.savePositionVisibleHelp(
                                        mHelpPositionVisible, getContext());

                            } else {
                                // On failure the host is told first, and then non-help cells go
                                // back from red to the normal color so the player can edit them.
                                mIsWin = false;
                                mOnAnswerFinishListener.onAnswerFail();
                                // Neu fail thi an di mau fail ==>
                                // ve mau ban dau
                                setTextColorFinishFail();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads each cell's default text color and paints it red unless it equals colorHelp. Help
     * letters stay green, and so do cells already in the win color, which is the same value.
     */
    private void setTextColorFail() {
        for (int i = 0; i < mItems.size(); i++) {
            ColorStateList mList = mItems.get(i).getTextColors();
            int pColor = mList.getDefaultColor();
            // Neu k fai mau help thi co mau do
            if (pColor != colorHelp) {
                (mItems.get(i)).setTextColor(colorWrong);
            }
        }
    }

    // Neu fai ra ngoai
    private void setTextColorFinishFail() {
        // Reverses setTextColorFail. Any cell not in colorHelp goes back to colorNormal, which
        // also resets cells that were red.
        for (int i = 0; i < mItems.size(); i++) {
            ColorStateList mList = mItems.get(i).getTextColors();
            int pColor = mList.getDefaultColor();
            // Neu k fai mau help thi ve mau thuong
            if (pColor != colorHelp) {
                (mItems.get(i)).setTextColor(colorNormal);
            }
        }
    }

    /**
     * Paints every cell green without exception, help cells included.
     */
    private void setTextColorWin() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setTextColor(colorRight);
        }
    }

    /**
     * Ktra da dien dung vast ban
     */
    public boolean isAnswerSuccess() {
        // Compares each cell with mChar at the same index, ignoring case, so "a" matches "A". It
        // returns false at the first mismatch, and an empty cell fails unless the expected entry
        // is empty too. With no cells it returns true. mChar must be at least as long as mItems.
        for (int i = 0; i < mItems.size(); i++) {
            String itemText = mItems.get(i).getText().toString();

            String answerChar = mChar[i];

            if (!itemText.equalsIgnoreCase(answerChar)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onMenuClickListener(int position, Item.TYPE type) {

        // CLEAR first asks the host whether any letters are left to remove. A true answer shows
        // the lblHetTuKhoa toast and no dialog.
        if (type == Item.TYPE.CLEAR) {
            //Check xem co tu khoa nao k
            if (!mOnAnswerFinishListener.checklengthMixMax()) {
                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
                        getContext());

                // The string resource contains the literal token PRICE, which is replaced with the
                // configured price before the dialog is shown.
                String msg = getResources().getString(R.string.lblXoaKyTu)
                        .replace("PRICE", QuizUtils.HELP_DELETE_ONE_PRICE + "");

                myAlertDialog.setTitle(R.string.lblTBXoaKyTu);
                myAlertDialog.setMessage(msg);
                myAlertDialog.setPositiveButton(R.string.lblOK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                    int which) {

                                MyMethod.playSound(getContext(), R.raw.button);

                                // The balance is checked once, against the price of a single
                                // removal, before the loop starts.
                                if (UserUtils.getCurrentTim(getContext()) >= QuizUtils.HELP_DELETE_ONE_PRICE) {
                                    int pIndex1;
                                    // Repeats until randomPositionMix returns a negative index, so
                                    // one confirmation hides every remaining removable letter.
                                    // Each pass calls setDeleteVcoin, checkKeyHelp and saveMixPhu.
                                    do {
                                        pIndex1 = mOnAnswerFinishListener
                                                .randomPositionMix();
                                        if (pIndex1 > -1) {
                                            // Returns typed letters to the suggestion board before
                                            // hiding a slot, so the hidden slot cannot also be
                                            // sitting in an answer cell.
                                            checkKeyHelp();
                                            int pPosition1 = mOnAnswerFinishListener
                                                    .getPositionMix(pIndex1);
                                            Log.d("check", "Vi tri Ky tu an: "
                                                    + pPosition1);
                                            String pText1 = mOnAnswerFinishListener
                                                    .getChartoMixstring(pPosition1);
                                            Log.d("check", "Ky tu an: " + pText1);
                                            // The letter is traced position → character →
                                            // suggestion slot, and that slot is hidden so it can
                                            // no longer be picked.
                                            int pPositionVisible1 = mOnAnswerFinishListener
                                                    .getPositionSuggestionString(pText1);
                                            Log.d("check", "An: "
                                                    + pPositionVisible1);
                                            mSuggestionBoard
                                                    .invisibleWord(pPositionVisible1);
                                            mOnAnswerFinishListener
                                                    .deletePositionDelete(pIndex1);
                                            mOnAnswerFinishListener
                                                    .setDeleteVcoin();

                                            // Each removal appends "#" plus its value, so the
                                            // records grow as "" → "#7" → "#7#3". All three
                                            // strings get the same number of entries and stay
                                            // aligned.
                                            mSaveIndex_1 = mSaveIndex_1 + "#"
                                                    + pPosition1;
                                            mSaveText_1 = mSaveText_1 + "#"
                                                    + pText1;
                                            mSavePositionVisible_1 = mSavePositionVisible_1
                                                    + "#" + pPositionVisible1;
                                            MyMethod.saveIndexDelete1(
                                                    mSaveIndex_1, getContext());
                                            MyMethod.saveTextDelete1(
                                                    mSaveText_1, getContext());
                                            MyMethod.savePositionDelete1(
                                                    mSavePositionVisible_1,
                                                    getContext());

                                            mOnAnswerFinishListener
                                                    .saveMixPhu();
                                            Log.d("check", "index1: "
                                                    + mSaveIndex_1);
                                            Log.d("check", "text1: "
                                                    + mSaveText_1);
                                            Log.d("check", "position1: "
                                                    + mSavePositionVisible_1);
                                        }
                                    } while (pIndex1 > -1);
                                } else {
                                    // The "en" language setting picks the lblHetTien_en message;
                                    // any other value picks lblHetTien_vi. The same check repeats
                                    // in each help dialog.
                                    if (MyMethod.getCurrentLanguageSetting(
                                            getContext()).equals("en")) {
                                        Toast.makeText(getContext(),
                                                R.string.lblHetTien_en,
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(),
                                                R.string.lblHetTien_vi,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                myAlertDialog.setNegativeButton(R.string.lblCancle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                    int which) {
                                MyMethod.playSound(getContext(), R.raw.button);

                                dialog.cancel();
                            }
                        });
                myAlertDialog.show();
            } else {
                Toast.makeText(getContext(), R.string.lblHetTuKhoa,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (type == Item.TYPE.HELP) {
            // The reveal-one dialog is shown whenever HELP is tapped. The balance is checked only
            // when OK is pressed.
            AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
                    getContext());

            String msg = getResources().getString(R.string.lblNhacKyTu)
                    .replace("PRICE", QuizUtils.HELP_OPEN_ONE_PRICE + "");

            myAlertDialog.setTitle(R.string.lblTBNhacKyTu);
            myAlertDialog.setMessage(msg);
            myAlertDialog.setIcon(R.drawable.ic_launcher);
            myAlertDialog.setPositiveButton(R.string.lblOK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyMethod.playSound(getContext(), R.raw.button);
                            if (UserUtils.getCurrentTim(getContext()) >= QuizUtils.HELP_OPEN_ONE_PRICE) {
                                // Clearing typed letters first leaves the randomly chosen cell
                                // empty, which onHelpClick requires before it writes.
                                checkKeyHelp();

                                // The host gives a random index into its list of unrevealed
                                // positions, then the cell position at that index, then the letter
                                // for that cell. The same index is later passed to
                                // deletePositionHelp so it cannot be drawn again.
                                int pIndex = mOnAnswerFinishListener
                                        .getRandomCharacterAnswer();

                                int pPosition = mOnAnswerFinishListener
                                        .getPositionAnswer(pIndex);

                                String pText = mOnAnswerFinishListener
                                        .getCharacterAnswer(pPosition);// index
                                // tu
                                // đap
                                // an

                                onHelpClick(pPosition, pText);

                                mOnAnswerFinishListener
                                        .deletePositionHelp(pIndex);

                                // The suggestion slot holding the revealed letter is looked up by
                                // its text and hidden, so that letter cannot be typed a second
                                // time.
                                int pPositionVisible = mOnAnswerFinishListener
                                        .getPositionVisible(pText);

                                mSuggestionBoard.invisibleWord(pPositionVisible);

                                mOnAnswerFinishListener.setHelpVcoin();

                                // Them vao cache
                                mHelpIndex = mHelpIndex + "#" + pIndex;
                                mHelpPosition = mHelpPosition + "#" + pPosition;
                                mHelpPositionVisible = mHelpPositionVisible
                                        + "#" + pPositionVisible;
                                mHelpText = mHelpText + "#" + pText;

                                MyMethod.saveIndexHelp(mHelpIndex, getContext());
                                MyMethod.savePositionHelp(mHelpPosition,
                                        getContext());
                                MyMethod.savePositionVisibleHelp(
                                        mHelpPositionVisible, getContext());
                                MyMethod.saveTextHelp(mHelpText, getContext());

                                mOnAnswerFinishListener.saveAnswerPhu();

                            } else {
                                if (MyMethod.getCurrentLanguageSetting(
                                        getContext()).equals("en")) {
                                    Toast.makeText(getContext(),
                                            R.string.lblHetTien_en,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(),
                                            R.string.lblHetTien_vi,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
            myAlertDialog.setNegativeButton(R.string.lblCancle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyMethod.playSound(getContext(), R.raw.button);
                            dialog.cancel();
                        }
                    });
            myAlertDialog.show();
        } else if (type == Item.TYPE.SHOW_FULL) {
            AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
                    getContext());

            String msg = getResources().getString(R.string.lblShowFullAnswer)
                    .replace("PRICE", QuizUtils.HELP_SHOW_FULL_ANSWER + "");

            myAlertDialog.setTitle(R.string.lblTBShowFullAnswer);
            myAlertDialog.setMessage(msg);
            myAlertDialog.setIcon(R.drawable.ic_launcher);
            myAlertDialog.setPositiveButton(R.string.lblOK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyMethod.playSound(getContext(), R.raw.button);

                            // Only the balance is checked here before showFullAnswerHelp. This
                            // dialog calls neither setHelpVcoin nor setDeleteVcoin.
                            if (UserUtils.getCurrentTim(getContext()) >= QuizUtils.HELP_SHOW_FULL_ANSWER) {

                                showFullAnswerHelp();

                            } else {
                                if (MyMethod.getCurrentLanguageSetting(
                                        getContext()).equals("en")) {
                                    Toast.makeText(getContext(),
                                            R.string.lblHetTien_en,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(),
                                            R.string.lblHetTien_vi,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
            myAlertDialog.setNegativeButton(R.string.lblCancle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyMethod.playSound(getContext(), R.raw.button);
                            dialog.cancel();
                        }
                    });
            myAlertDialog.show();
        }
    }

    /**
     * Disables every cell, which stops its click listener from running.
     */
    public void disableAll() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setEnabled(false);
        }
    }

    /**
     * Re-enables every cell, including help cells that onHelpClick disabled, which makes them
     * tappable again.
     */
    public void enableAll() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setEnabled(true);
        }
    }

    /**
     * @return Answer board da full chua
     */
    private boolean checkWin() {
        int pCount = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getText() != "") {
                pCount++;
            }
        }
        return pCount == mItems.size();
    }

    /**
     * Xu li truong hop khi thoat ra ngoai nhung luc help bi co mau xanh
     */
    private void checkKeyHelp() {
        // Empties the board before a help letter is placed, so the chosen cell is free. A cell
        // in colorNormal, a typed letter, gives its letter back to the suggestion slot stored in
        // mPosition. A help cell, in colorHelp, keeps its letter. Every other filled cell is
        // blanked without restoring anything.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getText() != "") {
                ColorStateList mList = (mItems.get(i)).getTextColors();
                int pColor = mList.getDefaultColor();

                // Mau colorNormal ==> tra ki tu ve bang goi y
                if (pColor == colorNormal) {
                    // Returns the typed letter to the slot recorded in mPosition before blanking
                    // the cell, so the suggestion board shows it again.
                    mSuggestionBoard.setVisible(mPosition.get(i));
                    (mItems.get(i)).setText("");
                }

                // Mau xanh (colorHelp) ==> giu nguyen
                else if (pColor == colorHelp) {

                } else {
                    (mItems.get(i)).setText("");
                }
            }
        }
    }

    @Override
    public void onHelpClick(int pPosition, String pValue) {
        if (pPosition >= 0) {
            if (mItems.get(pPosition).getText().equals("")) {
                mItems.get(pPosition).setText(pValue);
                mItems.get(pPosition).setTextColor(colorHelp);
                mItems.get(pPosition).setEnabled(false);
            }

            if (checkWin()) {
                shakeAnimation();
            }
        } else {
            Log.d("4pics", "Loi roi nhe....");
        }
    }

    /**
     * Show full anwser
     *
     */
    public void showFullAnswer() {

        mIsWin = true;

        for (int i = 0; i < mChar.length; i++) {
            String pText = mOnAnswerFinishListener.getCharacterAnswer(i);// index
            // tu
            // đap
            // an

            mItems.get(i).setText(pText);
            mItems.get(i).setTextColor(colorRight);
        }
    }

    /**
     * Show helo full answer
     *
     */
    public void showFullAnswerHelp() {

        checkKeyHelp();

        int pPosition = 0;
        int pIndex = 0;
        mOnAnswerFinishListener.onShowFullAnswer();

        while (pPosition > -1) {
            if (pIndex > -1) {

                pIndex = mOnAnswerFinishListener.getRandomCharacterAnswer();

                pPosition = mOnAnswerFinishListener.getPositionAnswer(pIndex);

                if (pPosition >= 0) {

                    String pText = mOnAnswerFinishListener
                            .getCharacterAnswer(pPosition);
                    // Each revealed letter is placed and recorded just as a single HELP reveal is,
                    // but this loop does not call setHelpVcoin.
                    onHelpClick(pPosition, pText);

                    mOnAnswerFinishListener.deletePositionHelp(pIndex);

                    int pPositionVisible = mOnAnswerFinishListener
                            .getPositionVisible(pText);

                    mSuggestionBoard.invisibleWord(pPositionVisible);

                    // Them vao cache
                    mHelpIndex = mHelpIndex + "#" + pIndex;
                    mHelpPosition = mHelpPosition + "#" + pPosition;
                    mHelpPositionVisible = mHelpPositionVisible + "#"
                            + pPositionVisible;
                    mHelpText = mHelpText + "#" + pText;

                    // The records are saved after every reveal, so storage stays current even if
                    // the loop stops early.
                    MyMethod.saveIndexHelp(mHelpIndex, getContext());
                    MyMethod.savePositionHelp(mHelpPosition, getContext());
                    MyMethod.savePositionVisibleHelp(mHelpPositionVisible,
                            getContext());
                    MyMethod.saveTextHelp(mHelpText, getContext());

                    mOnAnswerFinishListener.saveAnswerPhu();
                } else
                    break;
            } else
                break;
        }
    }

    /**
     * Xoa 1 tu
     *
     */
    public void deleteOneMixWord() {

        int pIndex1;
        do {
            pIndex1 = mOnAnswerFinishListener.randomPositionMix();
            if (pIndex1 > -1) {
                int pPosition1 = mOnAnswerFinishListener
                        .getPositionMix(pIndex1);// index tu
                // đap an
                Log.d("check", "Vi tri Ky tu an: " + pPosition1);
                String pText1 = mOnAnswerFinishListener
                        .getChartoMixstring(pPosition1);// index
                // tu
                // đap
                // an
                Log.d("check", "Ky tu an: " + pText1);

                int pPositionVisible1 = mOnAnswerFinishListener
                        .getPositionSuggestionString(pText1);
                Log.d("check", "An: " + pPositionVisible1);
                mSuggestionBoard.invisibleWord(pPositionVisible1);
                mOnAnswerFinishListener.deletePositionDelete(pIndex1);

                // Appended in the same "#"-prefixed format as the CLEAR dialog, so both paths
                // share one record.
                mSaveIndex_1 = mSaveIndex_1 + "#" + pPosition1;
                mSaveText_1 = mSaveText_1 + "#" + pText1;
                mSavePositionVisible_1 = mSavePositionVisible_1 + "#"
                        + pPositionVisible1;
                MyMethod.saveIndexDelete1(mSaveIndex_1, getContext());
                MyMethod.saveTextDelete1(mSaveText_1, getContext());
                MyMethod.savePositionDelete1(mSavePositionVisible_1,
                        getContext());

                mOnAnswerFinishListener.saveMixPhu();
                Log.d("check", "index1: " + mSaveIndex_1);
                Log.d("check", "text1: " + mSaveText_1);
                Log.d("check", "position1: " + mSavePositionVisible_1);
            }
        } while (pIndex1 > -1);
    }

    /**
     * Stores the quiz used later by doOpenHelpAtPos and turns on suggest mode. Only cells that are
     * empty now get the suggest background; filled cells keep theirs.
     */
    public void showSuggestMode(ObjectQuiz quiz) {

        mQuiz = quiz;

        mIsSuggestion = true;

        mOnAnswerFinishListener.onShowSuggestMode();

        // Iterates over mChar.length and indexes mItems with it, so it relies on both having at
        // least that many entries.
        for (int i = 0; i < mChar.length; i++) {
            if (mItems.get(i).getText().toString().equals("")) {
                mItems.get(i).setBackgroundResource(R.drawable.main_game_answer_text_bg_suggest);
            }
        }
    }

    /**
     * Turns suggest mode off and resets the background of every cell, filled or not.
     */
    public void hideSuggestMode() {

        mOnAnswerFinishListener.onHideSuggestMode();

        mIsSuggestion = false;

        for (int i = 0; i < mChar.length; i++) {
            mItems.get(i).setBackgroundResource(R.drawable.main_game_answer_text_bg);
        }
    }

    /**
     * Only sets the cell text. It does not change the color, update mPosition, hide a suggestion
     * slot or save any record.
     */
    public void openAnswerAtPos(int pos) {
        String pText = mOnAnswerFinishListener
                .getCharacterAnswer(pos);// index
        // tu
        // đap
        // an

        mItems.get(pos).setText(pText);
    }

    /**
     * On OK with enough balance it leaves suggest mode and places the help letter at pos. This
     * path does not charge, hide the suggestion slot or save records.
     */
    public void showDialogOpenAnswerAtPos(final int pos) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
                getContext());

        String msg = getResources().getString(R.string.lblNhacKyTu).replace(
                "PRICE", QuizUtils.HELP_OPEN_ONE_PRICE + "");

        myAlertDialog.setTitle(R.string.lblTBNhacKyTu);
        myAlertDialog.setMessage(msg);

        myAlertDialog.setPositiveButton(R.string.lblOK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyMethod.playSound(getContext(), R.raw.button);
                        if (UserUtils.getCurrentTim(getContext()) >= QuizUtils.HELP_OPEN_ONE_PRICE) {
                            String pText = mOnAnswerFinishListener
                                    .getCharacterAnswer(pos);// index
                            // tu
                            // đap
                            // an

                            hideSuggestMode();
                            onHelpClick(pos, pText);
                        } else {
                            if (MyMethod.getCurrentLanguageSetting(getContext()).equals(
                                    "en")) {
                                Toast.makeText(getContext(),
                                        R.string.lblHetTien_en,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(),
                                        R.string.lblHetTien_vi,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        myAlertDialog.setNegativeButton(R.string.lblCancle,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyMethod.playSound(getContext(), R.raw.button);

                        dialog.cancel();
                    }
                });
        myAlertDialog.show();
    }

    /**
     * Mo ki tu tren Dahs Board
     *
     * @param pos vi tri ki tu
     */
    void doOpenHelpAtPos(int pos) {

        // The cache is opened, updated and closed within this call, so no connection is kept open
        // between reveals.
        DataCache mDB = new DataCache(getContext());
        mDB.open();

        String strHelpList = mQuiz.getHelpList();

        if (strHelpList.length() > 0)
            strHelpList += "#" + pos;
        else
            strHelpList = "" + pos;

        mQuiz.setHelpList(strHelpList);

        mDB.quizList_updateQuiz(mQuiz);

        mDB.close();

        String pText = mOnAnswerFinishListener
                .getCharacterAnswer(pos);// index
        // tu
        // đap
        // an

        hideSuggestMode();
        onHelpClick(pos, pText);
        // Like the HELP dialog, the slot holding the revealed letter is found by its text and
        // hidden.
        int pPositionVisible = mOnAnswerFinishListener
                .getPositionVisible(pText);
        mSuggestionBoard.invisibleWord(pPositionVisible);

    }

    /**
     * Reports a tap on a filled cell with its recorded suggestion slot and its cell index; the
     * receiver decides how to undo the placement.
     */
    public interface OnItemAnswerClickListener {
        public void onItemAnswerClick(int positionSuggestion, int positionAnswer);
    }

    /**
     * Implemented by the host screen, which owns the answer, the lists of removable and revealable
     * positions, the charging and the saving. This board only places letters and keeps the
     * '#'-joined records.
     */
    public interface OnAnswerFinishListener {

        public void onAnswerSuccess();

        public void onAnswerFail();

        public void setDeleteVcoin();

        public void setHelpVcoin();

        /**
         * Returns an index into the host's list of unrevealed positions. The code here passes it
         * to getPositionAnswer and then to deletePositionHelp, and treats a negative position from
         * getPositionAnswer as "nothing left".
         */
        public int getRandomCharacterAnswer();

        public int getPositionAnswer(int pUnit);

        public String getCharacterAnswer(int pPos);

        // ------------------------------------------
        public int randomPositionMix();

        // lay vi tri xoa
        public int getPositionMix(int pUnit);

        // Lay chu tai vi tri xoa
        public String getChartoMixstring(int pos);

        // xoa tai vi tri
        public void deletePositionDelete(int pPosition);

        // Lay vi tri tren sug
        public int getPositionSuggestionString(String pstring);

        /**
         * Called after each removal record is saved, so the host can store its own copy of the
         * state.
         */
        public void saveMixPhu();

        /**
         * Looked up by letter text after a reveal to find which suggestion slot to hide.
         */
        public int getPositionVisible(String pText);

        // xoa tai vi tri nhac chu
        public void deletePositionHelp(int pPosition);

        /**
         * Called after each help record is saved, the counterpart of saveMixPhu for reveals.
         */
        public void saveAnswerPhu();

        public void onShowSuggestMode();

        public void onHideSuggestMode();

        // show full answer
        public void onShowFullAnswer();

        /**
         * A true result makes CLEAR show the lblHetTuKhoa toast instead of the purchase dialog.
         */
        public boolean checklengthMixMax();
    }

}
