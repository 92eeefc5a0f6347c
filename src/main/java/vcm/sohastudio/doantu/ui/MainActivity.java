/*
 * Runs one round of a picture word-guessing game: it shows a quiz image, builds an answer board
 * and a suggestion board of letter tiles from the quiz name, and reacts when the answer is
 * completed or wrong. The activity acts as the boards' finish listener and keeps the pools of
 * unrevealed answer positions, unclaimed suggestion letters and undeleted mix positions that the
 * paid helps draw from. Helps and rewards are sent through RequestUtils, and the tim balance label
 * is updated when a request succeeds; quiz progress is written through DataCache. onCreate needs
 * the "quiz" and "topic" extras and runs its setup steps in a fixed order: views are found first,
 * the boards are filled next, and saved help progress is replayed last. Moving to another quiz
 * starts a fresh instance of this activity and finishes the current one.
 */
package vcm.sohastudio.doantu.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilio.LogoQuiz.R;
import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import nhatanh.utils.LazyLoad.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.ObjectSuggestAndMixAnswer;
import vcm.sohastudio.MyStatic.QuizUtils;
import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.RequestUtils.RequestUpdateStarListener;
import vcm.sohastudio.MyStatic.RequestUtils.RequestUpdateTimListener;
import vcm.sohastudio.MyStatic.RequestUtils.RequestUserInfoListener;
import vcm.sohastudio.MyStatic.RequestUtils.SyncDataUpListener;
import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.customview.AnswerBoard;
import vcm.sohastudio.doantu.ui.customview.AnswerBoard.OnAnswerFinishListener;
import vcm.sohastudio.doantu.ui.customview.SuggestionBoard;

/**
 * Implements OnAnswerFinishListener so the AnswerBoard and SuggestionBoard can read and consume
 * the help pools held here, and AdListener for native ad callbacks. Its own onClick is registered
 * only on the back arrow and the quiz image.
 */
public class MainActivity extends FragmentActivity implements OnClickListener,
        OnAnswerFinishListener, AdListener {
    /**
     * Banner created and loaded in initAdView and released in onDestroy.
     */
    AdView mAdView;
    private LinearLayout layoutAd;
    private AdView adViewFace;
    /**
     * Quiz being played, read from the "quiz" intent extra; its played, showFull and reward-sent
     * flags are changed here and written back through DataCache.
     */
    public ObjectQuiz currentQuiz;
    /**
     * Topic of the current quiz, from the "topic" extra; it is passed on unchanged when moving to
     * the previous or next quiz, and its id scopes the DataCache lookups.
     */
    public ObjectTopic currentTopic;

    private Typeface font;
    private Typeface fontMessage;

    // Img
    private ImageView  imgQuiz;
    private ImageView  imgQuizFull;
    private ImageView imgBack;
    /**
     * Holds only imgQuiz, which initView adds.
     */
    private Vector<ImageView> mListImageView = new Vector<ImageView>();

    private TextView txtTopicName;
    // image item game
    public ImageView imgOpen1Word;
    public ImageView imgNext;
    public ImageView imgBom;
    public ImageView imgSound;
    public ImageView imgFB;
    public ImageView imgShowFullAnswer;

    /**
     * Tim balance label; it starts from the locally stored value and is overwritten from each
     * successful server callback. It is also used as a handle for posting work to the main thread.
     */
    private TextView txtTim;

    // Board Layout
    private SuggestionBoard mSuggestionBoard;
    /**
     * The answer board is created from mAnswer in setupData, and the suggestion board is also
     * passed to it at creation.
     */
    private AnswerBoard mAnswerBoard;

    // String Quiz
    private String[] mSuggestion;
    /**
     * Letters of the quiz name with spaces removed, one entry per letter as split by
     * QuizUtils.convertAnswerToArray; getCharacterAnswer indexes this order through mVectorAnswer.
     */
    private String[] mAnswer;
    private String[] mAnserCoDau;
    /**
     * Mix letters from QuizUtils.mixAnswerWord; checklengthMixMax compares its length with mHide.
     */
    private String[] mMixString;

    // Vector String Quiz
    private Vector<String> mVectorSuggestion = new Vector<String>();
    /**
     * Answer letters copied from mAnswer by addVectorString; getCharacterAnswer reads them by
     * answer position.
     */
    private Vector<String> mVectorAnswer = new Vector<String>();
    private Vector<String> mVectorMixString = new Vector<String>();
    /**
     * Pool of answer positions a help can still reveal, filled with 0..n-1 by addVectorString.
     * deletePositionHelp removes entries by index, so after the first removal an index no longer
     * equals its value: removing index 1 from [0,1,2,3] leaves [0,2,3], where index 1 now maps to
     * position 2.
     */
    private Vector<Integer> mVectorAnswerPhu = new Vector<Integer>();
    /**
     * Copy of the suggestion letters. A letter that has been claimed is overwritten with "0", so a
     * repeated letter maps to a different tile on each lookup.
     */
    private Vector<String> mVectorSuggestPhu = new Vector<String>();
    /**
     * Pool of mix positions not yet removed by the delete-word help, filled with 0..m-1 and shrunk
     * by index through deletePositionDelete.
     */
    private Vector<Integer> mVectorMixPhu = new Vector<Integer>();

    /**
     * checklengthMixMax compares its length with the mix length; clearOldLevelData resets it to
     * empty.
     */
    private String mHide = "";

    private ArrayList<HashMap<String, String>> mLevelInfoList = new ArrayList<HashMap<String, String>>();
    private Vector<String> mImageList = new Vector<String>();
    private ArrayList<HashMap<String, String>> mSourceInfoList = new ArrayList<HashMap<String, String>>();

    private TextView mtxtLevel;

    private JSONArray mImgaes = null;
    private JSONObject mLevelInfo = null;
    private JSONObject mUserStartInfo = null;

    private ImageView mImgAddHeart;
    RelativeLayout mTopbar;

    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Shared progress dialog, shown during help replay, screenshot capture, photo upload and the
     * topic-unlock request.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // The layout must be set before any findViewById call in the init methods below.
        setContentView (R.layout.activity_main);

        firebaseAnalytics = FirebaseAnalytics.getInstance (this);
        mDialog = new ProgressDialog (this);

        Bundle bundle = new Bundle ();
        bundle.putString ("show screen", "main play");
        // Logs a screen-view event with Firebase Analytics each time this activity is created.
        firebaseAnalytics.logEvent ("SHOW_SCREEN", bundle);

        // Both extras are required; goPrevQuiz and nexQuiz supply them when starting the next
        // instance.
        currentQuiz = (ObjectQuiz) getIntent ().getExtras ().getSerializable ("quiz");
        currentTopic = (ObjectTopic) getIntent ().getExtras ().getSerializable ("topic");

        font = Typeface.createFromAsset (getAssets (), "fonts/UTM American Sans.ttf");
        fontMessage = Typeface.createFromAsset (getAssets (), "fonts/UTM Avo.ttf");
        // Init Game
        initView ();
        initAdView ();
        initItem ();

        // Sizes the picture views, which initView has already found.
        resetImageSize ();

        displayImage ();
        // Init Suggest And Answer
        setupData ();
        //init win board
        initWinBoard ();

        // Runs last so that saved helps are replayed onto boards that already hold their letters.
        checkUseHelp ();

        // REQUEST USER INFO
        if (MyMethod.checkInternet (this)) {
            // Only the tim count from the user info refreshes the label; the star, earned star,
            // gift and friend values are ignored here.
            RequestUtils.getUserInfo (this, new RequestUserInfoListener () {

                @Override
                public void onSuccess (int numberTim, int numberStar, int earnedStar,
                        boolean haveGift, String friendActive) {
                    txtTim.setText ("" + numberTim);
                }

                @Override
                public void onStart () {
                }

                @Override
                public void onFail () {
                }

            });
        } else {
            // An "en" setting gets the English toast, and any other setting gets the Vietnamese
            // one.
            if (MyMethod.getCurrentLanguageSetting (this).equals ("en")) {
                Toast.makeText (this, "No internet connection !"
                        + "You'll can not update tim number !", Toast.LENGTH_SHORT).show ();
            } else
                Toast.makeText (this, "Không có kết nối Internet !"
                        + "Bạn sẽ không cập nhật được dữ liệu !", Toast.LENGTH_LONG).show ();
        }

    }

    /**
     * The banner goes into the quangcao container. The container is kept in the layoutAd field, so
     * other methods can hide it, for example before a screenshot or while the win board is up.
     */
    public void initAdView () {
        // ADD ADVIEW TO LAYOUT
        mAdView = new AdView (this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        layoutAd = (LinearLayout) findViewById (R.id.quangcao);
        layoutAd.addView (mAdView);
        mAdView.loadAd ();

    }

    @Override
    protected void onDestroy () {
        // The banner is released before the activity's own teardown runs.
        mAdView.destroy ();
        super.onDestroy ();
    }

    // check win
    LinearLayout layoutWin;
    /**
     * Win board views are found and wired in initWinBoard; showWinBoard shows them and showDesFull
     * and showDesShort resize the description.
     */
    LinearLayout layoutWinDes;
    TextView txtWinDes;
    TextView txtWinMore;
    ImageView imgWinBack;
    ImageView imgWinFacebook;
    ImageView imgWinNext;
    TextView txtWinCongratulations;
    ImageView imgWinReward;
    ImageView imgGuide;

    /**
     * Finds the win board views, sets their fonts and click handlers, then picks the starting
     * state. A quiz already played opens straight on the win board with the full answer and no
     * reward request; a new quiz keeps the board hidden and the suggestion tiles showing.
     */
    public void initWinBoard () {
        // FIND VIEW
        layoutWin = (LinearLayout) findViewById (R.id.layout_win);
        layoutWinDes = (LinearLayout) findViewById (R.id.layout_win_des);
        txtWinDes = (TextView) findViewById (R.id.txt_win_des);
        txtWinMore = (TextView) findViewById (R.id.txt_win_more);
        imgWinBack = (ImageView) findViewById (R.id.img_win_btn_back);
        imgWinFacebook = (ImageView) findViewById (R.id.img_win_btn_facebook);
        imgWinNext = (ImageView) findViewById (R.id.img_win_btn_next);
        txtWinCongratulations = (TextView) findViewById (R.id.txt_congratulation);
        txtWinCongratulations.setTypeface (font);
        imgWinReward = (ImageView) findViewById (R.id.img_win_reward);

        // The reward picture stays hidden until a star or tim request succeeds and sets its image.
        imgWinReward.setVisibility (View.GONE);

        // Set win Des and typeface
        txtWinDes.setText (currentQuiz.getQuizDes (this));
        txtWinDes.setTypeface (fontMessage);
        txtWinMore.setTypeface (fontMessage);
        // Set event win board
        txtWinMore.setOnClickListener (new OnClickListener () {

            @SuppressLint("NewApi")
            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                FullDescriptionDialog dialogDes = FullDescriptionDialog
                        .newInstance (currentQuiz);
                FragmentManager fm = getSupportFragmentManager ();
                dialogDes.show (fm, "TAG_DIALOG_DES");

            }
        });
        imgWinBack.setOnClickListener (new OnClickListener () {

            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                goPrevQuiz ();
            }
        });
        imgWinNext.setOnClickListener (new OnClickListener () {

            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                goNextQuiz ();
            }
        });
        imgWinFacebook.setOnClickListener (new OnClickListener () {

            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                shareFacebook ();
            }
        });
        // set Show board
        if (MyMethod.getCurrentLanguageSetting (this).equals ("en")) {
            // The "en" setting gets English labels and every other setting gets Vietnamese; the
            // same check is repeated throughout this class.
            txtWinMore.setText ("MORE");
        } else
            txtWinMore.setText ("THÊM");

        if (currentQuiz.isPlayed ()) {
            // false means no win sound and no reward request, so reopening a finished quiz does
            // not pay out again.
            showWinBoard (false);
            mAnswerBoard.showFullAnswer ();
            if (MyMethod.getCurrentLanguageSetting (this).equals ("en")) {
                txtWinCongratulations.setText ("Completed");
            } else
                txtWinCongratulations.setText ("Đã chơi");
        } else {
            // Hides both parts of the win board so that only the puzzle is visible.
            layoutWin.setVisibility (View.GONE);
            layoutWinDes.setVisibility (View.GONE);
            mSuggestionBoard.setVisibility (View.VISIBLE);
            if (MyMethod.getCurrentLanguageSetting (this).equals ("en")) {
                txtWinCongratulations.setText ("Congratulations");
            } else
                txtWinCongratulations.setText ("Chiến thắng");
        }

    }

    /**
     * Swaps the puzzle view for the win view: the full picture replaces the cropped one, the
     * suggestion tiles and every help button are hidden, and all answer cells are shown. For a new
     * win it also plays the win sound and, after a 100 ms delay posted through txtTim, sends the
     * reward and, when the player is logged in with Facebook, syncs the progress.
     */
    public void showWinBoard (boolean isNewWin) {
        imgQuiz.setVisibility (View.GONE);
        imgQuizFull.setVisibility (View.VISIBLE);
        // INVISIBLE rather than GONE keeps the banner's space, so the layout does not shift while
        // the win board is up.
        layoutAd.setVisibility (View.INVISIBLE);

        layoutWin.setVisibility (View.VISIBLE);
        layoutWinDes.setVisibility (View.VISIBLE);

        mSuggestionBoard.setVisibility (View.INVISIBLE);
        mAnswerBoard.setAllVisible ();

        imgOpen1Word.setVisibility (View.GONE);
        imgNext.setVisibility (View.GONE);
        imgSound.setVisibility (View.GONE);
        imgBom.setVisibility (View.GONE);
        imgFB.setVisibility (View.GONE);
        imgShowFullAnswer.setVisibility (View.GONE);

        if (isNewWin) {
            MyMethod.playSound (this, R.raw.win);
            // REQUEST UPDATE TIM TO SERVER
            txtTim.postDelayed (new Runnable () {

                @Override
                public void run () {
                    // update star player
                    if (currentQuiz.getQuizLevel () == 4)
                        startUpdateTim (RequestUtils.EVENT_TRA_LOI_DUNG, 1);
                    else
                        startUpdateStar (currentQuiz.getQuizLevel ());

                    // Server sync happens only for a Facebook login; the local DataCache update
                    // was done before this method was called.
                    if (UserUtils.getIsLoginFB (MainActivity.this)) {
                        syncDataToServer ();
                        updateQuiz (currentQuiz);
                    }

                }
            }, 100);

        }

    }

    /**
     * Sharing from the win board goes through the same screenshot-and-share path as the help
     * button.
     */
    public void shareFacebook () {
        onFBHelp ();
    }

    // // 1. SHOW FULL DESCRIPTION
    public void showDesFull () {
        // Expands the description to 20 lines and relabels the button as collapse. When the text
        // then spans more than 5 lines, the win buttons are hidden to make room for it.
        txtWinDes.setMaxLines (20);
        if (MyMethod.getCurrentLanguageSetting (this).equals ("en")) {
            txtWinMore.setText ("Collapse");
        } else
            txtWinMore.setText ("Thu gọn");
        if (txtWinDes.getLineCount () > 5) {
            layoutWin.setVisibility (View.GONE);
        }

    }

    /**
     * Restores the win buttons, cuts the description back to 3 lines and relabels the button as
     * more.
     */
    public void showDesShort () {
        layoutWin.setVisibility (View.VISIBLE);
        txtWinDes.setMaxLines (3);
        if (MyMethod.getCurrentLanguageSetting (this).equals ("en")) {
            txtWinMore.setText ("More");
        } else
            txtWinMore.setText ("Thêm");
    }

    /**
     * Looks up the quiz before the current one in the same topic through DataCache and restarts
     * this activity on it. The current instance is finished, so the back stack does not grow; when
     * there is no previous quiz the lookup returns null and nothing happens.
     */
    public void goPrevQuiz () {
        Intent pIntent = new Intent (this, MainActivity.class);
        DataCache mDB = new DataCache (this);

        mDB.open ();
        ObjectQuiz prevQuiz = mDB.quizList_getPrevQuiz (currentTopic.getTopicId (),
                currentQuiz.getQuizId ());
        // The database is closed before the new activity starts, so the connection is not held
        // across the switch.
        mDB.close ();

        if (prevQuiz != null) {
            pIntent.putExtra ("topic", currentTopic);
            pIntent.putExtra ("quiz", prevQuiz);
            startActivity (pIntent);
            overridePendingTransition (R.anim.activity_slide_in, R.anim.activity_slide_out);
            finish ();
        }
    }

    public void goNextQuiz () {
        nexQuiz ();
    }

    /**
     * Splits a string into one-character strings by UTF-16 unit, for example "abc" gives
     * {"a","b","c"}; an empty string gives an empty array.
     */
    private String[] explode (String s) {

        String[] arr = new String[s.length ()];
        for (int k = 0; k < s.length (); k++)
            arr[k] = String.valueOf (s.charAt (k));

        return arr;
    }

    /**
     * Builds a 14-slot array from the first 12 entries of s in a fixed order, with the string "0"
     * in slots 6 and 13. For example, s[5] goes to slot 0 and s[0] to slot 1. The input needs at
     * least 12 entries, or indexing throws.
     */
    private String[] toMixString (String[] s) {
        String[] pStringMix = new String[14];
        pStringMix[6] = "0";
        pStringMix[13] = "0";
        pStringMix[0] = s[5];
        pStringMix[1] = s[0];
        pStringMix[2] = s[6];
        pStringMix[3] = s[1];
        pStringMix[4] = s[11];
        pStringMix[5] = s[4];
        pStringMix[7] = s[8];
        pStringMix[8] = s[10];
        pStringMix[9] = s[3];
        pStringMix[10] = s[9];
        pStringMix[11] = s[7];
        pStringMix[12] = s[2];

        return pStringMix;
    }

    /**
     * Loads both the cropped quiz picture and the full picture shown on the win board.
     */
    private void displayImage () {
        // DISPLAY PRELOAD IMAGE

        if(currentQuiz.getTopicId().equals("1")){
            String imgPath = "level_1/topic_1/"+currentQuiz.getQuizId()+".jpg";
            Bitmap bm = QuizUtils.getImageFromAssets(this, imgPath);
            // When the asset cannot be read the view keeps whatever image it already had.
            if(bm != null){
                imgQuiz.setImageBitmap(bm);
            }
            String imgPathFull = "level_1/topic_1_full/"+currentQuiz.getQuizId()+"_full.jpg";
            Bitmap bmFull = QuizUtils.getImageFromAssets(this, imgPathFull);
            if(bmFull != null){
                imgQuizFull.setImageBitmap(bmFull);
            }
        }else{
            // DISPLAY 2 QUIZ IMAGES
            ImageLoader imageLoader = new ImageLoader (this, 300);
            // Other topics download the picture into the normal view and the full picture into
            // the full image view.
            imageLoader.DisplayImage (currentQuiz.getImageLink (), imgQuiz);
            imageLoader.DisplayImage (currentQuiz.getImageLinkFull (), imgQuizFull);

        }

    }

    /**
     * Finds the top bar, picture, title and tim views, picks the guide picture for the current
     * language, and wires the add-heart button to open SanTimActivity. It must run before the
     * other init steps because they use the fields set here.
     */
    private void initView () {
        Log.e ("current class", "" + getLocalClassName ());

        mImgAddHeart = (ImageView) findViewById (R.id.imgAddHeart);
        mTopbar = (RelativeLayout) findViewById (R.id.relativeLayout1);

        imgGuide = (ImageView) findViewById (R.id.img_guide);
        // The guide stays hidden until the answer board enters suggest mode; onShowSuggestMode
        // then shows it.
        imgGuide.setVisibility (View.GONE);
        if (MyMethod.getCurrentLanguageSetting (this).equals ("en")) {
            imgGuide.setImageResource (R.drawable.guide_en);
        } else
            imgGuide.setImageResource (R.drawable.guide_vi);

        imgQuiz = (ImageView) findViewById (R.id.img_main);
        imgQuizFull = (ImageView) findViewById (R.id.img_main_full);

        imgBack = (ImageView) findViewById (R.id.img_back);

        mListImageView.add (imgQuiz);

        txtTopicName = (TextView) findViewById (R.id.txt_topic_name);
        mtxtLevel = (TextView) findViewById (R.id.txt_title);
        // The title shows the quiz id, not a separate level number.
        mtxtLevel.setText (String.valueOf (currentQuiz.getQuizId ()));

        txtTim = (TextView) findViewById (R.id.txt_current_coin);

        txtTim.setTypeface (font);
        // Shows the locally stored balance until a server response replaces it.
        txtTim.setText ("" + UserUtils.getCurrentTim (this));

        mImgAddHeart.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                Intent i = new Intent (MainActivity.this, SanTimActivity.class);
                startActivity (i);
            }
        });
        // Suggestion Board Layout
        mSuggestionBoard = (SuggestionBoard) findViewById (R.id.suggest_board);
        // Answer Board Layout
        mAnswerBoard = (AnswerBoard) findViewById (R.id.answerboard);

        imgQuiz.setOnClickListener (this);
        imgBack.setOnClickListener (this);

        txtTopicName.setTypeface (font);
        txtTopicName.setText (currentTopic.getTopicName (this));
        mtxtLevel.setTypeface (font);

    }

    /**
     * Turns the quiz name into the letter arrays, fills the help pools and creates both boards.
     * The boards are then wired to each other and to this activity, so that tile taps move letters
     * between them and a finished answer calls back here.
     */
    private void setupData () {
        new ImageLoader (this, 300);

        // Spaces are removed first, so a two-word answer is played as a single run of letters.
        mAnswer = QuizUtils.convertArrayListToArrayString (QuizUtils
                .convertAnswerToArray (currentQuiz.getQuizName ().replace (" ", "")));

        mAnserCoDau = QuizUtils.convertArrayListToArrayString (QuizUtils
                .convertAnswerToArray (currentQuiz.getQuizName ().replace (" ", "")));

        // mixAnswerWord
        ObjectSuggestAndMixAnswer mixAnswer = QuizUtils.mixAnswerWord (currentQuiz.getQuizName ()
                .replace (" ", ""));

        mMixString = QuizUtils.convertArrayListToArrayString (mixAnswer.arrayMix);
        mSuggestion = QuizUtils.convertArrayListToArrayString (mixAnswer.arraySuggest);
        // The answer and mix pools are sized from mAnswer and mMixString, and the suggestion pool
        // copies mSuggestion, so all three start complete.
        addVectorString (mSuggestion, mAnswer, mMixString, mAnswer, mSuggestion, mMixString);
        MyMethod.log ("Quiz Utils", "Image: " + currentQuiz.getImageLink () + " Image full: "
                + currentQuiz.getImageLinkFull ());
        // A new quiz starts on the cropped picture, and showWinBoard switches to the full one.
        imgQuiz.setVisibility (View.VISIBLE);
        imgQuizFull.setVisibility (View.GONE);
        try {
            // An exception while building the boards is only printed; the wiring below still runs.
            mAnswerBoard.createAnswerBoard (mAnswer, mSuggestionBoard, currentQuiz.getQuizName (),
                    currentQuiz);
            mSuggestionBoard.setValues (mSuggestion, font);
        } catch (Exception e) {
            e.printStackTrace ();
        }

        // Taps on suggestion tiles go to the answer board, and taps on answer cells go back to the
        // suggestion board.
        mSuggestionBoard.setOnItemClickLintener (mAnswerBoard);
        mSuggestionBoard.setOnMenuClickListener (mAnswerBoard, mAnswerBoard);
        mAnswerBoard.setOnItemAnswerClickListener (mSuggestionBoard);
        mAnswerBoard.setOnAnswerFinishListener (this);
    }

    /**
     * Plays the button sound for any registered view; only the back arrow then does anything, and
     * a tap on the quiz picture stops after the sound.
     */
    @Override
    public void onClick (View v) {
        MyMethod.playSound (getBaseContext (), R.raw.button);
        switch (v.getId ()) {

            case R.id.img_back:
                onBackPressed ();
                break;

            default:
                break;
        }
    }

    private void loadImageDialog (int pImageClick) {
    }

    // // interface int
    @Override
    public int randomPositionMix () {
        // Returns a random index into the mix pool, or -1 when the pool is empty. The index must
        // be turned into a mix position with getPositionMix before use.
        int randomPosition = -1;
        Log.d ("check", "mix phu size :" + mVectorMixPhu.size ());
        if (mVectorMixPhu.size () > 0) {
            Log.d ("check", "mix phu at 0 :" + String.valueOf (mVectorMixPhu.get (0)));
            Random ran = new Random ();
            randomPosition = ran.nextInt (mVectorMixPhu.size ());
        }

        return randomPosition;
    }

    /**
     * Maps a pool index to the mix position stored there; an index outside the pool throws.
     */
    @Override
    public int getPositionMix (int pIndex) {
        return mVectorMixPhu.get (pIndex);
    }

    /**
     * Returns the mix letter at a mix position, not at a pool index.
     */
    @Override
    public String getChartoMixstring (int pPosition) {
        return mVectorMixString.get (pPosition);
    }

    /**
     * Removes by index, because the argument is a primitive int; the value at that index is not
     * searched for.
     */
    @Override
    public void deletePositionDelete (int pPosition) {
        mVectorMixPhu.remove (pPosition);
        for (int i = 0; i < mVectorMixPhu.size (); i++) {
            Log.d ("check", "Mix phu remove: " + i + ":" + String.valueOf (mVectorMixPhu.get (i)));
        }
    }

    /**
     * Finds the first unclaimed suggestion tile holding pText, marks it "0" so it is not matched
     * again, and returns its index, or -1 if none is left. With tiles A,B,A, two lookups of "A"
     * return 0 and then 2.
     */
    @Override
    public int getPositionSuggestionString (String pText) {

        for (int i = 0; i < mVectorSuggestPhu.size (); i++) {
            Log.d ("check", "find " + mVectorSuggestPhu.get (i) + " index " + i);
            if (pText.equals (mVectorSuggestPhu.get (i))) {
                mVectorSuggestPhu.set (i, "0");
                return i;
            }
        }

        return -1;
    }

    /**
     * Last mix pool saved by saveMixPhu, in "#a#b#c" form.
     */
    private String mSaveMixPhu = "";

    /**
     * Writes the remaining mix pool as "#" before each value; with pool [2,5,9] the stored string
     * is "#2#5#9". Each loop pass saves the string built so far, so the full string is the one
     * left stored. An empty pool saves nothing, so the earlier stored value stays.
     */
    @Override
    public void saveMixPhu () {
        mSaveMixPhu = "";
        for (int i = 0; i < mVectorMixPhu.size (); i++) {
            mSaveMixPhu += "#" + String.valueOf (mVectorMixPhu.get (i));
            MyMethod.saveMixPhuDelete (mSaveMixPhu, this);
        }
    }

    private String mSaveAnswerPhu = "";

    /**
     * Same format and saving rule as saveMixPhu, applied to the pool of unrevealed answer
     * positions.
     */
    @Override
    public void saveAnswerPhu () {
        mSaveAnswerPhu = "";
        for (int i = 0; i < mVectorAnswerPhu.size (); i++) {
            mSaveAnswerPhu += "#" + String.valueOf (mVectorAnswerPhu.get (i));
            MyMethod.saveAnswerPhuHelp (mSaveAnswerPhu, this);
        }
    }

    /**
     * Fills the six vectors from the arrays built in setupData. The answer and mix pools get the
     * indices 0..length-1, not letters. The suggestion pool is copied from pSuggestion while its
     * loop length comes from pSuggestionPhu, so the two must be at least the same length;
     * setupData passes the same array for both.
     */
    private void addVectorString (String[] pSuggestion, String[] pAnswer, String[] pMixString,
            String[] pAnswerPhu, String[] pSuggestionPhu, String[] pMixPhu) {
        for (int i = 0; i < pSuggestion.length; i++) {
            mVectorSuggestion.add (pSuggestion[i]);
        }
        for (int i = 0; i < pAnswer.length; i++) {
            mVectorAnswer.add (pAnswer[i]);
        }
        for (int i = 0; i < pMixString.length; i++) {
            mVectorMixString.add (pMixString[i]);
        }
        for (int i = 0; i < pAnswerPhu.length; i++) {
            mVectorAnswerPhu.add (i);
        }
        for (int i = 0; i < pSuggestionPhu.length; i++) {
            mVectorSuggestPhu.add (pSuggestion[i]);
        }
        for (int i = 0; i < pMixPhu.length; i++) {
            mVectorMixPhu.add (i);
            Log.d ("check", "Mix phu: " + i + ":" + String.valueOf (mVectorMixPhu.get (i)));
        }

    }

    /**
     * Empties every per-quiz pool and mHide, so later help lookups on this finished quiz find
     * nothing.
     */
    private void clearOldLevelData () {
        mImageList.clear ();
        mVectorSuggestion.clear ();
        mVectorAnswer.clear ();
        mVectorMixString.clear ();
        mVectorAnswerPhu.clear ();
        mVectorSuggestPhu.clear ();
        mVectorMixPhu.clear ();

        mHide = "";
    }

    // /////////end Interface Int

    // /////////////////////////////////////////////
    // ////////////interface answer////////////////
    @Override
    public int getRandomCharacterAnswer () {
        // Returns a random index into the answer pool, or -1 when every answer position has been
        // revealed.
        Random ran = new Random ();
        return mVectorAnswerPhu.size () == 0 ? -1 : ran.nextInt (mVectorAnswerPhu.size ());
    }

    /**
     * Bounds-checked: an index outside the pool returns -1 instead of throwing.
     */
    @Override
    public int getPositionAnswer (int pIndex) {
        return (pIndex >= 0 && pIndex < mVectorAnswerPhu.size ()) ? mVectorAnswerPhu.get (pIndex)
                : -1;
    }

    /**
     * Reads the letter at an answer position with no bounds check; after clearOldLevelData empties
     * the vector, any call throws.
     */
    @Override
    public String getCharacterAnswer (int pIndex) {
        return mVectorAnswer.get (pIndex);
    }

    /**
     * Called by the answer board when the answer is right. The quiz is marked played and saved
     * before showWinBoard runs, because the reward step counts played quizzes in the database to
     * decide on unlocking. The saved help strings are then cleared so the next quiz starts with
     * none.
     */
    @Override
    public void onAnswerSuccess () {
        DataCache mDB = new DataCache (this);

        mDB.open ();
        currentQuiz.setPlayed (true);
        mDB.quizList_updateQuiz (currentQuiz);

        mDB.close ();

        MyMethod.saveMixPhuDelete ("", this);
        MyMethod.saveAnswerPhuHelp ("", this);
        clearOldLevelData ();

        showWinBoard (true);

    }

    /**
     * Sends the quiz record to the server through RequestUtils.
     */
    public void updateQuiz (ObjectQuiz quiz) {
        RequestUtils.updateQuiz (this, quiz);
    }

    /**
     * Starts an upload sync; all three callbacks are empty, so the result does not change the
     * screen.
     */
    public void syncDataToServer () {
        RequestUtils.syncDataUp (this, new SyncDataUpListener () {

            @Override
            public void onSyncUpSuccess () {

            }

            @Override
            public void onSyncUpFail () {

            }

            @Override
            public void onStartSyncUp () {

            }
        });
    }

    /**
     * Called by the answer board on a wrong full answer: shows the wrong-answer message in the
     * current language and plays the wrong sound.
     */
    @Override
    public void onAnswerFail () {
        if (MyMethod.getCurrentLanguageSetting (getBaseContext ()).equals ("en")) {
            Toast.makeText (MainActivity.this, R.string.lblTraLoiSai_En, Toast.LENGTH_LONG)
                    .show ();
        } else {
            Toast.makeText (MainActivity.this, R.string.lblTraLoiSai, Toast.LENGTH_LONG).show ();
        }
        MyMethod.playSound (this, R.raw.wrong);
    }

    // /////////end interface answer

    @Override
    public void onBackPressed () {
        // Finishes first and then sets the reverse slide, so leaving slides the opposite way from
        // goPrevQuiz and nexQuiz.
        finish ();
        overridePendingTransition (R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
    }

    /**
     * Finds the help and option buttons and wires each to its handler with a button sound. The
     * sound button starts on the image for the stored setting and toggles it through onSoundClick.
     */
    public void initItem () {
        // find item
        imgSound = (ImageView) findViewById (R.id.img_item_sound);
        imgFB = (ImageView) findViewById (R.id.img_item_face_book);
        imgNext = (ImageView) findViewById (R.id.img_item_next);
        imgBom = (ImageView) findViewById (R.id.img_item_boom);
        imgOpen1Word = (ImageView) findViewById (R.id.img_item_open_one);
        imgShowFullAnswer = (ImageView) findViewById (R.id.img_item_full_answer);
        // set Event Item
        // set Event show sound
        boolean isSoundOn = MyMethod.getSoundOn (this);
        if (isSoundOn) {
            imgSound.setImageResource (R.drawable.item_sound_on);
        } else
            imgSound.setImageResource (R.drawable.item_sound_off);
        imgSound.setOnClickListener (new OnClickListener () {

            @Override
            public void onClick (View v) {
                onSoundClick ();
            }
        });
        imgFB.setOnClickListener (new OnClickListener () {

            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                onFBHelp ();
            }
        });
        imgNext.setOnClickListener (new OnClickListener () {

            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                nexQuiz ();
            }
        });
        imgBom.setOnClickListener (new OnClickListener () {
            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                onDeleteWord ();
            }
        });

        imgOpen1Word.setOnClickListener (new OnClickListener () {
            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                openOneWord ();
            }
        });
        imgShowFullAnswer.setOnClickListener (new OnClickListener () {

            @Override
            public void onClick (View v) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                showFullAnswer ();
            }
        });
    }

    /**
     * Looks up the quiz after the current one in the topic and restarts this activity on it,
     * finishing the current instance. When there is no next quiz the lookup returns null and the
     * player stays on this quiz.
     */
    public void nexQuiz () {
        Intent pIntent = new Intent (this, MainActivity.class);
        DataCache mDB = new DataCache (this);

        mDB.open ();
        ObjectQuiz nextQuiz = mDB.quizList_getNextQuiz (currentTopic.getTopicId (),
                currentQuiz.getQuizId ());
        mDB.close ();

        if (nextQuiz != null) {
            pIntent.putExtra ("topic", currentTopic);
            pIntent.putExtra ("quiz", nextQuiz);
            startActivity (pIntent);
            overridePendingTransition (R.anim.activity_slide_in, R.anim.activity_slide_out);
            finish ();
        }

    }

    /**
     * Shows the progress dialog and hides the banner so it is not in the screenshot. A background
     * thread then captures the R.id.parent view and saves it as screen_shot.png, posts a
     * main-thread step that dismisses the dialog, and starts the share.
     */
    public void onFBHelp () {
        mDialog.show ();
        layoutAd.setVisibility (View.INVISIBLE);
        Thread t = new Thread (new Runnable () {

            @Override
            public void run () {
                Bitmap bitmap = MyMethod.getScreenShot (findViewById (R.id.parent));
                MyMethod.saveImageToInternalStorage (bitmap, MainActivity.this,
                        "screen_shot.png");

                txtTim.post (new Runnable () {
                    @Override
                    public void run () {
                        mDialog.dismiss ();
                        // The banner stays hidden while the win board is up, matching
                        // showWinBoard; otherwise it is shown again.
                        if (layoutWin.getVisibility () == View.VISIBLE) {
                            layoutAd.setVisibility (View.INVISIBLE);
                        } else {
                            layoutAd.setVisibility (View.VISIBLE);
                        }

                    }
                });

                // The share intent points at the screen_shot.png file saved just above, so the
                // capture must be written before this call.
                shareScreenShotToFacebook ("Help me !");

            }
        });

        t.start ();
    }

    /**
     * Has no body; shareScreenShotToFacebook calls it before building its intent.
     */
    public void closeFacebookApp () {

    }

    /**
     * Shows the progress dialog and builds a photo upload request on the session held by
     * Utility.mFacebook. The callback shows a success toast and dismisses the dialog, without
     * checking the response for an error.
     */
    public void shareScreenShotToFacebook (Bitmap image) {
        mDialog.show ();
        Request.newUploadPhotoRequest (Utility.mFacebook.getSession (), image, new Request.Callback () {
            @Override
            public void onCompleted (Response response) {
                Toast.makeText (getBaseContext (), "Upload success !", Toast.LENGTH_SHORT)
                        .show ();
                mDialog.dismiss ();
            }
        });
    }

    /**
     * Shares screen_shot.png with a text. The first app found whose package name contains
     * "com.facebook.katana" is started directly on a new, cleared task; when there is none, a
     * system chooser opens with an image/png share instead.
     */
    public void shareScreenShotToFacebook (String shareText) {
        closeFacebookApp ();

        Intent shareIntent = new Intent (Intent.ACTION_SEND);
        shareIntent.setAction (Intent.ACTION_SEND);
        shareIntent.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra (Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra (Intent.EXTRA_TITLE,
                "my awesome caption in the EXTRA_TITLE field");
        // The content URI names the same file, screen_shot.png, that onFBHelp saved.
        shareIntent.putExtra (Intent.EXTRA_STREAM, Uri.parse ("content://" + getPackageName ()
                + "/files/screen_shot.png"));
        shareIntent.setType ("image/*");

        // Lists every activity that accepts the share, so that the Facebook app can be picked out
        // from among them.
        List<ResolveInfo> activityList = getPackageManager ().queryIntentActivities (
                shareIntent, 0);

        // Prefer the Facebook app when it can handle the share
        boolean haveFacebook = false;
        // The loop stops at the first matching package, so only one activity is started.
        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.contains ("com.facebook.katana")) {

                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName (activity.applicationInfo.packageName,
                        activity.name);

                shareIntent.addCategory (Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                shareIntent.setComponent (name);
                MyMethod.log ("Facebook", "Facebook: " + name);
                startActivity (shareIntent);

                haveFacebook = true;
                break;
            }
        }

        if (!haveFacebook) {
            Intent fallbackShareIntent = new Intent ();
            fallbackShareIntent.setAction (Intent.ACTION_SEND);
            fallbackShareIntent.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fallbackShareIntent.putExtra (Intent.EXTRA_TEXT, shareText);
            fallbackShareIntent.putExtra (Intent.EXTRA_TITLE,
                    "my awesome caption in the EXTRA_TITLE field");
            fallbackShareIntent.putExtra (Intent.EXTRA_STREAM, Uri.parse ("content://" + getPackageName ()
                    + "/files/screen_shot.png"));
            fallbackShareIntent.setType ("image/png");
            startActivity (Intent.createChooser (fallbackShareIntent, "Choose application"));
        }

    }

    /**
     * Flips the stored sound setting, then plays the click sound and swaps the button image to
     * show the new state.
     */
    public void onSoundClick () {
        boolean isSoundOn = MyMethod.getSoundOn (this);

        // reset sound on preferent
        isSoundOn = !isSoundOn;

        MyMethod.setSoundOn (this, isSoundOn);

        MyMethod.playSound (getBaseContext (), R.raw.button);
        if (isSoundOn) {
            imgSound.setImageResource (R.drawable.item_sound_on);
        } else
            imgSound.setImageResource (R.drawable.item_sound_off);
    }

    // item show full answer key
    public void showFullAnswer () {
        // Asks the player to confirm the full-answer help, with "PRICE" in the message replaced by
        // QuizUtils.HELP_SHOW_FULL_ANSWER. On confirm, the local balance is checked against the
        // price first; only if it is enough is the spend sent to the server, and the full answer
        // is shown only when that request succeeds.
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder (this);
        // set message dialog
        String message = getResources ().getString (R.string.lblShowFullAnswer).replace ("PRICE",
                "" + QuizUtils.HELP_SHOW_FULL_ANSWER);
        String lbOK;
        String lbCancel;
        if (MyMethod.getCurrentLanguageSetting (getBaseContext ()).equals ("en")) {
            message = getResources ().getString (R.string.lblShowFullAnswer_en).replace (
                    "PRICE", "" + QuizUtils.HELP_SHOW_FULL_ANSWER);
            lbOK = getResources ().getString (R.string.lblOK_en);
            lbCancel = getResources ().getString (R.string.lblCancle_en);
        } else {
            message = getResources ().getString (R.string.lblShowFullAnswer).replace ("PRICE",
                    "" + QuizUtils.HELP_SHOW_FULL_ANSWER);
            lbOK = getResources ().getString (R.string.lblOK);
            lbCancel = getResources ().getString (R.string.lblCancle);
        }
        myAlertDialog.setTitle (R.string.app_name);
        myAlertDialog.setMessage (message);

        myAlertDialog.setPositiveButton (lbOK, new DialogInterface.OnClickListener () {

            @Override
            public void onClick (DialogInterface dialog, int which) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                int currentTim = UserUtils.getCurrentTim (MainActivity.this);
                // A short balance is refused locally without sending any request, and the same
                // out-of-money toast is shown.
                if (currentTim >= QuizUtils.HELP_SHOW_FULL_ANSWER) {
                    RequestUtils.updateTimToServer (MainActivity.this,
                            RequestUtils.EVENT_HIEN_THI_FULL_DAP_AN, 1,
                            new RequestUpdateTimListener () {

                                @Override
                                public void onSuccess (int currentTim) {
                                    // The label takes the balance returned by the server, not the
                                    // local value minus the price.
                                    txtTim.setText ("" + currentTim);
                                    mAnswerBoard.showFullAnswerHelp ();
                                }

                                @Override
                                public void onStart () {

                                }

                                @Override
                                public void onFail () {
                                    if (MyMethod.getCurrentLanguageSetting (getBaseContext ())
                                            .equals ("en"))
                                        Toast.makeText (MainActivity.this, R.string.lblHetTien_en,
                                                Toast.LENGTH_SHORT).show ();
                                    else
                                        Toast.makeText (MainActivity.this, R.string.lblHetTien_vi,
                                                Toast.LENGTH_SHORT).show ();
                                }
                            }, true);
                } else {
                    if (MyMethod.getCurrentLanguageSetting (getBaseContext ()).equals ("en")) {
                        Toast.makeText (MainActivity.this, R.string.lblHetTien_en,
                                Toast.LENGTH_SHORT).show ();
                    } else
                        Toast.makeText (MainActivity.this, R.string.lblHetTien_vi,
                                Toast.LENGTH_SHORT).show ();
                }
            }
        });
        myAlertDialog.setNegativeButton (lbCancel, new DialogInterface.OnClickListener () {

            @Override
            public void onClick (DialogInterface dialog, int which) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                dialog.cancel ();
            }
        });
        myAlertDialog.show ();
    }

    /**
     * Same confirm-then-pay flow as showFullAnswer, priced at HELP_DELETE_ONE_PRICE. On success
     * the answer board removes one mix letter.
     */
    public void onDeleteWord () {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder (this);
        // set message dialog
        String message = getResources ().getString (R.string.lblXoaKyTu).replace ("PRICE",
                "" + QuizUtils.HELP_DELETE_ONE_PRICE);

        String lbOK;
        String lbCancel;
        if (MyMethod.getCurrentLanguageSetting (getBaseContext ()).equals ("en")) {
            message = getResources ().getString (R.string.lblXoaKyTu_en).replace ("PRICE",
                    "" + QuizUtils.HELP_DELETE_ONE_PRICE);
            lbOK = getResources ().getString (R.string.lblOK_en);
            lbCancel = getResources ().getString (R.string.lblCancle_en);
        } else {
            message = getResources ().getString (R.string.lblXoaKyTu).replace ("PRICE",
                    "" + QuizUtils.HELP_DELETE_ONE_PRICE);
            lbOK = getResources ().getString (R.string.lblOK);
            lbCancel = getResources ().getString (R.string.lblCancle);
        }

        myAlertDialog.setTitle (R.string.app_name);
        myAlertDialog.setMessage (message);

        myAlertDialog.setPositiveButton (lbOK, new DialogInterface.OnClickListener () {

            @Override
            public void onClick (DialogInterface dialog, int which) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                int currentTim = UserUtils.getCurrentTim (MainActivity.this);
                if (currentTim >= QuizUtils.HELP_DELETE_ONE_PRICE) {
                    RequestUtils.updateTimToServer (MainActivity.this,
                            RequestUtils.EVENT_XOA_KY_TU_NHIEU, 1, new RequestUpdateTimListener () {

                                @Override
                                public void onSuccess (int currentTim) {
                                    txtTim.setText ("" + currentTim);
                                    mAnswerBoard.deleteOneMixWord ();

                                    DataCache mDB = new DataCache (getBaseContext ());
                                    mDB.open ();
                                    // Setting showFull records that this help was bought, so
                                    // checkUseHelp removes a mix letter again when the quiz is
                                    // reopened.
                                    currentQuiz.setShowFull (true);
                                    mDB.quizList_updateQuiz (currentQuiz);
                                    mDB.close ();

                                }

                                @Override
                                public void onStart () {

                                }

                                @Override
                                public void onFail () {
                                    if (MyMethod.getCurrentLanguageSetting (getBaseContext ())
                                            .equals ("en")) {
                                        Toast.makeText (MainActivity.this, R.string.lblHetTien_en,
                                                Toast.LENGTH_SHORT).show ();
                                    } else
                                        Toast.makeText (MainActivity.this, R.string.lblHetTien_vi,
                                                Toast.LENGTH_SHORT).show ();
                                }
                            }, true);

                } else {
                    if (MyMethod.getCurrentLanguageSetting (getBaseContext ()).equals ("en")) {
                        Toast.makeText (MainActivity.this, R.string.lblHetTien_en,
                                Toast.LENGTH_SHORT).show ();
                    } else
                        Toast.makeText (MainActivity.this, R.string.lblHetTien_vi,
                                Toast.LENGTH_SHORT).show ();
                }

            }
        });

        myAlertDialog.setNegativeButton (lbCancel, new DialogInterface.OnClickListener () {

            @Override
            public void onClick (DialogInterface dialog, int which) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                dialog.cancel ();
            }
        });

        myAlertDialog.show ();
    }

    /**
     * Same confirm-then-pay flow priced at HELP_OPEN_ONE_PRICE; on success the answer board enters
     * suggest mode, which shows the guide picture through onShowSuggestMode.
     */
    public void openOneWord () {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder (this);
        // set message dialog
        String message = getResources ().getString (R.string.lblNhacKyTu).replace ("PRICE",
                "" + QuizUtils.HELP_OPEN_ONE_PRICE);
        String lbOK;
        String lbCancel;
        if (MyMethod.getCurrentLanguageSetting (getBaseContext ()).equals ("en")) {
            message = getResources ().getString (R.string.lblNhacKyTu_en).replace ("PRICE",
                    "" + QuizUtils.HELP_OPEN_ONE_PRICE);
            lbOK = getResources ().getString (R.string.lblOK_en);
            lbCancel = getResources ().getString (R.string.lblCancle_en);
        } else {
            message = getResources ().getString (R.string.lblNhacKyTu).replace ("PRICE",
                    "" + QuizUtils.HELP_OPEN_ONE_PRICE);
            lbOK = getResources ().getString (R.string.lblOK);
            lbCancel = getResources ().getString (R.string.lblCancle);
        }

        myAlertDialog.setTitle (R.string.app_name);
        myAlertDialog.setMessage (message);

        myAlertDialog.setPositiveButton (lbOK, new DialogInterface.OnClickListener () {

            @Override
            public void onClick (DialogInterface dialog, int which) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                int currentTim = UserUtils.getCurrentTim (MainActivity.this);
                if (currentTim >= QuizUtils.HELP_OPEN_ONE_PRICE) {
                    RequestUtils.updateTimToServer (MainActivity.this,
                            RequestUtils.EVENT_MO_1_O_DAP_AN, 1, new RequestUpdateTimListener () {

                                @Override
                                public void onSuccess (int currentTim) {
                                    txtTim.setText ("" + currentTim);
                                    mAnswerBoard.showSuggestMode (currentQuiz);
                                }

                                @Override
                                public void onStart () {

                                }

                                @Override
                                public void onFail () {
                                    if (MyMethod.getCurrentLanguageSetting (getBaseContext ())
                                            .equals ("en")) {
                                        Toast.makeText (MainActivity.this, R.string.lblHetTien_en,
                                                Toast.LENGTH_SHORT).show ();
                                    } else
                                        Toast.makeText (MainActivity.this, R.string.lblHetTien_vi,
                                                Toast.LENGTH_SHORT).show ();
                                }
                            }, true);
                } else {
                    if (MyMethod.getCurrentLanguageSetting (getBaseContext ()).equals ("en")) {
                        Toast.makeText (MainActivity.this, R.string.lblHetTien_en,
                                Toast.LENGTH_SHORT).show ();
                    } else
                        Toast.makeText (MainActivity.this, R.string.lblHetTien_vi,
                                Toast.LENGTH_SHORT).show ();
                }
            }
        });
        myAlertDialog.setNegativeButton (lbCancel, new DialogInterface.OnClickListener () {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                MyMethod.playSound (getBaseContext (), R.raw.button);
                dialog.cancel ();
            }
        });

        myAlertDialog.show ();

    }

    @Override
    public void setDeleteVcoin () {
    }

    /**
     * True when mHide has as many characters as there are mix letters.
     */
    @Override
    public boolean checklengthMixMax () {
        return mMixString.length == mHide.length ();
    }

    /**
     * Removes by index, not by value, like deletePositionDelete.
     */
    @Override
    public void deletePositionHelp (int pPosition) {
        mVectorAnswerPhu.remove (pPosition);
    }

    /**
     * Same lookup and "0" marking as getPositionSuggestionString; checkUseHelp uses it to find
     * which tile to hide for a revealed letter.
     */
    @Override
    public int getPositionVisible (String pText) {
        for (int i = 0; i < mVectorSuggestPhu.size (); i++) {
            if (pText.equals (mVectorSuggestPhu.get (i))) {
                mVectorSuggestPhu.set (i, "0");
                return i;
            }
        }

        return -1;
    }

    @Override
    public void setHelpVcoin () {
    }

    /**
     * Sizes both picture views to 340/480 of the screen width, at a 461:276 ratio, and makes their
     * parent full width and 100 px taller. With a 1080 px screen: width 1080*340/480 = 765, height
     * 765*276/461 = 458 after integer division, so the parent is 1080 by 558.
     */
    private void resetImageSize () {
        // set image main
        int screenWidth = MyMethod.getScreenWidth (this);
        int width = MyMethod.getScreenWidth (this) * 340 / 480;
        int height = width * 276 / 461;

        LinearLayout.LayoutParams imgQuizParams = new LinearLayout.LayoutParams (width, height);
        imgQuiz.setLayoutParams (imgQuizParams);

        LinearLayout.LayoutParams imgQuizFullParams = new LinearLayout.LayoutParams (width, height);
        imgQuizFull.setLayoutParams (imgQuizFullParams);

        RelativeLayout layoutImgParent = (RelativeLayout) findViewById (R.id.layout_img_parent);
        LinearLayout.LayoutParams imgParentParams = new LinearLayout.LayoutParams (screenWidth,
                height + 100);
        layoutImgParent.setLayoutParams (imgParentParams);

    }

    // ///////////////////////////DATA LOAD ///////////
    // change string to array string loaded
    private ArrayList<String> bamStringLoad (String s) {
        // Splits a '#'-separated string such as "#3#7#12" into "3","7","12". The first character
        // is always skipped, and empty segments are dropped, so "#3##7" gives "3","7". A string of
        // length 0 or 1 gives an empty list.
        ArrayList<String> pResult = new ArrayList<String> ();
        String pTrunggian = "";
        if (s.length () > 1) {
            for (int i = 1; i < s.length (); i++) {
                if (s.charAt (i) != '#') {
                    pTrunggian += s.charAt (i);
                } else {
                    if (!"".equals (pTrunggian)) {
                        pResult.add (pTrunggian);
                        pTrunggian = "";
                    }
                }
            }
            if (!"".equals (pTrunggian)) {
                pResult.add (pTrunggian);
            }
        }

        return pResult;
    }

    // re start game delete
    private void restartGame_Delete (String pIndexLoad1, String pTextLoad1,
            String pPositionVisibleLoad1, String pIndexLoad2, String pTextLoad2,
            String pPositionVisibleLoad2, String pMixPhu) {
        // Rebuilds the delete-help state from two sets of saved '#' lists. For each saved entry,
        // it claims that letter in the suggestion pool and posts a hide of its tile. If a saved
        // mix pool is present, it also replaces mVectorMixPhu with it.
        int pNumDelete1;
        int pNumDelete2;
        String pTextVisi1;
        String pTextVisi2;
        int pNumVisible1;
        int pNumVisible2;

        ArrayList<Integer> pArrDelete = new ArrayList<Integer> ();
        ArrayList<String> pMixPhuLoad = bamStringLoad (pMixPhu);
        if (!pIndexLoad1.equals ("")) {
            final ArrayList<String> pIndexArr1 = bamStringLoad (pIndexLoad1);
            final ArrayList<String> pTextArr1 = bamStringLoad (pTextLoad1);
            // The text and visible-position lists are read by the same index as the index list, so
            // each needs at least as many entries.
            final ArrayList<String> pPositionVisibleArr1 = bamStringLoad (pPositionVisibleLoad1);
            if (pIndexArr1.size () > 0) {
                for (int i = 0; i < pIndexArr1.size (); i++) {
                    // An entry whose number fails to parse is skipped, and the remaining entries
                    // are still processed.
                    try {
                        pNumDelete1 = Integer.valueOf (pIndexArr1.get (i));
                        pNumVisible1 = Integer.valueOf (pPositionVisibleArr1.get (i));
                        pTextVisi1 = pTextArr1.get (i);
                        Log.d ("check", "Num Delete Delete 1: " + pNumDelete1);
                        Log.d ("check", "Num Delete Text 1: " + pTextVisi1);
                        Log.d ("check", "Num Delete Visible 1: " + pNumVisible1);
                        pArrDelete.add (pNumDelete1);
                        getPositionSuggestionString (pTextVisi1);
                        final int pNumVisible = pNumVisible1;
                        // The hide is posted so it runs on the main thread after the suggestion
                        // board has been laid out.
                        mSuggestionBoard.post (new Runnable () {

                            @Override
                            public void run () {
                                mSuggestionBoard.invisibleWord (pNumVisible);
                            }
                        });

                    } catch (NumberFormatException e) {
                        e.fillInStackTrace ();
                    }
                }
            }
        }

        if (!pIndexLoad2.equals ("")) {
            final ArrayList<String> pIndexArr2 = bamStringLoad (pIndexLoad2);
            final ArrayList<String> pTextArr2 = bamStringLoad (pTextLoad2);
            final ArrayList<String> pPositionVisibleArr2 = bamStringLoad (pPositionVisibleLoad2);

            if (pIndexArr2.size () > 0) {
                for (int j = 0; j < pIndexArr2.size (); j++) {
                    try {
                        pNumDelete2 = Integer.valueOf (pIndexArr2.get (j));
                        pTextVisi2 = pTextArr2.get (j);
                        pNumVisible2 = Integer.valueOf (pPositionVisibleArr2.get (j));
                        Log.d ("check", "Num Delete Delete 2: " + pNumDelete2);
                        Log.d ("check", "Num Delete Text 2: " + pTextVisi2);
                        Log.d ("check", "Num Delete Visible 2: " + pNumVisible2);
                        pArrDelete.add (pNumDelete2);
                        getPositionSuggestionString (pTextVisi2);
                        final int pNumVisible = pNumVisible2;
                        mSuggestionBoard.post (new Runnable () {

                            @Override
                            public void run () {
                                mSuggestionBoard.invisibleWord (pNumVisible);
                            }
                        });

                    } catch (NumberFormatException e) {
                        e.fillInStackTrace ();
                    }
                }
            }
        }

        // A non-empty saved pool fully replaces the current one; an empty or missing one leaves
        // the pool that setupData built.
        if (pMixPhuLoad.size () > 0) {
            mVectorMixPhu.clear ();
            for (int k = 0; k < pMixPhuLoad.size (); k++) {
                mVectorMixPhu.add (Integer.valueOf (pMixPhuLoad.get (k)));
            }
        }
        // Reset done
    }

    // END DATA LOAD //////////////////////

    // ///////////////////////////DATA HELP ///////////
    // load help data
    // change string to array string loaded

    private void reStartGame_Help (String pIndexHelp, String pPositionVisibleHelp,
            String pPositionHelp, String pTextHelp, String pAnswerPhu) {
        // Rebuilds the answer-help state: for each saved entry it claims the letter, then on the
        // main thread hides its suggestion tile and reveals it in the answer board at the saved
        // position. A saved answer pool then replaces mVectorAnswerPhu.
        ArrayList<Integer> pArrHelp = new ArrayList<Integer> ();
        ArrayList<String> pAnswerPhuLoad = bamStringLoad (pAnswerPhu);

        if (!pIndexHelp.equals ("")) {
            final ArrayList<String> pIndexHelpArr = bamStringLoad (pIndexHelp);
            final ArrayList<String> pPositionVisibleHelpArr = bamStringLoad (pPositionVisibleHelp);
            final ArrayList<String> pPositionHelpArr = bamStringLoad (pPositionHelp);
            final ArrayList<String> pTextHelpArr = bamStringLoad (pTextHelp);

            if (pIndexHelpArr.size () > 0) {

                for (int i = 0; i < pIndexHelpArr.size (); i++) {
                    try {
                        int pNumHelpDelete = Integer.valueOf (pIndexHelpArr.get (i));
                        final int pNumHelpVisible = Integer.valueOf (pPositionVisibleHelpArr.get (i));
                        final int pNumHelpPosition = Integer.valueOf (pPositionHelpArr.get (i));
                        final String pNumTextHelp = pTextHelpArr.get (i);

                        Log.d ("check", "Num Help Delete: " + pNumHelpDelete);
                        Log.d ("check", "Num Help Visible: " + pNumHelpVisible);
                        Log.d ("check", "Num Help Position: " + pNumHelpPosition);
                        Log.d ("check", "Num Help text: " + pNumTextHelp);
                        pArrHelp.add (pNumHelpDelete);
                        // Claims the letter in the suggestion pool now, before the posted reveal
                        // runs, so a repeated letter maps to its next tile.
                        getPositionVisible (pNumTextHelp);

                        mSuggestionBoard.post (new Runnable () {

                            @Override
                            public void run () {
                                mSuggestionBoard.invisibleWord (pNumHelpVisible);
                                mAnswerBoard.onHelpClick (pNumHelpPosition, pNumTextHelp);
                            }
                        });

                    } catch (NumberFormatException e) {
                        e.fillInStackTrace ();
                    }
                }
            }
        }

        // A non-empty saved pool replaces the current one; otherwise the pool from setupData
        // stays.
        if (pAnswerPhuLoad.size () > 0) {
            mVectorAnswerPhu.clear ();
            for (int k = 0; k < pAnswerPhuLoad.size (); k++) {
                mVectorAnswerPhu.add (Integer.valueOf (pAnswerPhuLoad.get (k)));
            }
        }
        // Reset done
    }

    // END DATA HELP ///////////////////

    @Override
    protected void onResume () {
        super.onResume ();

    }

    /**
     * Receives the result of the gallery photo upload started in onActivityResult and shows a
     * toast for success or for a Facebook error.
     */
    public class PhotoUploadListener extends BaseRequestListener {
        @Override
        public void onComplete (final String response, final Object state) {

            Toast.makeText (MainActivity.this, "Success", Toast.LENGTH_LONG).show ();

        }

        public void onFacebookError (FacebookError error) {
            Toast.makeText (MainActivity.this, "Facebook Error: " + error.getMessage (),
                    Toast.LENGTH_LONG).show ();
        }
    }

    @Override
    public void onShowFullAnswer () {

    }

    // upate tim to server
    public void startUpdateTim (String eventId, int numberRequest) {
        // Awards numberRequest tim for eventId. On success the label is updated, the quiz is
        // marked as rewarded in the database, the tim reward picture is shown, and then the topic
        // unlock and star exchange are checked. Offline, a dialog offers a retry, which calls this
        // method again, or a skip.
        if (MyMethod.checkInternet (this)) {
            RequestUtils.updateTimToServer (this, eventId, numberRequest,
                    new RequestUpdateTimListener () {

                        @Override
                        public void onSuccess (int tim) {
                            txtTim.setText ("" + tim);

                            DataCache mDB = new DataCache (MainActivity.this);
                            mDB.open ();
                            // Marking the reward as sent in the database is done only after the
                            // server has confirmed it.
                            mDB.quizList_setIsUpdateStarAndTim (currentQuiz, true);
                            mDB.close ();
                            imgWinReward.setImageResource (R.drawable.win_cong_tim);
                            imgWinReward.setVisibility (View.VISIBLE);
                            // check unlock next level
                            checkUnlockNextLevel ();
                            // check star convert
                            checkStarConvert ();
                        }

                        @Override
                        public void onStart () {

                        }

                        @Override
                        public void onFail () {

                        }
                    }, false);
        } else {
            {
                AlertDialog.Builder builder = new AlertDialog.Builder (this);
                String title;
                String message;
                String strYes;
                String strNo;
                // Here only "vi" gets Vietnamese text and every other setting gets English, unlike
                // the "en" checks elsewhere.
                if (MyMethod.getCurrentLanguageSetting (getBaseContext ()).equals ("vi")) {
                    title = "Chú ý";
                    message = "Bạn không thể cập nhật được điểm lên server.Hãy kiểm tra kết nối internet của bạn !";
                    strYes = "Thử lại";
                    strNo = "Bỏ qua";
                } else {
                    title = "Warning";
                    message = "No internet connection. You can't update your score !";
                    strYes = "Try again";
                    strNo = "No update";
                }

                builder.setTitle (title);
                builder.setMessage (message);

                builder.setPositiveButton (strYes, new DialogInterface.OnClickListener () {

                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        MyMethod.playSound (getBaseContext (), R.raw.button);
                        startUpdateTim (eventId, numberRequest);
                    }
                });
                builder.setNegativeButton (strNo, new DialogInterface.OnClickListener () {

                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        MyMethod.playSound (getBaseContext (), R.raw.button);
                        // Skipping saves the quiz with its reward flag set to false.
                        currentQuiz.setUpdateTimAndStar (false);

                        DataCache mDB = new DataCache (getBaseContext ());
                        mDB.open ();
                        mDB.quizList_updateQuiz (currentQuiz);
                        mDB.close ();
                    }
                });

                builder.show ();
            }

        }

    }

    /**
     * Awards starNumber stars for a finished quiz of level 1 to 3. On success it marks the quiz
     * rewarded, shows the one-, two- or three-star picture, and checks the topic unlock and star
     * exchange. Offline, it shows the same retry-or-skip dialog as startUpdateTim, with English
     * text only.
     */
    public void startUpdateStar (final int starNumber) {
        if (MyMethod.checkInternet (this)) {
            RequestUtils.updateStarToServer (this, starNumber, new RequestUpdateStarListener () {

                @Override
                public void onSuccess (int star) {
                    // Save database is update star
                    DataCache mDB = new DataCache (MainActivity.this);
                    mDB.open ();
                    mDB.quizList_setIsUpdateStarAndTim (currentQuiz, true);
                    mDB.close ();

                    // A value outside 1 to 3 keeps whatever image the reward view already had, and
                    // the view is still made visible.
                    switch (starNumber) {
                        case 1:
                            imgWinReward.setImageResource (R.drawable.win_cong_1_sao);
                            break;
                        case 2:
                            imgWinReward.setImageResource (R.drawable.win_cong_2_sao);
                            break;

                        case 3:
                            imgWinReward.setImageResource (R.drawable.win_cong_3_sao);
                            break;
                    }

                    imgWinReward.setVisibility (View.VISIBLE);
                    checkUnlockNextLevel ();
                    checkStarConvert ();
                }

                @Override
                public void onStart () {

                }

                @Override
                public void onFail () {

                }
            }, false);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder (this);

            builder.setTitle ("Warning");
            builder.setMessage ("No internet connection. You can't update your score !");

            builder.setPositiveButton ("Try again", new DialogInterface.OnClickListener () {

                @Override
                public void onClick (DialogInterface dialog, int which) {
                    MyMethod.playSound (getBaseContext (), R.raw.button);
                    startUpdateStar (starNumber);
                }
            });
            builder.setNegativeButton ("No update", new DialogInterface.OnClickListener () {

                @Override
                public void onClick (DialogInterface dialog, int which) {
                    MyMethod.playSound (getBaseContext (), R.raw.button);
                    currentQuiz.setUpdateTimAndStar (false);

                    DataCache mDB = new DataCache (getBaseContext ());
                    mDB.open ();
                    mDB.quizList_updateQuiz (currentQuiz);
                    mDB.close ();
                }
            });

            builder.show ();
        }

    }

    /**
     * Counts played quizzes in the current topic; at 15 or more it loads the topic whose id is one
     * higher. If that topic is still locked, it asks the server to pay the unlock event, then
     * marks the topic unlocked locally and shows the success dialog. Topic ids must be numeric
     * strings, or parseInt throws.
     */
    public void checkUnlockNextLevel () {
        int numberQuizPass = 0;
        DataCache mDB = new DataCache (this);
        mDB.open ();
        ArrayList<ObjectQuiz> array = mDB.quizList_getAll (currentTopic.getTopicId ());

        for (int i = 0; i < array.size (); i++) {
            ObjectQuiz quiz = array.get (i);
            if (quiz.isPlayed)
                numberQuizPass++;
        }

        // With 15 played quizzes, topic "3" leads to a lookup of topic "4".
        if (numberQuizPass >= 15) {
            // Unlock the next topic and show the success popup
            final int nextTopicId = Integer.parseInt (currentTopic.getTopicId ()) + 1;
            Cursor c = mDB.topicList_get ("" + nextTopicId);

            // The cursor columns are read by position 1 to 6, so they must match the layout
            // returned by topicList_get.
            if (c.moveToFirst ()) {
                final ObjectTopic nextTopic = new ObjectTopic ();
                nextTopic.setTopicId (c.getString (1));
                nextTopic.setTopicNameEn (c.getString (2));
                nextTopic.setTopicNameVi (c.getString (3));
                nextTopic.setUnlock (c.getInt (4) > 0);
                nextTopic.setTopicImageLink (c.getString (5));
                nextTopic.setNumberQuizTotal (c.getInt (6));

                c.close ();

                // The database stays open while the request runs and is closed in onSuccess or
                // onFail. Every other branch closes it right away.
                if (!nextTopic.isUnlock ()) {
                    RequestUtils.updateTimToServer (this,
                            RequestUtils.EVENT_UNCLOCK_THANH_CONG_TOPIC, 1,
                            new RequestUpdateTimListener () {

                                @Override
                                public void onSuccess (int currentTim) {
                                    mDialog.dismiss ();
                                    txtTim.setText ("" + currentTim);
                                    // Marking the topic unlocked locally waits for the server to
                                    // confirm the unlock event.
                                    mDB.topicList_setUnLockTopic (nextTopic.getTopicId (), true);
                                    mDB.close ();

                                    DialogUnlockTopicSuccess dialog = DialogUnlockTopicSuccess
                                            .newInstance (nextTopic);
                                    dialog.show (getSupportFragmentManager (),
                                            "TAG_POPUP_UNLOCK_SUCCESS");

                                }

                                @Override
                                public void onStart () {
                                    mDialog.show ();
                                }

                                @Override
                                public void onFail () {
                                    mDialog.dismiss ();
                                    mDB.close ();

                                }
                            }, false);
                } else
                    mDB.close ();

            } else {
                // No next topic exists, for example after the last one, so nothing is unlocked.
                c.close ();
                mDB.close ();
            }

        } else
            mDB.close ();

    }

    /**
     * For a quiz not yet finished, replays the helps saved on it once the answer board has been
     * laid out. The progress dialog covers the replay.
     */
    public void checkUseHelp () {
        if (!currentQuiz.isPlayed ()) {
            mDialog.show ();
            mAnswerBoard.post (new Runnable () {

                @Override
                public void run () {
                    // Restore the helps already used on this quiz
                    if (currentQuiz.isShowFull ()) {
                        mAnswerBoard.deleteOneMixWord ();
                    }

                    // For each saved answer position, the letter is read through the listener,
                    // revealed in the answer board, and its suggestion tile is hidden.
                    // getPositionVisible claims the tile, so repeated letters hide different
                    // tiles.
                    ArrayList<Integer> arrayPosHelp = currentQuiz.parseHelpList ();

                    for (int i = 0; i < arrayPosHelp.size (); i++) {
                        int pos = arrayPosHelp.get (i);
                        String pText = mAnswerBoard.mOnAnswerFinishListener
                                .getCharacterAnswer (pos);
                        mAnswerBoard.onHelpClick (pos, pText);
                        int pPositionVisible = mAnswerBoard.mOnAnswerFinishListener
                                .getPositionVisible (pText);
                        mSuggestionBoard.invisibleWord (pPositionVisible);
                    }

                    mDialog.dismiss ();

                }
            });

        }
    }

    /**
     * Offers the star-to-tim exchange whenever the star total is a non-zero multiple of 10. For
     * example, 20 stars trigger it, and 0 does not.
     */
    public void checkStarConvert () {
        int currentStar = UserUtils.getCurrentStar (this);
        if (currentStar > 0 && currentStar % 10 == 0) {
            // On a successful exchange the label shows the new tim total and a second dialog
            // reports how many tim were received.
            DialogDoiTim dialog = DialogDoiTim.newInstance (new IDialogDoiTim () {

                @Override
                public void onChangeTimSuccess (int numberTim, int numberTimExchanged) {
                    txtTim.setText ("" + numberTim);
                    showDialogDoiTimSuccess (numberTimExchanged);
                }
            });

            dialog.show (getSupportFragmentManager (), "DialogDoiTim");

        }
    }

    /**
     * Shows the dialog that reports how many tim the star exchange gave.
     */
    public void showDialogDoiTimSuccess (int numberTimExchange) {
        DialogDoiTimSuccess dialog = DialogDoiTimSuccess.newInstance (numberTimExchange);
        dialog.show (getSupportFragmentManager (), "Dialog_EnterReferalCode");
    }

    /**
     * The guide picture is visible only while the answer board is in suggest mode.
     */
    @Override
    public void onShowSuggestMode () {
        imgGuide.setVisibility (View.VISIBLE);
    }

    @Override
    public void onHideSuggestMode () {
        imgGuide.setVisibility (View.GONE);
    }

    /**
     * Routes two request codes: the Facebook authorize result goes back to Utility.mFacebook, and
     * a photo picked from the gallery is scaled and posted to "me/photos", with
     * PhotoUploadListener as the callback. Any other request code is ignored.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AUTHORIZE_ACTIVITY_RESULT_CODE: {
                Utility.mFacebook.authorizeCallback (requestCode, resultCode, data);
                break;
            }
            case PICK_EXISTING_PHOTO_RESULT_CODE: {
                if (resultCode == RESULT_OK) {
                    Uri photoUri = data.getData ();
                    if (photoUri != null) {
                        Bundle params = new Bundle ();
                        try {
                            // If scaling throws, the exception is printed and the request is still
                            // sent, with no photo bytes.
                            params.putByteArray ("photo", Utility.scaleImage (this, photoUri));
                        } catch (IOException e) {
                            e.printStackTrace ();
                        }
                        params.putString ("caption", "FbAPIs Sample App photo upload");

                        Utility.mAsyncRunner.request ("me/photos", params, "POST",
                                new PhotoUploadListener (), null);
                    } else {
                        // A result with no URI shows an error toast, and nothing is uploaded.
                        Toast.makeText (this, "Error selecting image from the gallery.",
                                Toast.LENGTH_SHORT).show ();
                    }
                } else {
                    Toast.makeText (this, "No image selected for upload.", Toast.LENGTH_SHORT)
                            .show ();
                }
                break;
            }
        }
    }

    /**
     * Request codes used by onActivityResult to tell the authorize result from the photo pick.
     */
    static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
    static final int PICK_EXISTING_PHOTO_RESULT_CODE = 1;

    @Override
    public void onError (Ad ad, AdError adError) {

    }

    /**
     * Renders the field nativeAd as a 100-height template and adds it to the R.id.parent
     * container.
     */
    @Override
    public void onAdLoaded (Ad ad) {
        View adView = NativeAdView.render (this, nativeAd, NativeAdView.Type.HEIGHT_100);
        LinearLayout templateContainer = (LinearLayout) findViewById (R.id.parent);

        templateContainer.addView (adView);

    }

    @Override
    public void onAdClicked (Ad ad) {

    }

    private NativeAd nativeAd;

}
