/*
 * Runs the launch screen: it shows the app version, waits three seconds, makes sure the local quiz
 * database is filled, then logs the device in and opens the home screen. checkData seeds DataCache
 * from bundled assets on a worker thread when no topic is stored and reports back through
 * mHandler, so initHandler must run before the delayed task fires. loginGame goes home directly
 * when a user id is stored, or sends a device login request; a failure, including no connection,
 * shows a notice whose OK still goes home. pDialogLoadData stays up across this sequence.
 */
package vcm.sohastudio.doantu.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import com.renrilio.LogoQuiz.R;
import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;
import com.firebase.client.Firebase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.QuizUtils;
import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;

public class SplashGame extends Activity {
    /**
     * Message codes handled by mHandler; the seeding worker in checkData sends
     * ACTION_INIT_DATA_SUCCESS when it finishes, and both codes continue to loginGame.
     */
    public static final int ACTION_INIT_DATA_FAIL = 1;
    public static final int ACTION_INIT_DATA_SUCCESS = 2;
    private TextView mtxtVersion, mtxtVersionText, mtxtCopyRight;
    private ProgressDialog pDialogLoadData;
    Typeface font;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Log.e("current class", "" + getLocalClassName());
        setContentView(R.layout.splash);
        Log.e("hask key", printKeyHash(this));
        font = Typeface.createFromAsset(getAssets(), "fonts/UTM Avo.ttf");
        mtxtVersion = (TextView) findViewById(R.id.txtVersionValue);
        mtxtVersionText = (TextView) findViewById(R.id.txtVersionText);
        mtxtCopyRight = (TextView) findViewById(R.id.txtCopyRight);

        // getVersionClient also saves the version through MyMethod.saveVersionGame, so this call
        // records it as a side effect; if the lookup fails the label is empty.
        mtxtVersion.setText(getVersionClient(getApplicationContext()));
        mtxtVersion.setTypeface(font);
        mtxtVersionText.setTypeface(font);
        mtxtCopyRight.setTypeface(font);
        initDialog();
        // Creates mHandler here on the main thread, before checkData can run, so the seeding
        // worker's message is handled on the UI thread where the dialog is dismissed and
        // activities are started.
        initHandler();
        // Posting on a view runs checkData on the UI thread after 3000 ms; onDestroy removes this
        // callback so it does not fire once the activity is gone.
        mtxtVersion.postDelayed(checkDataTask, 3000);
    }

    private final Runnable checkDataTask = new Runnable() {
        @Override
        public void run() {
            checkData();
        }
    };

    /**
     * Returns the Base64 of the SHA digest of the signing certificate. With several signatures
     * only the last one is returned. Returns null if the lookup throws. With Base64.DEFAULT
     * the result ends with a newline.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                // A fresh MessageDigest for each signature keeps one certificate's bytes from
                // mixing into the next digest.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    public void initDialog() {
        // Built once with the language current at launch; its message is not updated by later
        // language changes.
        pDialogLoadData = new ProgressDialog(this);
        if (MyMethod.getCurrentLanguageSetting(this).equals("en")) {
            pDialogLoadData.setMessage("Waiting...");
        } else
            pDialogLoadData.setMessage("Vui lòng đợi...");
        pDialogLoadData.setIndeterminate(false);
        // Not cancelable, so the user cannot dismiss it while seeding or login runs; the handler
        // cases, onLoginFail and onLoginSuccess each dismiss it.
        pDialogLoadData.setCancelable(false);
    }

    private void checkWriteExternal() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writeExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeExternal != PackageManager.PERMISSION_GRANTED) {
                // Request code 12 is shared with checkPermission and arrives in case 12 of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            }
        }
    }

    /**
     * Asks separately for each missing permission with its own request code from 10 to 13 so
     * results can be told apart; when phone state is already granted it creates mHandler again
     * instead of requesting.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int accessNetwork = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
            int readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int writeExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int accessWifi = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);

            if (accessNetwork != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 10);
            }
            if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
            } else {
                initHandler();
            }
            if (writeExternal != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            }
            if (accessWifi != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 13);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Codes 10 to 13 match the requests made in checkPermission, checkWriteExternal and
        // deviceIDLogin.
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                }
                return;
            }
            case 11: {
                // Called without checking grantResults, so the login request is sent once the
                // phone-state prompt is answered either way; this continues the deferred path from
                // deviceIDLogin.
                sendDeviceLogin();
                return;
            }
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
            case 13: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }

    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ACTION_INIT_DATA_FAIL:
                        // Dismissed before loginGame, which shows the same dialog again when a
                        // connection is available.
                        pDialogLoadData.dismiss();
                        loginGame();
                        break;
                    case ACTION_INIT_DATA_SUCCESS:
                        pDialogLoadData.dismiss();
                        loginGame();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void goHomePage() {
        Intent intentToHome = new Intent(this, HomeGame.class);
        startActivity(intentToHome);
        // finish removes the splash screen from the back stack, so Back from the home screen does
        // not return here.
        finish();
    }

    private void deviceIDLogin() {
        // Before Android 6.0 permissions are granted at install time, so the request is sent
        // directly; on newer versions a missing READ_PHONE_STATE grant defers sending until the
        // result arrives as code 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
            } else {
                sendDeviceLogin();
            }
        } else sendDeviceLogin();

    }

    private void sendDeviceLogin() {
        RequestParams params = new RequestParams();
        params.put("action", RequestUtils.ACTION_LOGIN);
        params.put("app_id", RequestUtils.APP_ID);
        params.put("device_id", MyMethod.getDeviceId(this));
        params.put("os", RequestUtils.OS);
        params.put("app_version", getVersionClient(this));
        params.put("language", MyMethod.getCurrentLanguageSetting(this));
        AsyncHttpClient client = new AsyncHttpClient();
        // 30 * 1000 ms gives a 30 second timeout; a timed-out request arrives as onFailure and so
        // ends in the offline notice.
        client.setTimeout(30 * 1000);
        client.post(RequestUtils.BASE_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.d(RequestUtils.TAG, "Content Login Devices : " + content);
                onLoginFail();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                onLoginFail();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {

                    Log.d(RequestUtils.TAG, "Content Login Devices: " + content);
                    JSONObject json = new JSONObject(content);
                    String status = json.getString("status");
                    // Only status "success" stores the returned user_id; any other status, a body
                    // that is not JSON or a missing field throws or branches into onLoginFail.
                    if ("success".equals(status)) {
                        String userId = json.getString("user_id");
                        // Once stored, later launches skip this request, because loginGame checks
                        // the saved id before calling deviceIDLogin.
                        UserUtils.setUserId(SplashGame.this, userId);
                        onLoginSuccess();
                    } else {
                        onLoginFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoginFail();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.d(RequestUtils.TAG, "Start login");
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Removes only a pending checkData run; a seeding thread or login request already started
        // keeps running.
        mtxtVersion.removeCallbacks(checkDataTask);
        super.onDestroy();
    }

    public void onLoginFail() {
        pDialogLoadData.dismiss();
        showDialogOffline();
    }

    public void onLoginSuccess() {
        pDialogLoadData.dismiss();
        goHomePage();
    }


    /**
     * Returns an empty string when the package lookup throws, and saves the version name through
     * MyMethod.saveVersionGame only when the lookup succeeds.
     */
    private static String getVersionClient(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;

            MyMethod.saveVersionGame(verName, context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public void showDialogOffline() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        // Only "en" picks the English strings; any other language setting uses the Vietnamese
        // resources.
        if (MyMethod.getCurrentLanguageSetting(this).equals("en")) {
            myAlertDialog.setTitle(R.string.lblNoticeTitle_en);
            myAlertDialog.setMessage(R.string.lblNoticeMessage_en);
        } else {
            myAlertDialog.setTitle(R.string.lblNoticeTitle);
            myAlertDialog.setMessage(R.string.lblNoticeMessage);
        }
        // OK goes home anyway, so a failed or skipped login never blocks reaching the home screen.
        myAlertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHomePage();
                    }
                });
        myAlertDialog.show();
    }

    /**
     * One or more stored topics means seeding is skipped and login starts at once on the UI
     * thread; an empty topic list triggers seeding from assets.
     */
    public void checkData() {
        pDialogLoadData.show();
        DataCache mDB = new DataCache(getBaseContext());
        mDB.open();
        ArrayList<ObjectTopic> listTopic = mDB.topicList_getAll();
        mDB.close();
        if (listTopic.size() > 0) {
            loginGame();
        } else {
            // Seeding reads assets and writes each quiz row, so it runs off the UI thread and
            // reports back only through mHandler rather than touching the dialog directly.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    DataCache mDB = new DataCache(getBaseContext());
                    mDB.open();
                    // The emptiness test above looks only at topics, and here only the topic list
                    // is cleared before the asset topic is added.
                    mDB.topicList_clear();

                    // Add topic
                    ObjectTopic topic = QuizUtils.getTopicFromAssets(getBaseContext());
                    mDB.topicList_add(topic);

                    ArrayList<ObjectQuiz> listQuiz = QuizUtils.getQuizFromAssets(getBaseContext());
                    for (int i = 0; i < listQuiz.size(); i++) {
                        ObjectQuiz quiz = listQuiz.get(i);
                        mDB.quizList_addQuiz(quiz);
                    }

                    mDB.close();
                    Message msg = new Message();
                    msg.what = ACTION_INIT_DATA_SUCCESS;
                    // The message is queued to the main-thread looper that mHandler was created
                    // on, where loginGame continues.
                    mHandler.sendMessage(msg);
                }
            });
            t.start();
        }
    }

    public void loginGame() {
        // Without a connection this goes straight to the offline notice; with one, an empty stored
        // user id means no earlier login and starts deviceIDLogin, while a stored id goes home
        // without a request.
        if (MyMethod.checkInternet(getApplicationContext())) {
            pDialogLoadData.show();
            if (UserUtils.getUserId(getBaseContext()).equals(""))
                deviceIDLogin();
            else onLoginSuccess();
        } else onLoginFail();
    }
}
