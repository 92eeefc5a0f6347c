/*
 * Shows a grid of quiz topics, filled first from the local DataCache and then merged with a topic
 * list fetched from the server. Each resume clears the grid, reloads it from the database, starts
 * one server request when online (guarded by IS_LOADING), and refreshes the coin count. Each
 * parsed server topic is posted to handlerData, which inserts unseen topics into the cache or
 * updates known ones and then reloads the list. Tapping an unlocked topic opens QuizListActivity.
 * Tapping a locked one opens an unlock dialog, and on success the grid reloads from the cache and
 * data is synced up.
 */
package vcm.sohastudio.doantu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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

import com.renrilio.Adapter.AdapterTopicList;
import com.renrilio.LogoQuiz.R;
import com.renrilio.data.DataCache;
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

public class TopicListActivity extends FragmentActivity implements IUnlockTopicActiveListener {
    public ImageView imgBack;
    public TextView txtTopic, txtCurrentCoin;
    public ImageView imgTopicTitle;
    /**
     * Backing list handed to adapterTopic; every reload clears and refills this same instance, so
     * the adapter never needs a new reference.
     */
    public ArrayList<ObjectTopic> arrTopicList = new ArrayList<>();
    public GridView gvTopic;
    public Handler handlerData;
    public AdapterTopicList adapterTopic;
    public AdView mAdView;

    public int topicOffset = 0;
    public int topicNum = 10;

    // Variable
    private ImageView mImgAddHeart;
    /**
     * Set true when a server request is sent and false in both onSuccess and onFailure, so a
     * resume during a pending request does not send a second one.
     */
    public boolean IS_LOADING = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    ProgressDialog dialog;
    /**
     * Progress dialog for the server topic request, shown only when the grid is still empty at
     * request start.
     */
    ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_topic);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Log.e("current class", "" + getLocalClassName());
        dialog = new ProgressDialog(this);
        dialog.setTitle("Unlock Topic");
        dialog.setMessage("Starting request...");

        mDialog = new ProgressDialog(this);
        // Any language setting other than "en" falls through to the Vietnamese text.
        if (MyMethod.getCurrentLanguageSetting(this).equals("en")) {
            mDialog.setMessage("Updating...");
        } else {
            mDialog.setMessage("Vui lòng đợi...");
        }


        Bundle bundle = new Bundle();
        bundle.putString("show screen", "category");
        mFirebaseAnalytics.logEvent("SHOW_SCREEN", bundle);

        // initAdView needs layout_root from setContentView. initView creates adapterTopic and
        // initHandler creates handlerData, and onResume uses both right after onCreate returns.
        initAdView();
        initView();
        initHandler();
    }

    /**
     * Builds the banner in code and pins it bottom-centre in the RelativeLayout root; the grid's
     * scroll listener later hides or shows it.
     */
    public void initAdView() {
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdView.setLayoutParams(params);
        RelativeLayout layoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
        layoutRoot.addView(mAdView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops topic messages still queued, so no cache writes or list changes happen while
        // paused; the next onResume refetches everything anyway.
        handlerData.removeMessages(1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing before the reloads keeps the grid from briefly showing stale rows. The coin
        // count shows the locally stored value until getUserInfo answers.
        arrTopicList.clear();
        adapterTopic.notifyDataSetChanged();
        txtCurrentCoin.setText("" + (UserUtils.getCurrentTim(this)));
        // The cache is read synchronously so cached topics appear at once; server topics arrive
        // later through handlerData.
        loadTopicListFromDatabase();
        if (MyMethod.checkInternet(this)) {
            loadTopicListFromServer();
        } else {
            if (MyMethod.getCurrentLanguageSetting(this).equals("en")) {
                Toast.makeText(this, "No internet connection !", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Không có kết nối Internet !", Toast.LENGTH_LONG).show();
            }

        }

        // Only a successful reply changes the view, overwriting the coin count with the server
        // value; start and failure leave the local value.
        RequestUtils.getUserInfo(this, new RequestUtils.RequestUserInfoListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int numberTim, int numberStar, int earnedStar, boolean haveGift, String friendActive) {
                txtCurrentCoin.setText("" + (numberTim));
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void initHandler() {
        // A Handler built with no looper argument binds to the calling thread; this one is created
        // in onCreate, so it runs on the main thread, where touching the adapter and grid is
        // allowed.
        handlerData = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is always an ObjectTopic sent by loadTopicListFromServer; msg.what is
                // not checked here.
                ObjectTopic topic = (ObjectTopic) msg.obj;

                DataCache mDB = new DataCache(TopicListActivity.this);
                mDB.open();
                Cursor c = mDB.topicList_get(topic.getTopicId());


                // No cached row for this id, so the topic is new and gets its initial lock state
                // here.
                if (!c.moveToFirst()) {
                    // Only id "1" starts unlocked: a new topic "1" is stored unlocked, while a new
                    // topic "2" is stored locked and will open the unlock dialog when tapped.
                    if (topic.getTopicId().equals("1")) {
                        topic.setUnlock(true);
                    } else {
                        topic.setUnlock(false);
                    }

                    // A new topic is appended to the end of the grid without reloading the whole
                    // list.
                    mDB.topicList_add(topic);
                    arrTopicList.add(topic);
                    adapterTopic.notifyDataSetChanged();
                } else {
                    // For a known topic, the cached row is updated and the whole list is reread,
                    // because the topic's position in the list is not looked up.
                    mDB.topicList_updateTopic(topic);

                    // The scroll offset is saved before the reload and reapplied afterwards.
                    int x = gvTopic.getScrollX();
                    int y = gvTopic.getScrollY();

                    arrTopicList.clear();
                    arrTopicList.addAll(mDB.topicList_getAll());
                    adapterTopic.notifyDataSetChanged();
                    gvTopic.scrollTo(x, y);
                }
                // The cursor is closed on both branches before the database is closed.
                c.close();
                mDB.close();
            }
        };
    }

    public void initView() {
        mImgAddHeart = (ImageView) findViewById(R.id.imgAddHeart);
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTopic = (TextView) findViewById(R.id.txt_title);
        imgTopicTitle = (ImageView) findViewById(R.id.img_title);
        txtCurrentCoin = (TextView) findViewById(R.id.txt_current_coin);

        mImgAddHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMethod.playSound(getBaseContext(), R.raw.button);
                Intent i = new Intent(getBaseContext(), SanTimActivity.class);
                startActivity(i);
            }
        });

        gvTopic = (GridView) findViewById(R.id.gv_topic_list);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMethod.playSound(getBaseContext(), R.raw.button);
                onBackPressed();
            }
        });

        // The same asset font is used for the title and the coin count.
        final Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/UTM American Sans.ttf");
        txtTopic.setTypeface(typeFace);

        // The text title is shown and the image title hidden, though the image resource is still
        // set for the current language below.
        txtTopic.setVisibility(View.VISIBLE);
        imgTopicTitle.setVisibility(View.GONE);

        if (MyMethod.getCurrentLanguageSetting(this).equals("en")) {
            txtTopic.setText("Topic");
            imgTopicTitle.setImageResource(R.drawable.title_topic_en);
        } else {
            txtTopic.setText("Chọn thể loại");
            imgTopicTitle.setImageResource(R.drawable.title_topic_vi);
        }

        txtCurrentCoin.setTypeface(typeFace);
        txtCurrentCoin.setText("" + (UserUtils.getCurrentTim(this)));

        // This must come after gvTopic is found, because the adapter and listeners are attached to
        // it.
        setupListTopic();
    }

    public void setupListTopic() {
        adapterTopic = new AdapterTopicList(this, R.layout.item_topic, arrTopicList);
        gvTopic.setAdapter(adapterTopic);
        adapterTopic.notifyDataSetChanged();
        gvTopic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, final int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hide the banner once the end of the list is visible
                if (totalItemCount - firstVisibleItem - visibleItemCount == 0) {
                    // Example: with 12 items, the first visible at index 6 and 6 visible, 12 − 6 −
                    // 6 = 0, so the banner hides.
                    mAdView.setVisibility(View.INVISIBLE);
                } else {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });

        gvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrTopicList directly, because the adapter was built on
                // this same list.
                ObjectTopic topic = arrTopicList.get(position);

                // The lock check uses the flag on the in-memory object, which comes from the cache
                // or from the handler's insert.
                MyMethod.playSound(getBaseContext(), R.raw.button);
                if (topic.isUnlock()) {
                    goQuizList(topic);

                } else {
                    startUnlockTopic(topic);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // goHomePage then applies the reverse slide animation for the exit.
        super.onBackPressed();
        goHomePage();
    }

    void goHomePage() {
        overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
        finish();
    }

    void goQuizList(ObjectTopic topic) {
        Intent i = new Intent(this, QuizListActivity.class);
        // The whole topic goes in extra "topic", which QuizListActivity reads to know which topic
        // to open.
        i.putExtra("topic", topic);
        startActivity(i);
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
    }

    public void loadTopicListFromDatabase() {
        // The list is cleared and the adapter notified before the database opens, then notified
        // again once the cached rows are added.
        arrTopicList.clear();
        adapterTopic.notifyDataSetChanged();
        DataCache mDB = new DataCache(this);
        mDB.open();
        arrTopicList.addAll(mDB.topicList_getAll());
        mDB.close();
        adapterTopic.notifyDataSetChanged();
    }

    public void loadTopicListFromServer() {
        // A call while a request is pending does nothing; it does not queue a retry.
        if (!IS_LOADING) {
            IS_LOADING = true;
            RequestParams params = new RequestParams();
            params.put("action", RequestUtils.ACTION_GET_TOPIC_LIST);
            params.put("app_id", RequestUtils.APP_ID);
            params.put("user_id", UserUtils.getUserId(this));
            params.put("os", RequestUtils.OS);
            params.put("app_version", MyMethod.getVersionClient(this));
            params.put("language", MyMethod.getCurrentLanguageSetting(this));

            // Logs the full request parameters, including the user id.
            Log.d("TopicList", "Params: " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(RequestUtils.BASE_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog appears only if the cache had no topics.
                    if (arrTopicList.size() == 0) {
                        mDialog.show();
                    }


                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // The flag is reset before parsing, so a malformed reply does not block later
                    // requests.
                    IS_LOADING = false;
                    Log.d(RequestUtils.TAG, "Get topic list success : " + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        String status = json.getString("status");
                        // Any status other than "success" is ignored silently and the grid keeps
                        // its cached rows.
                        if ("success".equals(status)) {
                            JSONArray jData = json.getJSONArray("data");
                            for (int i = 0; i < jData.length(); i++) {
                                JSONObject jObject = jData.getJSONObject(i);
                                String topicId = jObject.getString("topic_id");
                                String levelNumber = jObject.getString("lv_number");
                                String topicNameEn = jObject.getString("topic_name_en");
                                String topicNameVi = jObject.getString("topic_name_vi");
                                String topicImageLink = jObject.getString("Image");
                                String isUpdate = jObject.getString("is_update");
                                String totalNumberQuiz = jObject.getString("count");

                                ObjectTopic topic = new ObjectTopic();
                                topic.setTopicId(topicId);
                                topic.setLvNumber(levelNumber);
                                topic.setTopicNameEn(topicNameEn);
                                topic.setTopicNameVi(topicNameVi);
                                topic.setTopicImageLink(topicImageLink);
                                // Only the exact string "true" sets the update flag; any other
                                // value leaves it false.
                                topic.setUpdate("true".equals(isUpdate));
                                // count arrives as a string and is parsed into the total number of
                                // quizzes.
                                topic.setNumberQuizTotal(Integer.parseInt(totalNumberQuiz));

                                // Each topic is posted as its own message, so handlerData
                                // processes them one by one in the server's order.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = topic;
                                handlerData.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON error ends the loop; topics posted before it stay queued and are
                        // still handled.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    IS_LOADING = false;
                    Log.d(RequestUtils.TAG, "Get topic list fail : " + content);
                }
            });
        }
    }

    public void startUnlockTopic(ObjectTopic topic) {
        // The dialog gets its own listener that calls unlockTopicSuccess; onUnlockSuccess below
        // routes to the same method.
        DialogUnlockTopicActive dialog = DialogUnlockTopicActive.newInstance(topic, new IUnlockTopicActiveListener() {
            @Override
            public void onUnlockSuccess() {
                unlockTopicSuccess();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "DIALOG");
    }

    /** A restored unlock dialog reports here. */
    @Override
    public void onUnlockSuccess() {
        unlockTopicSuccess();
    }

    /**
     * Called after the unlock dialog reports success; the local coin count and the cached list are
     * reread, so the grid shows the stored lock state.
     */
    public void unlockTopicSuccess() {
        txtCurrentCoin.setText("" + (UserUtils.getCurrentTim(this)));
        loadTopicListFromDatabase();

        String title;
        String message;
        if (MyMethod.getCurrentLanguageSetting(this).equals("en")) {
            title = "UNLOCK SUCCESSFUL";
            // The message text states a cost of 15; this method does not change the coin count
            // itself.
            message = "You lose 15 TIM";
        } else {
            title = "MỞ KHOÁ THÀNH CÔNG";
            message = "Bạn bị trừ 15 TIM";
        }
        DialogMessage dialog = DialogMessage.newInstance(title, message, new DialogMessage.DialogMessageListener() {
            @Override
            public void onDismiss() {

            }
        });
        dialog.show(getSupportFragmentManager(), "Message");

        // Pushes local data to the server; all three callbacks are empty, so the result does not
        // affect this screen.
        RequestUtils.syncDataUp(getBaseContext(), new RequestUtils.SyncDataUpListener() {
            @Override
            public void onStartSyncUp() {

            }

            @Override
            public void onSyncUpSuccess() {
            }

            @Override
            public void onSyncUpFail() {

            }
        });
    }
}
