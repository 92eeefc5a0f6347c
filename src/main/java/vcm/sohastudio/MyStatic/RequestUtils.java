/*
 * Wraps every call this app makes to one HTTP endpoint (BASE_URL): each public method fills
 * RequestParams with an action name plus shared device, version, language and user fields, fires
 * an async GET or POST through AsyncHttpClient, and handles the reply in an anonymous handler.
 * Replies are JSON; the parsed values are mirrored into UserUtils preferences and reported through
 * one of the listener interfaces at the bottom. Each method returns before the reply arrives, so
 * callers learn the outcome only through their listener, which must not be null wherever the
 * handler calls it. Progress syncing runs in two directions over the local DataCache: syncDataUp
 * sends what createJSONData builds from the database, and syncDataDown hands the reply to
 * saveDataSyncToDatabase, which replaces the local topic and quiz tables inside one transaction.
 */
package vcm.sohastudio.MyStatic;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {
	/**
	 * Server address read once, when the class loads, from the "logoquiz.server" system property;
	 * the built-in address is used when the property is unset.
	 */
	public static final String	BASE_URL						= System.getProperty("logoquiz.server", "http://quiz-api.example/logo_api.php");
	public static String				TAG								= "LogoQuiz_Request";
	/**
	 * The ACTION_* values go into the "action" parameter, which selects the server operation.
	 * ACTION_SYNC_DATA serves both sync directions, which "is_up" then tells apart.
	 */
	public static String				ACTION_GET_TOPIC_LIST			= "get_list_category";
	public static String				ACTION_LOGIN					= "get_user";
	public static String				ACTION_GET_QUIZ_BY_TOPIC		= "get_list_question_by_category";
	public static String				ACTION_GET_USER_INFO			= "get_user_info";
	public static String				ACTION_DELETE_FRIEND_ACTIVE		= "delete_friend_actived";
	public static String				ACTION_UPDATE_USER_TIM			= "update_user_tim";
	public static String				ACTION_UPDATE_USER_STAR			= "update_user_star";
	public static String				ACTION_GET_DAY_GIFT				= "get_day_gift";
	public static String				ACTION_ACTIVE_REFERAL_CODE		= "check_active_code";
	public static String				ACTION_SYNC_DATA				= "dongbo";
	public static String				ACTION_UPDATE_TOPIC				= "update_topic";
	public static String				ACTION_UPDATE_QUIZ				= "update_logo_quiz";
	/**
	 * Sent as app_id with every request.
	 */
	public static String				APP_ID							= "YOUR_APP_ID";

	/**
	 * Sent as the "os" parameter in every request.
	 */
	public static String				OS								= "AND";

	/**
	 * String event ids. In this class only the eventId argument of updateTimToServer reaches the
	 * server, as "event_id"; callers choose which of these to pass.
	 */
	public static String				EVENT_NHAP_MA_GIOI_THIEU_THANH_CONG				= "2";
	public static String				EVENT_CHIA_SE_MA_GIOI_THIEU_THANH_CONG				= "3";
	public static String				EVENT_UNCLOCK_THANH_CONG_TOPIC						= "4";

	public static String				EVENT_MUA_GOI_TIM_1						= "5";
	public static String				EVENT_MUA_GOI_TIM_2						= "17";
	public static String				EVENT_MUA_GOI_TIM_3						= "18";
	public static String				EVENT_MUA_GOI_TIM_4						= "19";

	public static String				EVENT_CHAO_MUNG_GIA_NHAP_LOGO_QUIZ				= "6";
	public static String				EVENT_DOI_THANH_CONG_10_STAR					= "7";
	public static String				EVENT_XOA_KY_TU_NHIEU							= "8";
	public static String				EVENT_MO_1_O_DAP_AN								= "9";
	public static String				EVENT_HIEN_THI_FULL_DAP_AN						= "10";
	public static String				EVENT_UNLOCK_LEVEL_BANG_TIM						= "11";
	public static String				EVENT_LOGIN_FACEBOOK				            = "12";
	public static String				EVENT_DOI_THANH_CONG_50_STAR                  	= "13";
	public static String				EVENT_DOI_THANH_CONG_100_STAR                  = "14";
	public static String				EVENT_TRA_LOI_DUNG                  = "16";

	// ///////////////////////////REQUEST
	// UPDATE///////////////////////////////////////////////
	public static void updateQuiz(final Context context, ObjectQuiz quiz) {
		RequestParams params = new RequestParams();
		params.put("action", ACTION_UPDATE_QUIZ);
		params.put("app_id", APP_ID);
		params.put("device_id", MyMethod.getDeviceId(context));
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));
		params.put("topic_id", quiz.getTopicId());
		params.put("logo_id", quiz.getQuizId());

		MyMethod.log(TAG, "Params: " + params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(BASE_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d(TAG, "Update topic :   " + content);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "Update topic fail: " + content);
			}

		});
	}

	/**
	 * Fire-and-forget GET like updateQuiz but carrying only topic_id; success and failure are both
	 * just logged.
	 */
	public static void updateTopic(final Context context, String topicId) {
		RequestParams params = new RequestParams();
		params.put("action", ACTION_UPDATE_TOPIC);
		params.put("app_id", APP_ID);
		params.put("device_id", MyMethod.getDeviceId(context));
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));
		params.put("topic_id", topicId);
		MyMethod.log(TAG, "Params: " + params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(BASE_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d(TAG, "Update topic :   " + content);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "Update topic fail: " + content);
			}
		});

	}

	/**
	 * Asks the server to apply a tim change for eventId and number_request, then adopts the
	 * server's resulting total as the local value. The dialog appears only when showDialog is true
	 * and is dismissed before the listener hears the outcome on both the success and the failure
	 * path.
	 */
	public static void updateTimToServer(final Context context, String eventId, int numberRequest,
			final RequestUpdateTimListener listener, final boolean showDialog) {
		final ProgressDialog mDialog = new ProgressDialog(context);
		mDialog.setMessage("Waiting...");
		RequestParams params = new RequestParams();
		params.put("action", ACTION_UPDATE_USER_TIM);
		params.put("app_id", APP_ID);
		params.put("device_id", MyMethod.getDeviceId(context));
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));
		params.put("event_id", eventId);
		// number_request travels as a decimal string, e.g. 3 becomes "3".
		params.put("number_request", "" + numberRequest);

		MyMethod.log(TAG, "Params: " + params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(BASE_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mDialog.setMessage("Waiting...");
				if (showDialog)
					mDialog.show();
				// onStart runs after the dialog is shown, so a listener that updates its UI here
				// sees the dialog already up.
				listener.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d(TAG, "Update tim :   " + content);
				if (showDialog)
					mDialog.dismiss();
				try {
					JSONObject json = new JSONObject(content);
					String status = json.getString("status");
					// Only the exact status "success" counts; any other status, or a body that is
					// not JSON or lacks user_info.tim, ends in onFail. Example:
					// {"status":"success","user_info":{"tim":"12"}} stores 12 through
					// UserUtils.setCurrentTim and calls onSuccess(12).
					if ("success".equals(status)) {
						// Parse tim
						String strTim = json.getJSONObject("user_info").getString("tim");
						int tim = Integer.parseInt(strTim);
						UserUtils.setCurrentTim(context, tim);
						listener.onSuccess(tim);
					} else {
						listener.onFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "Get user info fail: " + content);
				if (showDialog)
					mDialog.dismiss();
				listener.onFail();
			}
		});

	}

	/**
	 * Same flow as updateTimToServer but for stars: sends star_number and, on "success", stores
	 * and reports user_info.star as the new total rather than adding starAdd locally.
	 */
	public static void updateStarToServer(final Context context, int starAdd, final RequestUpdateStarListener listener,
			final boolean showDialog) {
		final ProgressDialog mDialog = new ProgressDialog(context);
		mDialog.setTitle("Update information");
		mDialog.setMessage("Waiting...");
		// request
		RequestParams params = new RequestParams();
		params.put("action", ACTION_UPDATE_USER_STAR);
		params.put("app_id", APP_ID);
		params.put("device_id", MyMethod.getDeviceId(context));
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));
		// Unlike the tim update, these params are never logged before sending.
		params.put("star_number", "" + starAdd);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(BASE_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mDialog.setMessage("Waiting...");
				if (showDialog)
					mDialog.show();
				listener.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d(TAG, "Update star :   " + content);
				if (showDialog)
					mDialog.dismiss();
				try {
					JSONObject json = new JSONObject(content);
					String status = json.getString("status");
					if ("success".equals(status)) {
						// The reply carries the server's total; e.g. a local 40 with starAdd 10
						// and a reply star "50" stores and reports 50.
						String strStar = json.getJSONObject("user_info").getString("star");
						int star = Integer.parseInt(strStar);
						UserUtils.setCurrentStar(context, star);
						listener.onSuccess(star);
					} else {
						listener.onFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "Get user info fail: " + content);
				if (showDialog)
					mDialog.dismiss();
				listener.onFail();
			}
		});
	}

	// ///////////////////////////REQUEST
	// GET///////////////////////////////////////////////
	public static void getUserInfo(final Context context, final RequestUserInfoListener listener) {
		final ProgressDialog mDialog = new ProgressDialog(context);
		mDialog.setTitle("Update information");
		mDialog.setMessage("Waiting...");

		RequestParams params = new RequestParams();
		params.put("action", ACTION_GET_USER_INFO);
		params.put("app_id", APP_ID);
		params.put("device_id", MyMethod.getDeviceId(context));
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(BASE_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mDialog.setMessage("Waiting...");
				listener.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				MyMethod.log(TAG, content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.getString("status");
					if ("success".equals(status)) {
						JSONObject jUser = json.getJSONObject("user_info");
						// Parse tim
						String strTim = jUser.getString("tim");
						// Parse star
						String strStar = jUser.getString("star");
						// Parse earned star
						String strEarnedStar = jUser.getString("earned_star");

						// All three numbers are read and parsed before any is stored, so a missing
						// or non-numeric field here leaves earlier local values untouched.
						int tim = Integer.parseInt(strTim);
						int star = Integer.parseInt(strStar);
						int earnedStar = Integer.parseInt(strEarnedStar);

						// The three totals are saved before have_gift, is_actived and active_code
						// are read; if one of those keys is missing, the JSONException sends the
						// caller to onFail even though these totals were already updated.
						UserUtils.setEarnedStar(context, earnedStar);
						UserUtils.setCurrentTim(context, tim);
						UserUtils.setCurrentStar(context, star);

						// parse daily gift
						String have_gift = jUser.getString("have_gift");

						String friendActive = "";
						// The test looks for the text anywhere in the raw body, not just inside
						// user_info; when it is absent, friendActive stays the empty string handed
						// to onSuccess.
						if (content.contains("friend_actived"))
							friendActive = jUser.getString("friend_actived");

						// Parse is active code
						String isActivedCode = jUser.getString("is_actived");
						// Only the exact string "0" means not active; any other value, including
						// "", marks the code as active.
						if ("0".equals(isActivedCode))
							UserUtils.setIsActiveCode(context, false);
						else
							UserUtils.setIsActiveCode(context, true);

						// parse referal code
						String activeCode = jUser.getString("active_code");
						UserUtils.setReferalCode(context, activeCode);

						// haveGift is true only when have_gift is exactly "true"; values such as
						// "1" give false.
						listener.onSuccess(tim, star, earnedStar, "true".equals(have_gift), friendActive);

					} else
						listener.onFail();

				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "Get user info fail: " + content);
				listener.onFail();
			}
		});
	}

	/**
	 * Fire-and-forget GET for ACTION_DELETE_FRIEND_ACTIVE; the reply is only logged and no local
	 * state changes.
	 */
	public static void deleFriendActived(final Context context) {
		RequestParams params = new RequestParams();
		params.put("action", ACTION_DELETE_FRIEND_ACTIVE);
		params.put("app_id", APP_ID);
		params.put("device_id", MyMethod.getDeviceId(context));
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(BASE_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d(TAG, "Delete friend actived success : " + content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "Get user info fail: " + content);
			}
		});
	}

	/**
	 * Claims the daily gift. On result "OK", the local tim count rises by exactly one instead of
	 * being read from the reply, and the server's messenger text is passed along.
	 */
	public static void getDailyGift(final Context context, final GetDailyGiftListener listener) {
		// Dialog
		final ProgressDialog mDialog = new ProgressDialog(context);
		// The message is English only for the "en" setting; every other language gets the
		// Vietnamese text.
		if (MyMethod.getCurrentLanguageSetting(context).equals("en"))
			mDialog.setMessage("Waiting...");
		else
			mDialog.setMessage("Vui lòng đợi...");

		// Unlike most requests here, no device_id is sent; the user is identified by user_id
		// alone.
		RequestParams params = new RequestParams();
		params.put("action", ACTION_GET_DAY_GIFT);
		params.put("app_id", APP_ID);
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));
		params.put("have_gift", "true");

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(BASE_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (MyMethod.getCurrentLanguageSetting(context).equals("en"))
					mDialog.setMessage("Waiting...");
				else
					mDialog.setMessage("Vui lòng đợi...");
				listener.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				MyMethod.log(TAG, content);

				try {
					JSONObject json = new JSONObject(content);
					String result = json.getString("result");
					// messenger is read before result is checked, so a reply without it fails as
					// "Connection fail !" even when result is "OK".
					String msg = json.getString("messenger");

					if ("OK".equals(result)) {
						// UPDATE TIM
						int currentTim = UserUtils.getCurrentTim(context);
						// Example: a stored tim of 4 becomes 5, is saved, and onSuccess(5, msg)
						// follows.
						currentTim++;
						UserUtils.setCurrentTim(context, currentTim);
						listener.onSuccess(currentTim, msg);
					} else {
						listener.onFail(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail("Connection fail !");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "Get user info fail: " + content);
				// On network failure the listener gets the raw response body as its message, not a
				// fixed text.
				listener.onFail(content);
			}
		});
	}

	/**
	 * Submits a referral code; on result "OK" reports the top-level "tim" from the reply, which,
	 * unlike the other tim updates here, is not stored through UserUtils.
	 */
	public static void activeReferalCode(final Context context, String code, final IActiveReferalCodeListener listener) {
		// Dialog
		final ProgressDialog mDialog = new ProgressDialog(context);
		mDialog.setTitle("Active Referal Code");
		mDialog.setMessage("Waiting...");
		// Not cancelable, so a shown dialog cannot be dismissed by the back button while the
		// request runs.
		mDialog.setCancelable(false);

		RequestParams params = new RequestParams();
		params.put("action", ACTION_ACTIVE_REFERAL_CODE);
		params.put("app_id", APP_ID);
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));
		params.put("active_code", code);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(BASE_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				mDialog.setMessage("Waiting...");
				listener.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				MyMethod.log(TAG, content);

				try {
					JSONObject json = new JSONObject(content);
					String result = json.getString("result");
					String msg = json.getString("messenger");

					if ("OK".equals(result)) {
						// tim is read at the top level of the reply, not under user_info as in the
						// user-info actions.
						int currentTim = Integer.parseInt(json.getString("tim"));
						listener.onSuccess(currentTim, msg);
					} else {
						listener.onFail(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail("Connection fail !");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "Get user info fail: " + content);
				listener.onFail(content);
			}
		});
	}

	/**
	 * Downloads the server's copy of the user's progress (is_up "0") by POST; the reply counts as
	 * success only when saveDataSyncToDatabase parses and stores all of it.
	 */
	public static void syncDataDown(final Context context, final SyncDataDownListener listener) {
		RequestParams params = new RequestParams();
		params.put("action", ACTION_SYNC_DATA);
		params.put("app_id", APP_ID);
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));
		params.put("is_up", "0");

		MyMethod.log("sync", "Params sync :  " + params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(BASE_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				MyMethod.log("sync", "Start sync down");
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				MyMethod.log("sync", "Sync down return : " + content);
				if (saveDataSyncToDatabase(context, content))
					listener.onSyncDownSuccess(content);
				else
					listener.onSyncDownFail();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				MyMethod.log("sync", "Sync down fail: " + content);
				listener.onSyncDownFail();
			}
		});
	}

	/**
	 * Uploads local progress (is_up "1") by POST with the JSON from createJSONData as the "data"
	 * field. That JSON is built synchronously on the calling thread, with a database open and
	 * close, before the request starts.
	 */
	public static void syncDataUp(final Context context, final SyncDataUpListener listener) {
		RequestParams params = new RequestParams();
		params.put("action", ACTION_SYNC_DATA);
		params.put("app_id", APP_ID);
		params.put("os", OS);
		params.put("app_version", MyMethod.getVersionClient(context));
		params.put("language", MyMethod.getCurrentLanguageSetting(context));
		params.put("user_id", UserUtils.getUserId(context));
		params.put("is_up", "1");
		String data = createJSONData(context);
		params.put("data", data);

		MyMethod.log("sync", "Params sync :  " + params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/x-www-form-urlencoded");
		client.post(BASE_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				MyMethod.log("sync", "Start sync up");
				listener.onStartSyncUp();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				MyMethod.log("sync", "Sync up return : " + content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.getString("status");
					// This action signals success with "OK", unlike the "success" status used by
					// the user-info actions; a missing status or a non-JSON body goes to
					// onSyncUpFail.
					if (status.equals("OK"))
						listener.onSyncUpSuccess();
					else
						listener.onSyncUpFail();
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onSyncUpFail();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				MyMethod.log("sync", "Sync up fail: " + content);
				listener.onSyncUpFail();
			}
		});
	}

	// //////////////PARSE
	// DATA////////////////////////////////////////////////////

	public static String createJSONData(Context context) {
		String ret = "";
		// Get all topics in db
		DataCache mDB = new DataCache(context);
		mDB.open();
		ArrayList<ObjectTopic> listTopic = mDB.topicList_getAll();

		// CREATE JSON
		JSONObject json = new JSONObject();
		JSONArray jTopicArray = new JSONArray();
		MyMethod.log("sync", "List topic sync up size :" + listTopic.size());
		for (int i = 0; i < listTopic.size(); i++) {
			ObjectTopic topic = listTopic.get(i);
			JSONObject jTopic = new JSONObject();
			MyMethod.log("sync", "Topic :" + topic.getTopicNameVi() + " is unlock:" + topic.isUnlock());

			try {
				if (topic.isUnlock()) {
					jTopic.put("topic_id", topic.getTopicId());

					// format quiz list to json
					String playedQuizIds = "";

					// Get all quiz in this topic
					ArrayList<ObjectQuiz> listQuiz = mDB.quizList_getAll(topic.getTopicId());
					for (int j = 0; j < listQuiz.size(); j++) {
						ObjectQuiz quiz = listQuiz.get(j);
						if (quiz.isPlayed()) {
							// The comma goes before every id except the first; e.g. played quizzes
							// 10 and 12 with 11 unplayed give "10,12".
							if (playedQuizIds.length() == 0)
								playedQuizIds += quiz.getQuizId();
							else
								playedQuizIds += "," + quiz.getQuizId();
						}
					}
					jTopic.put("quiz_list", playedQuizIds);
					// The entry is added to the array only after both fields are set, so a
					// JSONException drops just that topic and the loop goes on.
					jTopicArray.put(jTopic);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// /CLOSE
		mDB.close();

		try {
			json.put("data_sync", jTopicArray);
			ret = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyMethod.log("sync", "Data to sync up: " + ret);

		// Returns "" if the final put fails, and the empty string is then sent as the data field.
		return ret;
	}

	/**
	 * Replaces the local tables with a downloaded snapshot shaped as {"data":[topic,...]}, each
	 * topic holding its fields and a quiz_list array of quiz objects. Returns true only when the
	 * whole snapshot was read; false after a JSONException, in which case the transaction is not
	 * marked successful.
	 */
	public static boolean saveDataSyncToDatabase(Context context, String data) {
		DataCache mDB = new DataCache(context);
		mDB.open();
		// The clear below is undone unless every topic and quiz is read
		mDB.beginTransaction();
		try {
			MyMethod.log("sync", "Save data sync: " + data);
			JSONObject json = new JSONObject(data);
			JSONArray jArrayTopic = json.getJSONArray("data");

			// CLEAR ALL
			mDB.quizList_clear();
			mDB.topicList_clear();

			for (int i = 0; i < jArrayTopic.length(); i++) {
				ObjectTopic topic = new ObjectTopic();
				JSONObject jTopic = jArrayTopic.getJSONObject(i);

				topic.setTopicId(jTopic.getString("topic_id"));
				topic.setTopicNameEn(jTopic.getString("topic_name_en"));
				topic.setTopicNameVi(jTopic.getString("topic_name_vi"));
				topic.setTopicImageLink(jTopic.getString("Image"));
				topic.setLvNumber(jTopic.getString("lv_number"));
				topic.setNumberQuizTotal(jTopic.getInt("count"));
				// Every downloaded topic is stored as unlocked, matching the upload side, which
				// only sends unlocked topics.
				topic.setUnlock(true);

				JSONArray jArray = jTopic.getJSONArray("quiz_list");
				// The pass count is the number of entries in quiz_list, whatever each quiz's
				// quiz_is_play value; e.g. 7 listed quizzes give 7.
				topic.setNumberQuizPass(jArray.length());
				// The topic row is written before its quizzes, and every quiz takes its topic id
				// from this topic.
				mDB.topicList_add(topic);

				MyMethod.log("sync", "Add topic : " + topic.getTopicNameVi() + " " + jArray.length());

				for (int j = 0; j < jArray.length(); j++) {
					ObjectQuiz quiz = new ObjectQuiz();
					JSONObject jQuiz = jArray.getJSONObject(j);
					quiz.setTopicId(topic.getTopicId());
					quiz.setQuizId(jQuiz.getString("quiz_id"));
					quiz.setQuizName(jQuiz.getString("quiz_name"));
					quiz.setQuizLevel(Integer.valueOf(jQuiz.getString("quiz_level")));
					quiz.setQuizDesEn(jQuiz.getString("quiz_des_en"));
					quiz.setQuizDesVi(jQuiz.getString("quiz_des_vi"));
					// Only the exact string "1" marks a quiz as played.
					quiz.setPlayed(jQuiz.getString("quiz_is_play").equals("1"));
					quiz.setImageLink(jQuiz.getString("quiz_image_link"));
					quiz.setImageLinkFull(jQuiz.getString("quiz_image_link_full"));
					// Every synced quiz is flagged on the object and, through
					// quizList_setIsUpdateStarAndTim, again in the database after insertion.
					quiz.setUpdateTimAndStar(true);
					mDB.quizList_addQuiz(quiz);
					mDB.quizList_setIsUpdateStarAndTim(quiz, true);
					MyMethod.log("sync", "Add quiz : " + quiz.getQuizName());
				}
			}
			mDB.setTransactionSuccessful();

		} catch (JSONException e) {
			e.printStackTrace();
			MyMethod.log("sync", "Parse fail sync");
			return false;
		} finally {
			// Runs on both the true and false returns: without a prior setTransactionSuccessful
			// the transaction ends uncommitted, and the database is closed either way.
			mDB.endTransaction();
			mDB.close();
		}
		return true;
	}

	// ///////////////////////Listener///////////////////
	public interface RequestUserInfoListener {
		public void onStart();

		public void onSuccess(int tim, int star, int earnedStar, boolean haveGift, String friendActive);

		public void onFail();
	}

	/**
	 * Callback for updateTimToServer; newTim is the server's total after the update, already
	 * stored locally.
	 */
	public interface RequestUpdateTimListener {
		public void onStart();

		public void onSuccess(int newTim);

		public void onFail();
	}

	/**
	 * Callback for updateStarToServer; newStar is the server's total after the update, already
	 * stored locally.
	 */
	public interface RequestUpdateStarListener {
		public void onStart();

		public void onSuccess(int newStar);

		public void onFail();
	}

	/**
	 * Callback shape carrying a friend value on success and a message on failure;
	 * deleFriendActived itself takes no listener.
	 */
	public interface DeleteFriendActivedListener {
		public void onStart();

		public void onSuccess(String friendActive);

		public void onFail(String mess);

	}

	/**
	 * Callback for getDailyGift; currentTim is the local count after the one-step increase, and
	 * messenger is the server's text.
	 */
	public interface GetDailyGiftListener {
		public void onStart();

		public void onSuccess(int currentTim, String messenger);

		public void onFail(String mess);

	}

	/**
	 * Callback for activeReferalCode; fail messages are the server's messenger text, "Connection
	 * fail !" for unreadable replies, or the raw body on network failure.
	 */
	public interface IActiveReferalCodeListener {
		public void onStart();

		public void onSuccess(int currentTim, String messenger);

		public void onFail(String mess);

	}

	/**
	 * Callback for syncDataDown; onSyncDownSuccess fires only after the snapshot is in the
	 * database, and syncDataDown never calls onStartSyncDown.
	 */
	public interface SyncDataDownListener {
		public void onStartSyncDown();

		public void onSyncDownSuccess(String data);

		public void onSyncDownFail();
	}

	/**
	 * Callback for syncDataUp; onStartSyncUp fires when the request begins, after the payload has
	 * been built.
	 */
	public interface SyncDataUpListener {
		public void onStartSyncUp();

		public void onSyncUpSuccess();

		public void onSyncUpFail();
	}
}
