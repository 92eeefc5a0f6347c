/*
 * Hosts a JavaScript-enabled WebView on the page passed in the "link" extra and watches each
 * finished page's URL for top-up results. A URL containing "AddScoinSMS" is URL-decoded and parsed
 * for its syntax and code, after which the user is asked to confirm sending that SMS through
 * SmsSender. A URL containing "transid" is parsed for the transaction id, which addCoin sends to
 * the user-info endpoint with a request id and an MD5 checksum; on success the start page is
 * reloaded. A non-cancelable progress dialog covers the screen until the first page starts
 * loading, and Back always returns to HomeGame.
 */
package vcm.sohastudio.doantu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrilio.LogoQuiz.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import vcm.sohastudio.MyStatic.MyConstant;
import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.smsSender.ISmsEvent;
import vcm.sohastudio.smsSender.SmsSender;

public class NapXu extends Activity implements ISmsEvent{
    private WebView mWebView;
    /**
     * Empty until onCreate reads the "link" extra; the same link is reloaded after a successful
     * coin request.
     */
    private String mLink = "";
    private ProgressDialog pDialogLoadData;
    /**
     * Request id followed by the secret key, kept between calls; only its MD5 hash is sent.
     */
    private String mChecksum = "";
    private SmsSender mSmsSender;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.napxu);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mSmsSender = new SmsSender();
        // Registers this activity for SmsSender's sent and delivered callbacks.
        mSmsSender.setOnSmsEvent(this);

        Log.e("current class", ""+this.getLocalClassName());

        Bundle bundle = new Bundle();
        bundle.putString("show screen", "Nạp xu");
        mFirebaseAnalytics.logEvent("SHOW_SCREEN", bundle);

        Bundle extras = getIntent().getExtras();
        if( extras != null){
            mLink = extras.getString("link");
            Log.d("devlog", "link: "+mLink);
        }

        pDialogLoadData = new ProgressDialog(this);
        pDialogLoadData.setMessage("Đang tải dữ liệu ...");
        pDialogLoadData.setIndeterminate(false);
        pDialogLoadData.setCancelable(false);
        // Shown before loading and dismissed in onPageStarted, so it blocks input only until the
        // first page begins to load.
        pDialogLoadData.show();

        mWebView = (WebView) findViewById(R.id.mWebNapXu);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on every page start; later calls on the already dismissed dialog change
                // nothing visible.
                pDialogLoadData.dismiss();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("4pics", "Url: "+url);
                // The SMS check comes first, so a URL holding both markers is treated as an SMS
                // page.
                if (url.contains("AddScoinSMS")){
                    try {
                        // Decoded first so that encoded separators such as %26 become & and split
                        // correctly.
                        String mSMS = URLDecoder.decode(url, "utf-8");
                        getParametersFromUrlSMS(mSMS);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else if (url.contains("transid")){
                    getParametersFromUrlCard(url);
                }
            }
        });
        mWebView.loadUrl(mLink);
    }

    private Map<String, String> getParametersFromUrlSMS(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (url == null || !URLUtil.isValidUrl(url)) {
            return map;
        }
        // Splits on &, comma or ?; for "...?syntax=ABC&code=123" the pieces are the base URL,
        // "syntax=ABC" and "code=123".
        String[] params = url.split("[&,?]");
        for (String param : params) {
            try
            {
                String name = param.split("=")[0];
                // A piece with no '=' throws ArrayIndexOutOfBoundsException and is skipped by the
                // catch; for a value containing '=', such as "a=b=c", only "b" is kept.
                String value = param.split("=")[1];
                map.put(name, value);
                // Until both keys have been seen, one of these is null and equals throws
                // NullPointerException, which the catch absorbs, so the prompt appears only once
                // both are present and non-empty.
                String mSyntax = map.get("syntax");
                String mCode = map.get("code");
                if (!mSyntax.equals("") && !mCode.equals("")){

                    confirmSendSms(mCode, mSyntax);
                    // send the SMS only once per page
                    break;
                }

            }catch (Exception e){
                Log.d("4pics", "No paramers sms");
            }
        }
        return map;
    }

    private void confirmSendSms(final String pCode, final String pSyntax) {
        // Any language other than "en" gets the non-English wording.
        boolean english = MyMethod.getCurrentLanguageSetting(this).equals("en");
        String message = english
                ? "Send SMS \"" + pSyntax + "\" to " + pCode + "?"
                : "Gửi tin nhắn \"" + pSyntax + "\" đến " + pCode + "?";
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The SMS is sent only after the user presses OK; the cancel button closes
                        // the dialog without sending.
                        mSmsSender.sendSMS(getApplicationContext(), pCode, pSyntax);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private Map<String, String> getParametersFromUrlCard(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (url == null || !URLUtil.isValidUrl(url)) {
            return map;
        }
        // Same splitting as the SMS case: on &, comma or ?, with the base URL as the first piece.
        String[] params = url.split("[&,?]");
        for (String param : params) {
            try
            {
                String name = param.split("=")[0];
                String value = param.split("=")[1];
                map.put(name, value);
                String mValueTransID = map.get("transid");
                // Until "transid" has been parsed, map.get returns null and the catch swallows the
                // exception; the first non-empty id calls addCoin and ends the loop.
                if (!mValueTransID.equals("")){
                    Log.d("4pics", "TranstionID: "+mValueTransID);
                    addCoin(mValueTransID);
                    // request the coins only once per transaction
                    break;
                }

            }catch (Exception e){
                Log.d("4pics", "No paramers card");
            }
        }
        return map;
    }

    private void addCoin(String pTransID) {
        String pReqid = MyMethod.getReqID();
        // The raw concatenation is stored in mChecksum and only its MD5 goes into the request
        // below.
        mChecksum = pReqid+MyConstant.mSecretkey;

        RequestParams params = new RequestParams();
        params.put("action", MyConstant.mActionAddCoin);
        params.put("uid", UserUtils.getUserId(getApplicationContext()));
        params.put("reqid", pReqid);
        params.put("transid", pTransID);
        params.put("checksum", MyMethod.md5(mChecksum));
        params.put("bc4", "1");

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(MyConstant.mUrlLinkUserInfo, params ,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.d("4pics", "Context nap xu chua ma hoa: "+content);
                // The response is Base64 and is decoded here only for logging; the result itself
                // is not inspected before the start page is reloaded.
                String jsonContent = new String(Base64.decode(content, Base64.DEFAULT));
                Log.d("4pics", "Context: "+jsonContent);
                mWebView.loadUrl(mLink);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                // The failure is not shown to the user, and the WebView stays on its current page.
                super.onFailure(error, content);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeGame and finishes this activity rather than stepping back through
        // the WebView's history.
        Intent pIntentKhoGame = new Intent(getApplicationContext(), HomeGame.class);
        startActivity(pIntentKhoGame);
        finish();
    }

    @Override
    public void deliveredResult(boolean bSuccessful) {

    }

    @Override
    public void sentResult(boolean bSuccessful) {

    }
}
