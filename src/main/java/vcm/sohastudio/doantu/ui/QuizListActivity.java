/*
 * Shows the quizzes of one topic, passed in the launching intent under "topic", in a grid that
 * merges a local DataCache store with pages fetched from a server. On every resume the list is
 * cleared and refilled from the cache. When online, loadQuizListFromServer then runs, and each
 * parsed quiz goes as a message to handlerData, which stores only quizzes not yet cached and
 * appends them to arrQuizList, the list the adapter shows. Scrolling near the end and a check
 * posted after each page both request more pages, and IS_LOADING keeps to one request in flight.
 * Tapping a quiz opens MainActivity with that quiz and the topic.
 */
package vcm.sohastudio.doantu.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilio.Adapter.AdapterQuizList;
import com.renrilio.LogoQuiz.R;
import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;

public class QuizListActivity extends Activity {
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView mImgAddHeart;
    public ImageView imgBack;
    public TextView txtTopic, txtCurrentCoin;
    public GridView gvQuiz;
    public ArrayList<ObjectQuiz> arrQuizList = new ArrayList<ObjectQuiz>();
    public AdapterQuizList adapterQuiz;
    public ObjectTopic currentTopic;
    /**
     * Offset sent with each server request. It is set to the list size before a request when the
     * list is not empty; otherwise it keeps its previous value, which is 0 at start.
     */
    public int quizOffset = 0;
    public int quizNum = 10;
    /**
     * Set before a request and cleared in both the success and failure callbacks. While it is
     * true, loadQuizListFromServer does nothing, so repeated scroll events cannot start a second
     * request.
     */
    public boolean IS_LOADING = false;
    public AdView mAdView;
    /**
     * Created from onCreate, so its messages are handled on the main thread. Each message has what
     * set to 1 and carries one ObjectQuiz.
     */
    public Handler handlerData;

    ProgressDialog mDialog;
    Typeface typeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quiz_list);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bParams = new Bundle();
        bParams.putString("show screen", "detail category");
        mFirebaseAnalytics.logEvent("SHOW_SCREEN", bParams);

        Log.e("current class", "" + getLocalClassName());
        // Launching without extras, or without a "topic" entry, fails here or later in initView,
        // which reads the topic name.
        currentTopic = (ObjectTopic) getIntent().getExtras().getSerializable("topic");
        mDialog = new ProgressDialog(this);
        if(MyMethod.getCurrentLanguageSetting(this).equals("en")){
            mDialog.setMessage("Updating...");
        }else{
            mDialog.setMessage("Vui lòng đợi...");
        }
        // mAdView is created before initView because the scroll listener set there changes its
        // visibility. handlerData must exist before onResume starts any request.
        initAdView();
        initView();
        initHandler();
    }

    /**
     * Builds the banner in code and adds it to the layout_root RelativeLayout, pinned to the
     * bottom and centred horizontally.
     */
    public void initAdView(){
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdView.setLayoutParams(layoutParams);
        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.layout_root);
        layout.addView(mAdView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discards quiz messages still queued, so those quizzes are neither cached nor added to
        // the list while paused.
        handlerData.removeMessages(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps a resumed screen from showing duplicates, because
        // loadQuizListFromDatabase appends the whole cached set for the topic.
        arrQuizList.clear();
        adapterQuiz.notifyDataSetChanged();
        // Shows the locally stored heart count at once; the getUserInfo callback below replaces it
        // with the server's value.
        txtCurrentCoin.setText("" + UserUtils.getCurrentTim(this));
        mImgAddHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMethod.playSound(getBaseContext(), R.raw.button);
                Intent i = new Intent(getBaseContext(), SanTimActivity.class);
                startActivity(i);
            }
        });
        // The cache is read before the server request, so quizOffset, taken from the list size,
        // skips quizzes already stored.
        loadQuizListFromDatabase();
        if (MyMethod.checkInternet(this)) {
            loadQuizListFromServer();
        } else {
            if("en".equals(MyMethod.getCurrentLanguageSetting(this))){
                Toast.makeText(this, "No internet connection !", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this, "Không có kết nối Internet !", Toast.LENGTH_LONG).show();
            }
        }
        RequestUtils.getUserInfo(this, new RequestUtils.RequestUserInfoListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int numberTim, int numberStar, int earnedStar, boolean haveGift, String friendActive) {
                txtCurrentCoin.setText("" + numberTim);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * The duplicate check is a cursor lookup on topic id and quiz id. Only a quiz with no matching
     * row is inserted, appended and shown, so a page that overlaps the cache adds nothing.
     */
    public void initHandler(){
        // Stores each quiz received from the server unless it is already cached
        handlerData = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ObjectQuiz quiz = (ObjectQuiz) msg.obj;
                DataCache mDB = new DataCache(QuizListActivity.this);
                mDB.open();
                Cursor c = mDB.quizList_get(quiz.getTopicId(), quiz.getQuizId());
                if (!c.moveToFirst()) {
                    mDB.quizList_addQuiz(quiz);
                    arrQuizList.add(quiz);
                    adapterQuiz.notifyDataSetChanged();
                }
                c.close();
                mDB.close();
            }
        };
    }

    public void initView(){
        mImgAddHeart = (ImageView) findViewById(R.id.imgAddHeart);
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTopic = (TextView) findViewById(R.id.txt_title);
        txtCurrentCoin = (TextView) findViewById(R.id.txt_current_coin);
        gvQuiz = (GridView) findViewById(R.id.gv_quiz_list);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMethod.playSound(getBaseContext(), R.raw.button);
                onBackPressed();
            }
        });
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/UTM American Sans.ttf");
        txtTopic.setTypeface(typeFace);
        txtTopic.setText(currentTopic.getTopicName(this));
        txtCurrentCoin.setTypeface(typeFace);
        txtCurrentCoin.setText("" + UserUtils.getCurrentTim(this));
        // Must run here, because onResume and the handler both call notifyDataSetChanged on the
        // adapter it creates.
        setupQuizList();
    }

    public void setupQuizList(){
        // The adapter is given arrQuizList itself, so every change to that list is followed by
        // notifyDataSetChanged on the main thread.
        adapterQuiz = new AdapterQuizList(this, R.layout.item_topic, arrQuizList);
        gvQuiz.setAdapter(adapterQuiz);
        adapterQuiz.notifyDataSetChanged();

        gvQuiz.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load more quizzes when close to the end of the list
                int itemsBelowVisible = totalItemCount - firstVisibleItem - visibleItemCount;
                // For example, totalItemCount 30, firstVisibleItem 22 and visibleItemCount 6 leave
                // 2 items below, so a page is requested. Further scroll callbacks are ignored
                // while IS_LOADING is set.
                if (itemsBelowVisible < 5) {
                    loadQuizListFromServer();
                }
                // The banner is hidden only when no items remain below, for example
                // firstVisibleItem 24 and visibleItemCount 6 out of 30, and shown again otherwise.
                if(totalItemCount - firstVisibleItem - visibleItemCount == 0){
                    mAdView.setVisibility(View.INVISIBLE);
                }else {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });

        gvQuiz.setOnItemClickListener(new AbsListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyMethod.playSound(getBaseContext(), R.raw.button);
                // Position indexes arrQuizList directly, which matches the grid because the
                // adapter is backed by that same list.
                goMainGame(arrQuizList.get(position));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; goHomePage then applies the back-slide
        // transition.
        super.onBackPressed();
        goHomePage();
    }

    void goHomePage() {
        overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
        finish();
    }

    void goTopicList() {
        Intent i = new Intent(this, TopicListActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
    }

    /**
     * Passes the quiz and the topic under "quiz" and "topic"; a forward slide replaces the default
     * transition.
     */
    void goMainGame(ObjectQuiz quiz) {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("quiz", quiz);
        i.putExtra("topic", currentTopic);
        startActivity(i);
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
    }

    public void loadQuizListFromDatabase() {
        DataCache mDB = new DataCache(this);
        mDB.open();
        // Appends rather than replaces, so callers must clear arrQuizList first, as onResume does.
        arrQuizList.addAll(mDB.quizList_getAll(currentTopic.getTopicId()));
        adapterQuiz.notifyDataSetChanged();
        mDB.close();
    }

    public void loadQuizListFromServer() {
        if (!IS_LOADING) {
            IS_LOADING = true;
            // For example, 10 cached quizzes give offset 10. With an empty list the previous
            // offset is kept.
            if (arrQuizList.size() > 0) {
                quizOffset = arrQuizList.size();
            }
            RequestParams params = new RequestParams();
            params.put("action", RequestUtils.ACTION_GET_QUIZ_BY_TOPIC);
            params.put("app_id", RequestUtils.APP_ID);
            params.put("user_id", UserUtils.getUserId(this));
            params.put("os", RequestUtils.OS);
            params.put("app_version", MyMethod.getVersionClient(this));
            params.put("language", MyMethod.getCurrentLanguageSetting(this));
            params.put("topic_id", currentTopic.getTopicId());
            params.put("offset",quizOffset+"");

            MyMethod.log(RequestUtils.TAG, "Params: " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(RequestUtils.BASE_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog appears only for a request started with an empty list,
                    // that is, with nothing cached to show.
                    if(arrQuizList.size() == 0){
                        mDialog.show();
                    }
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    if(mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    // Cleared before parsing so that the follow-up request posted below can start.
                    IS_LOADING = false;
                    MyMethod.log(RequestUtils.TAG, "Get topic list success : " + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        String status = json.getString("status");
                        if ("success".equals(status)) {
                            JSONArray jData = json.getJSONArray("data");
                            for (int i = 0; i < jData.length(); i++) {
                                JSONObject jObject = jData.getJSONObject(i);
                                String quizId = jObject.getString("quest_id");
                                String quizName = jObject.getString("quest_name");
                                String quizLevel = jObject.getString("level");
                                String quizDesEn = jObject.getString("answer_word_en");
                                String quizDesVi = jObject.getString("answer_word_vi");
                                // The value is not used, but getString throws JSONException if the
                                // key is absent, which stops parsing the rest of the page.
                                jObject.getString("is_played");

                                String quizImage = jObject.getString("image");
                                String quizImageFull = jObject.getString("image_full");

                                ObjectQuiz quiz = new ObjectQuiz();
                                quiz.setQuizId(quizId);
                                quiz.setQuizName(quizName);
                                quiz.setTopicId(currentTopic.getTopicId());
                                quiz.setQuizLevel(Integer.valueOf(quizLevel));
                                quiz.setQuizDesEn(quizDesEn);
                                quiz.setQuizDesVi(quizDesVi);
                                // Fetched quizzes are stored as unplayed whatever the server sent
                                // in is_played.
                                quiz.setPlayed(false);
                                quiz.setImageLink(quizImage);
                                quiz.setImageLinkFull(quizImageFull);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = quiz;
                                // The cache lookup and list update happen in handlerData, one quiz
                                // per message, in the order the server listed them.
                                handlerData.sendMessage(msg);
                            }
                            MyMethod.log("Load data","List Quiz "+arrQuizList.size());
                            // Checked after the handler has added the quizzes queued above: paging
                            // continues while the list has grown past the offset just asked for
                            // and holds 20 or less.
                            handlerData.post(new Runnable() {
                                @Override
                                public void run() {
                                    // For example, offset 10 with the list grown to 20 requests
                                    // offset 20. A list grown to 30, or one still at 10, stops
                                    // paging.
                                    if(arrQuizList.size() > quizOffset && arrQuizList.size() <= 20){
                                        loadQuizListFromServer();
                                    }
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // On malformed JSON, quizzes already queued are still handled, but the
                        // follow-up paging check is never posted.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if(mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    // Failure also clears IS_LOADING, so the next scroll near the end sends the
                    // request again.
                    IS_LOADING = false;
                    MyMethod.log(RequestUtils.TAG, "Get topic list fail : " + content);
                }
            });
        }
    }
}
