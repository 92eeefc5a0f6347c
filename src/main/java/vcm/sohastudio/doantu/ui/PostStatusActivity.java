/*
 * Posts a referral message to the player's Facebook feed and then closes itself. onCreate reads
 * the intent and builds the text in the current language. It posts at once through the shared
 * Utility.mFacebook session, or it authorizes first and posts from the login callback. Each
 * outcome handled here goes to onPostDone, which shows one toast and finishes the activity, so the
 * screen does not stay open after an attempt.
 */
package vcm.sohastudio.doantu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.Utility;

import vcm.sohastudio.MyStatic.MyMethod;

/**
 * Opened by DialogSendReferalCode with the extras "code", "score" and "type". For
 * "fb_share_score" it posts the referral text to the player's Facebook feed, signing in first when
 * the session is not valid, then toasts the outcome and finishes.
 */
public class PostStatusActivity extends Activity {
    /**
     * Asked for during authorization, because posting to me/feed needs publishing rights.
     */
    String[] permissions = { "publish_actions" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("code");
        String type = getIntent().getStringExtra("type");
        // Calling equals on the constant means a missing extra (null type) cannot throw; any other
        // type closes the screen without posting.
        if (!"fb_share_score".equals(type)) {
            finish();
            return;
        }
        // Built before the branch and declared final so the anonymous login listener can capture
        // it.
        final String message = getReferalText(code);
        if (Utility.mFacebook.isSessionValid()) {
            postStatus(message);
        } else {
            // Request code 0; login errors and cancellation all end in the failure toast, and only
            // onComplete goes on to post.
            Utility.mFacebook.authorize(this, permissions, 0, new Facebook.DialogListener() {
                @Override
                public void onComplete(Bundle values) {
                    SessionEvents.onLoginSuccess();
                    postStatus(message);
                }

                @Override
                public void onFacebookError(FacebookError error) {
                    onPostDone(false);
                }

                @Override
                public void onError(DialogError error) {
                    onPostDone(false);
                }

                @Override
                public void onCancel() {
                    onPostDone(false);
                }
            });
        }
    }

    /**
     * The offer line and the code line, as the SMS share sends them, in the current language.
     */
    public String getReferalText(String code) {
        // Only "vi" picks the Vietnamese text; every other setting gets English.
        if (MyMethod.getCurrentLanguageSetting(this).equals("vi")) {
            return "Cài Logo Quiz Pro nhận 15 TIM thưởng.\nNhập mã " + code + " sau khi cài game nhé !";
        }
        return "Install Logo Quiz Pro to get 15 free TIM.\nEnter this code " + code + " after install game, please !";
    }

    public void postStatus(String message) {
        Bundle params = new Bundle();
        params.putString("message", message);
        // The request runs asynchronously, so its callbacks are not assumed to be on the main
        // thread; both of them go through onPostDone.
        Utility.mAsyncRunner.request("me/feed", params, "POST", new BaseRequestListener() {
            @Override
            public void onComplete(String response, Object state) {
                onPostDone(true);
            }

            @Override
            public void onFacebookError(FacebookError e, Object state) {
                onPostDone(false);
            }
        }, null);
    }

    private void onPostDone(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "en" shows English toasts; any other setting shows the Vietnamese ones.
                boolean english = MyMethod.getCurrentLanguageSetting(PostStatusActivity.this).equals("en");
                String msg = success ? (english ? "Posted to Facebook !" : "Đã đăng lên Facebook !")
                        : (english ? "Connection fail !" : "Lỗi kết nối !");
                Toast.makeText(PostStatusActivity.this, msg, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
