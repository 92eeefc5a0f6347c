/*
 * Runs the game's home screen: it wires the menu buttons, records analytics events, saves the
 * screen size and the session id passed in by the launching intent, and, when online, refreshes
 * the user's info before possibly offering a referral-code dialog. Facebook login runs as a chain:
 * loginFacebook authorizes if needed, requestUserData fetches the profile, UserRequestListener
 * stores it through UserUtils, loginServerByFacebook logs in to the game server, and the chain
 * ends in syncDataDown or a welcome dialog, then onLoginSuccess, or in onLoginFail. The one
 * ProgressDialog field is shared by every step of both flows, and each step rewrites its message
 * before showing it. A push-registration section keeps a registration id in private preferences,
 * tagged with the app version code that was current when it was stored.
 */
package vcm.sohastudio.doantu.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.renrilio.LogoQuiz.R;
import com.cff.billing.util.IabHelper;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.facebook.android.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;

/**
 * Home menu activity; onClick dispatches on view id for the play, setting, account and Facebook
 * buttons, while btnSanTim gets its own anonymous listener.
 */
public class HomeGame extends FragmentActivity implements View.OnClickListener {

	public static final int BILLING_CODE = 10001;
	public static final String BILLING_TAG = "Billing";
	public static final String itemId_Pack1 = "gem_pack_1";
	public static final String itemId_Pack2 = "gem_pack_2";
	public static final String itemId_Pack3 = "gem_pack_3";
	BroadcastReceiver broadcastReceiver;
	IabHelper mHelper;
	IInAppBillingService mService;
	AtomicInteger msgId = new AtomicInteger();
	String developerPayload_Pack1 = "";
	String developerPayload_Pack2 = "";
	String developerPayload_Pack3 = "";
	int currentPackBilling = 1;

	private ListView list;
	private Button btnPlay, btnSetting, btnLoginFacebook, btnSanTim,btnUser;
	private MediaPlayer mClickSound;
	/**
	 * Filled from the launching intent's extras in onCreate; mTransaction is also persisted as the
	 * session id.
	 */
	private String mTransaction, mXu;
	SharedPreferences prefs;

	/**
	 * Set by initGoogleCloudMessage; an empty string means no id is stored, or the stored one
	 * belongs to another app version.
	 */
	String regid;

	/**
	 * Preference keys inside the file returned by getGCMPreferences; the id and the version code
	 * are always written together by storeRegistrationId.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private FirebaseAnalytics mFirebaseAnalytics;

	public static final String EXTRA_MESSAGE = "message";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	static final String TAG_GCM = "GCM";

	/**
	 * Shared progress dialog: the user-info fetch, Facebook authorize, profile fetch and sync-down
	 * steps all show it, and their callbacks dismiss it; a title set by loginFacebook stays in
	 * place for later uses.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		dialog = new ProgressDialog(this);
		Log.e("current class", ""+getLocalClassName());
		// Any language setting other than "en" gets the Vietnamese text; the same two-way choice
		// is repeated for every message on this screen.
		if(MyMethod.getCurrentLanguageSetting(this).equals("en")){
			dialog.setTitle("Checking Information");
			dialog.setMessage("Waiting...");
		} else {
			dialog.setTitle("Kiểm tra dữ liệu");
			dialog.setMessage("Vui lòng đợi...");
		}

		Bundle bundle = new Bundle();
		bundle.putString("show screen", "hiển thị màn hình home");
		mFirebaseAnalytics.logEvent("SHOW_SCREEN", bundle);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mTransaction = extras.getString("transaction");
			mXu = extras.getString("xucurrent");

			// Bundle.getString returns null when "transaction" is absent, so the session id saved
			// here may be null whenever extras exist without that key.
			MyMethod.saveSessionID(mTransaction, getApplicationContext());
		}

		// initView must run before the connectivity branch below, because the offline branch hides
		// btnLoginFacebook, which is only assigned in initView.
		initView();
		// Registers mSessionListener with the static SessionEvents; onDestroy removes it again.
		initFacebook();

		// check and save screen width
		MyMethod.saveWidthScreen(MyMethod.getScreenWidth(this),
				getApplicationContext());

		// check and save screen height
		MyMethod.saveHeightScreen(MyMethod.getScreenHeight(this),
				getApplicationContext());

		// onStart shows the shared dialog, and both onSuccess and onFail dismiss it and call
		// checkReferal, so the referral prompt does not depend on whether the fetch worked; the
		// offline branch never reaches checkReferal.
		if(MyMethod.checkInternet(this)){
			RequestUtils.getUserInfo(this, new RequestUtils.RequestUserInfoListener() {

				@Override
				public void onSuccess(int numberTim, int numberStar, int earnedStar, boolean haveGift, String friendActive) {
					dialog.dismiss();
					checkReferal();
				}

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onFail() {
					dialog.dismiss();
					checkReferal();
				}
			});
		} else {
			// Facebook login needs the network, so its button is hidden for this session while
			// offline.
			btnLoginFacebook.setVisibility(View.GONE);
			//TOAST MESSAGE
			if(MyMethod.getCurrentLanguageSetting(this).equals("en")){
					Toast.makeText(this, "No internet connection !You'll can not update tim number !",
							Toast.LENGTH_SHORT).show();
			} else {
				
					Toast.makeText(this, "Không có kết nối Internet.Bạn sẽ không cập nhật được dữ liệu !",
							Toast.LENGTH_SHORT).show();
			}
			
		}

		// Runs in both the online and offline paths, after the rest of setup.
		checkWriteExternal();
	}

	// ************************** CHECK ACCESS TO WRITE_EXTERNAL_STORAGE (FROM API 23)
	private void checkWriteExternal() {
		// Below API 23 the permission is granted at install time, so nothing is requested there;
		// request code 12 labels the runtime request.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int write_external = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if(write_external != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
			}
		}
	}
	
	private void initView() {
		btnPlay = (Button) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(this);

		btnLoginFacebook = (Button) findViewById(R.id.btn_login_facebook);
		btnLoginFacebook.setOnClickListener(this);

		btnSetting = (Button) findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(this);
		
		btnSanTim = (Button) findViewById(R.id.btn_san_tim);
		btnSanTim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethod.playSound(HomeGame.this, R.raw.button);
				startSanTim();
			}
		});

		btnUser = (Button) findViewById(R.id.btn_tai_khoan);
		btnUser.setOnClickListener(this);
		
		// The persisted Facebook-login flag hides the login button at startup; onLoginFail can
		// show it again later.
		if(UserUtils.getIsLoginFB(this)){
			btnLoginFacebook.setVisibility(View.GONE);
		}
	}

	public void startSanTim() {
		Intent i = new Intent(this,SanTimActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.activity_slide_in,
				R.anim.activity_slide_out);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The analytics event is logged after the topic list activity has been started.
		case R.id.btn_play:			
			MyMethod.playSound(this, R.raw.button);

			Intent pIntent = new Intent(getApplicationContext(),
					TopicListActivity.class);
			startActivity(pIntent);
			overridePendingTransition(R.anim.activity_slide_in,
					R.anim.activity_slide_out);
			Bundle bundle = new Bundle();
			bundle.putString("play game", "vào trò chơi");
			mFirebaseAnalytics.logEvent("PLAY_GAME", bundle);
			break;
		case R.id.btn_setting:
			MyMethod.playSound(this, R.raw.button);
			showSetting();
			break;
		case R.id.btn_tai_khoan:
			MyMethod.playSound(this, R.raw.button);

			Intent intent = new Intent(getApplicationContext(),
					UserInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_slide_in,
					R.anim.activity_slide_out);
			break;
		case R.id.btn_login_facebook:
			MyMethod.playSound(this, R.raw.button);
			loginFacebook();

			Bundle bundleLogin = new Bundle();
			bundleLogin.putString("dang nhap", "facebook");
			mFirebaseAnalytics.logEvent("LOGIN", bundleLogin);
			break;

		default:
			break;
		}
	}

	public void showSetting() {
		SettingDialog settingDialog = SettingDialog.newInstance();
		settingDialog.show(getSupportFragmentManager(), "Setting");
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; DialogExit decides. The local name hides the
		// shared progress dialog field here.
		DialogExit dialog = new DialogExit();
		dialog.show(getSupportFragmentManager(), "DialogExit");
	}

	@SuppressWarnings("deprecation")
	private void createDialog(int pCase) {

		// Only pCase 1 builds a dialog: the version label, then the game version, then a newline
		// and the detail text. Any other value does nothing.
		switch (pCase) {
		case 1:
			String pString = getBaseContext().getResources().getString(
					R.string.lblVersion)
					+ MyMethod.getVersionGame(getApplicationContext())
					+ "\n"
					+ getBaseContext().getResources().getString(
							R.string.lblDetailInfo);
			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
			myAlertDialog.setTitle(R.string.lblInfo);
			myAlertDialog.setMessage(pString);
			myAlertDialog.setPositiveButton(R.string.lblOK,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyMethod.playSound(HomeGame.this, R.raw.button);
							dialog.cancel();

						}
					});
			myAlertDialog.show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// SessionEvents holds its listeners statically, so removing them here stops a destroyed
		// activity from receiving auth or logout callbacks.
		SessionEvents.removeAuthListener(mSessionListener);
		SessionEvents.removeLogoutListener(mSessionListener);
		super.onDestroy();
	}

	// ****************************FACEBOOK

	public void loginFacebook() {
		// Does nothing when the user is already marked as logged in. A session restored from
		// SessionStore that is still valid skips authorize and goes straight to fetching the
		// profile.
		if(!UserUtils.getIsLoginFB(this)){
			dialog.setTitle("Facebook");
			dialog.setMessage("Waiting...");
			if (Utility.mFacebook.isSessionValid()) {
				dialog.show();
				requestUserData();
			} else {
				dialog.show();
				// The authorize result returns through onActivityResult under
				// AUTHORIZE_ACTIVITY_RESULT_CODE, which forwards it to authorizeCallback; that
				// call then drives LoginDialogListener.
				Utility.mFacebook.authorize(this, permissions, AUTHORIZE_ACTIVITY_RESULT_CODE,
						new LoginDialogListener());
			}
		}
	}

	public void initFacebook() {
		// A new static Facebook instance replaces any earlier one each time the activity is
		// created, so SessionStore.restore must follow to reload the saved token into it.
		Utility.mFacebook = new Facebook(
				"YOUR_FACEBOOK_APP_ID");

		Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);

		SessionStore.restore(Utility.mFacebook, this);
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
	}

	/**
	 * Keeps the stored session in step with auth events: it saves the session after a successful
	 * authorize and clears it when logout finishes.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		@Override
		public void onAuthSucceed() {
			SessionStore.save(Utility.mFacebook, HomeGame.this);
		}

		@Override
		public void onAuthFail(String error) {
		}

		@Override
		public void onLogoutBegin() {
		}

		@Override
		public void onLogoutFinish() {
			SessionStore.clear(HomeGame.this);
		}
	}

	public void requestUserData() {
		// Posting through the button runs the dialog update on the UI thread, since this method is
		// also reached from login callbacks.
		btnLoginFacebook.post(new Runnable() {
			public void run() {
				dialog.setMessage("Fetch profile...");
				dialog.show();
			}
		});
		Bundle params = new Bundle();
		params.putString("fields", "name, picture, email, gender, cover");
		// UserRequestListener receives the reply; it hands control back to the UI thread with post
		// before calling the server login.
		Utility.mAsyncRunner.request("me", params, new UserRequestListener());
	}

	public void getFriendList() {
		if (Utility.mFacebook.isSessionValid()) {
			Bundle params = new Bundle();
			params.putString("fields", "friends{id}");
			Utility.mAsyncRunner.request("me", params, new BaseRequestListener() {
				@Override
				public void onComplete(String response, final Object state) {
					Log.d("Facebook", response);
				}
			});
		} else {
			dialog.show();
			Utility.mFacebook.authorize(this, permissions, AUTHORIZE_ACTIVITY_RESULT_CODE,
					new LoginDialogListener());
		}
	}

	/**
	 * Parses the profile reply and stores name, id, avatar URL and email through UserUtils, then
	 * starts the server login; a JSONException stops the chain after printing the trace.
	 */
	public class UserRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(final String response, final Object state) {
			try {
				Log.d("Facebook", response);

				JSONObject jsonObject = new JSONObject(response);

				// The avatar URL is nested as picture.data.url; getJSONObject and getString throw
				// when a key is missing, which lands in the catch below.
				final String strAvatar = jsonObject.getJSONObject("picture")
						.getJSONObject("data").getString("url");
				final String strName = jsonObject.getString("name");
				final String strId = jsonObject.getString("id");
				jsonObject.getString("gender");
				String strEmail = "";
				// Email is optional: it is read only when the raw reply text contains "email",
				// otherwise an empty string is stored.
				if (response.contains("email")) {
					strEmail = jsonObject.getString("email");
				}

				UserUtils.setUserName(HomeGame.this, strName);
				UserUtils.setFBId(HomeGame.this, strId);
				UserUtils.setFBIcon(HomeGame.this, strAvatar);
				UserUtils.setFBEmail(HomeGame.this, strEmail);

				// loginServerByFacebook creates its HTTP client and handler on the UI thread
				// through this post, and its callbacks then touch views directly.
				btnLoginFacebook.post(new Runnable() {

					@Override
					public void run() {
						loginServerByFacebook();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFacebookError(FacebookError e, final Object state) {
			super.onFacebookError(e, state);
			Log.d("Facebook", e.getMessage());
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0 goes to the Facebook SDK, code 1 handles a picked gallery photo, and any other
		// request code is ignored.
		switch (requestCode) {
		case AUTHORIZE_ACTIVITY_RESULT_CODE: {
			Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);
			break;
		}
		case PICK_EXISTING_PHOTO_RESULT_CODE: {
			if (resultCode == RESULT_OK) {
				Uri photoUri = data.getData();
				if (photoUri != null) {
					Bundle params = new Bundle();
					try {
						params.putByteArray("photo", Utility.scaleImage(
								getApplicationContext(), photoUri));
					} catch (IOException e) {
						e.printStackTrace();
					}
					params.putString("caption",
							"FbAPIs Sample App photo upload");
					Utility.mAsyncRunner.request("me/photos", params, "POST",
							new PhotoUploadListener(), null);
				} else {
					Toast.makeText(getApplicationContext(),
							"Error selecting image from the gallery.",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"No image selected for upload.", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		}
	}

	public class PhotoUploadListener extends BaseRequestListener {

		@Override
		public void onComplete(final String response, final Object state) {
		}

		public void onFacebookError(FacebookError error) {
			Toast.makeText(getApplicationContext(),
					"Facebook Error: " + error.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Every outcome dismisses the shared dialog; only onComplete continues the chain, and
	 * requestUserData shows the dialog again with "Fetch profile...".
	 */
	private final class LoginDialogListener implements
			Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			dialog.dismiss();
			requestUserData();
		}

		@Override
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			dialog.dismiss();
		}

		@Override
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			dialog.dismiss();
		}

		@Override
		public void onCancel() {
			dialog.dismiss();
			SessionEvents.onLoginError("Action Canceled");
			if(MyMethod.getCurrentLanguageSetting(HomeGame.this).equals("en"))
				Toast.makeText(getBaseContext(), "Connection fail !", Toast.LENGTH_LONG).show();
			else 
				Toast.makeText(getBaseContext(), "Lỗi kết nối !", Toast.LENGTH_LONG).show();
		}
	}

	private SessionListener mSessionListener = new SessionListener();
	String[] main_items = { "Update Status", "App Requests", "Get Friends",
			"Upload Photo", "Place Check-in", "Run FQL Query",
			"Graph API Explorer", "Token Refresh" };
	String[] permissions = { "user_photos" };
	/**
	 * Request codes matched in onActivityResult; 0 is also what loginFacebook and getFriendList
	 * pass to authorize.
	 */
	static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	static final int PICK_EXISTING_PHOTO_RESULT_CODE = 1;
	private String graph_or_fql;

	// **************************** PUSH NOTIFICATION (GOOGLE CLOUD MESSAGE)

	@SuppressLint("NewApi")
	private String getRegistrationId(Context context) {
		// The file holds the id and the version code it was stored with. Example: id stored with
		// version 3 while the app now reports 4 returns "". The Integer.MIN_VALUE default makes an
		// id saved without a version fail the comparison.
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// A stored ID from another app version is discarded.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * One private preferences file named after the class's simple name holds both keys.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		// The registration ID is persisted in shared preferences.
		return getSharedPreferences(HomeGame.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		// Reads versionCode for this app's own package, so the lookup only fails if the package
		// manager cannot find the running app, which is turned into an unchecked exception.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Runs an empty background task in place of GCM registration.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Integer, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				return "";
			}

			@Override
			protected void onPostExecute(String msg) {

			}
		}.execute(null, null, null);
	}

	/**
	 * Builds a JSON envelope for the push server: udid is "and-" plus the device id, access_time
	 * is seconds since the epoch, and access_key is the MD5 of time, udid, auid and the key
	 * concatenated. The nested client_query carries the token, and the whole object goes as one
	 * "param" GET parameter.
	 */
	private void sendRegistrationIdToBackend(final String regID) {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://gamecenter.example/apix/push/";
		String SECRET_KEY = "YOUR_SECRET_KEY";
		String udid = "and-" + MyMethod.getDeviceId(getBaseContext());
		String auid = "default_auid";
		// Integer division drops the milliseconds, e.g. 12,345,678 ms becomes "12345"; the same
		// string feeds both access_time and the hash.
		String currentTime = (Calendar.getInstance().getTimeInMillis() / 1000)
				+ "";
		String deviceLanguage = Locale.getDefault().getLanguage();
		String key = MyMethod.md5(currentTime + udid + auid + SECRET_KEY);
		String gameCode = "TKZ";

		JSONObject json = new JSONObject();

		try {
			json.put("udid", udid);
			json.put("auid", auid);
			json.put("access_time", currentTime);
			json.put("device_language", deviceLanguage);
			json.put("access_key", key);

			JSONObject jsonClientQuery = new JSONObject();
			jsonClientQuery.put("action", "regis_device_token");
			jsonClientQuery.put("game_code", gameCode);
			jsonClientQuery.put("os_type", "and");
			jsonClientQuery.put("device_token", regID);

			json.put("client_query", jsonClientQuery);

		} catch (JSONException e1) {
			// On a JSON error, whatever fields were already put are still sent below.
			e1.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("param", json.toString());

		// The callbacks only log; the server's answer changes no state.
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Log.d(TAG_GCM, "Start save key to server..." + regID);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG_GCM, content);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d(TAG_GCM, content);
			}
		});
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		// Saving the version next to the id lets getRegistrationId reject the id after an app
		// update; commit writes synchronously.
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	@SuppressLint("NewApi")
	public void initGoogleCloudMessage() {

		// Without Play services nothing is read or sent. An empty id starts registerInBackground,
		// and a known id is sent to the push server again.
		if (checkPlayServices()) {

			regid = getRegistrationId(this);

			if (regid.isEmpty()) {
				Log.d(TAG_GCM, "regID empty");
				registerInBackground();
			} else {
				// Registration ID already known; send it to the push server.
				sendRegistrationIdToBackend(regid);
			}
		}
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		// Returns false on any non-success code: recoverable errors show the Play services error
		// dialog with the resolution request code, and unrecoverable ones finish this activity.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {

				finish();
			}
			return false;
		}
		return true;
	}

	public void checkReferal() {
		// The first-time flag is cleared before the dialog is built, so the prompt is offered on
		// the first run only, and is skipped when a code was already activated.
		if (MyMethod.getIsFirstTime(this)) {
			MyMethod.setIsFirstTime(this, false);
			DialogEnterReferalCode dialog = new DialogEnterReferalCode();
			dialog.setDialogEnterReferalCode(new IDialogEnterReferalCode() {

				@Override
				public void onActiveCodeSuccess(int numberTim) {

				}
			});

			if (!UserUtils.getIsActivedCode(getBaseContext()))
				dialog.show(getSupportFragmentManager(), "Dialog");
		}
	}

	public void syncDataUp() {
		RequestUtils.syncDataUp(getBaseContext(), new RequestUtils.SyncDataUpListener() {

			@Override
			public void onSyncUpSuccess() {

			}

			@Override
			public void onSyncUpFail() {

			}

			@Override
			public void onStartSyncUp() {

			}
		});
	}

	public void syncDataDown() {
		// Success sets the login flag and finishes login; failure also ends in onLoginSuccess,
		// because the server login has already succeeded by this point.
		RequestUtils.syncDataDown(getBaseContext(), new RequestUtils.SyncDataDownListener() {

			@Override
			public void onSyncDownSuccess(String result) {
				MyMethod.log("sync","Sync down success");
				
				UserUtils.setIsLoginFB(HomeGame.this, true);
				onLoginSuccess();
				dialog.dismiss();
			}

			@Override
			public void onSyncDownFail() {
				MyMethod.log("sync", "Sync down fail");
				dialog.dismiss();
				onLoginSuccess();
			}

			@Override
			public void onStartSyncDown() {
				// Reuses the shared dialog, which may still be showing "Fetch profile..." from the
				// previous step.
				dialog.setMessage("Fetching data...");
				dialog.show();
			}
		});
	}

	/**
	 * Posts the stored Facebook id with device, app and language fields. A "success" status saves
	 * user_id and then either shows the welcome reward dialog or syncs data down. Any other
	 * status, a JSON error or either onFailure overload leads to onLoginFail.
	 */
	public void loginServerByFacebook() {

		RequestParams params = new RequestParams();

		params.put("action", RequestUtils.ACTION_LOGIN);
		params.put("app_id", RequestUtils.APP_ID);
		params.put("device_id", MyMethod.getDeviceId(this));
		params.put("facebook_id", UserUtils.getFBId(this));
		params.put("os", RequestUtils.OS);
		params.put("app_version", MyMethod.getVersionClient(this));
		params.put("language", MyMethod.getCurrentLanguageSetting(this));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(RequestUtils.BASE_URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						Log.d(RequestUtils.TAG, "Start login");
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.d(RequestUtils.TAG, "Content Login Facebook Fail : " + content);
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
							Log.d(RequestUtils.TAG, "Content Login Facebook Success: " + content);
							JSONObject json = new JSONObject(content);
							String status = json.getString("status");
							if ("success".equals(status)) {
								String userId = json.getString("user_id");
								
								// getString throws when a key is absent, so the raw text is
								// checked first. Example:
								// {"status":"success","user_id":"7","fb_login_reward":"false"}
								// saves "7" and goes to syncDataDown.
								if(content.contains("fb_login_reward")){
									if(json.getString("fb_login_reward").equals("true")){
										UserUtils.setUserId(HomeGame.this, userId);
										String title, message;
										if(MyMethod.getCurrentLanguageSetting(getBaseContext()).equals("en")){
											title = "Welcome you!";
											message = "Logo Quiz Pro offers you 15 TIM for Facebook account.";
										} else {
											title = "Chào mừng bạn!";
											message = " Logo Quiz Pro tặng bạn 10 TIM cho tài khoản Facebook.";
										}
										// The reward path skips syncDataDown; the progress dialog
										// stays up under this message until onLoginSuccess
										// dismisses it after the user closes the message.
										DialogMessage dialog = DialogMessage.newInstance(
												title,
												message,
												new DialogMessage.DialogMessageListener() {
											
											@Override
											public void onDismiss() {
												onLoginSuccess();				
											}
										});
										dialog.show(getSupportFragmentManager(), "Message");
									} else {
										UserUtils.setUserId(HomeGame.this, userId);
										syncDataDown();
									}
									
								} else {
									UserUtils.setUserId(HomeGame.this, userId);
									syncDataDown();
								}
								
							} else {
								onLoginFail();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							onLoginFail();
						}

					}
				});
	}

	/**
	 * Showing the button again lets the user retry; the login flag is left unchanged.
	 */
	public void onLoginFail() {
		MyMethod.log("sync", "On Login fail");
		dialog.dismiss();
		btnLoginFacebook.setVisibility(View.VISIBLE);
		if (MyMethod.getCurrentLanguageSetting(this).equals("en")){
			Toast.makeText(this, "Login fail", Toast.LENGTH_LONG).show();
		}else {
			Toast.makeText(this, "Đăng nhập thất bại", Toast.LENGTH_LONG).show();
		}

	}

	public void onLoginSuccess() {
		// Posting through the button queues the work on the UI thread, since callers include HTTP
		// and dialog callbacks. It then marks the user as logged in, hides the login button and
		// opens the account screen.
		btnLoginFacebook.post(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
				MyMethod.log("sync", "On Login success");
				UserUtils.setIsLoginFB(getBaseContext(), true);

				btnLoginFacebook.setVisibility(View.GONE);

				Intent pIntent = new Intent(getApplicationContext(),
						UserInfoActivity.class);
				startActivity(pIntent);
				overridePendingTransition(R.anim.activity_slide_in,
						R.anim.activity_slide_out);
			}
		});

	}
}
