/*
 * Static helpers for an Android app, mostly getter and setter pairs that read and write named
 * values in the private SharedPreferences file MyConstant.SP_NAME. Each setter opens the file,
 * writes one key (saveInfoGame writes two) and calls commit(), so the write happens on the calling
 * thread before the method returns. Each getter supplies a fixed default when its key has never
 * been written, so a fresh install reads "1", "0", "", 0, 1, true or false depending on the key.
 * Other helpers work straight from the system: screen metrics, connectivity, locale, phone and
 * network identifiers, MD5 hashing, view capture and PNG saving, and sound playback that first
 * checks the stored sound flag. The only state the methods share is the preferences file, so a
 * getter sees a value only if its paired setter used the same MyConstant key.
 */
package vcm.sohastudio.MyStatic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MyMethod {
    /**
     * Compile-time switch for log(); while it is true every log() call reaches Log.d, while the
     * direct Log.e calls in this class print regardless.
     */
    public static final boolean DEBUG = true;
    public static final String LANG_EN = "en";
    public static final String LANG_VI = "vi";
    public static final String TAG_LANG = "language";

    /**
     * Debug logging helper used by getCurrentLanguageSetting and playSound; with DEBUG false the
     * call does nothing.
     */
    public static void log(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static boolean getIsFirstTime(Context context){
        // Defaults to true, so the first read on a new install reports a first run until
        // setIsFirstTime stores false.
        SharedPreferences sp = context.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(MyConstant.SP_FIRST_TIME, true);
    }

    public static void setIsFirstTime(Context context, boolean isFirst){
        SharedPreferences sp = context.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(MyConstant.SP_FIRST_TIME, isFirst);
        // commit() writes synchronously and returns whether the write succeeded; that result is
        // dropped here and in every other setter.
        editor.commit();
    }

    public static void setCurrentLanguageSetting(Context context, String language){
        SharedPreferences sp = context.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_LANG, language);
        editor.commit();
    }

    public static String getCurrentLanguageSetting(Context context){
        SharedPreferences sp = context.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // The fallback language comes from the device locale: a device set to "vi" falls back to
        // LANG_VI, any other language such as "fr" falls back to LANG_EN.
        String defaultLanguage = LANG_EN;
        if(MyMethod.getLanguage().equals(LANG_VI)) defaultLanguage = LANG_VI;

        // A language saved earlier with setCurrentLanguageSetting takes precedence over the locale
        // fallback.
        String currentLanguage =  sp.getString(MyConstant.SP_LANG, defaultLanguage);
        MyMethod.log(TAG_LANG, "Current Language :" + currentLanguage);
        return currentLanguage;
    }

    public static Bitmap getScreenShot(View view) {
        // The view must already be laid out; a width or height of zero makes Bitmap.createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Renders the view and its children, as they currently look, into the new bitmap.
        view.draw(canvas);
        return bitmap;
    }

    public static boolean saveImageToInternalStorage(Bitmap image, Context context, String fileName) {
        boolean save = false;
        try {
            FileOutputStream fos;
            // The check looks for ".png" anywhere in the name: "shot" becomes "shot.png", while
            // "shot.png.tmp" is left unchanged.
            if (!fileName.contains(".png")) {
                fileName = fileName + ".png";
            }
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality argument of 70 does not change the output.
            image.compress(Bitmap.CompressFormat.PNG, 70, fos);
            fos.close();
            // The bitmap is recycled after a successful write, so the caller must not draw or
            // reuse it once this returns true.
            image.recycle();
            save = true;
        } catch (Exception e) {
            Log.e("saveToInternalStorage()", e.getMessage());
        }
        // Returns false when opening, compressing or closing throws; the exception is only logged.
        return save;
    }

    /**
     * Level and coin are kept as strings and written in one commit; they are read back with
     * getLevelGame and getCoinGame.
     */
    public static void saveInfoGame(String pLevel, String pCoin, Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_LEVEL, pLevel);
        editor.putString(MyConstant.SP_COIN, pCoin);
        editor.commit();
    }

    public static void saveWidthScreen(int pWidth, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores a width supplied by the caller, read back by getWidthScreen; getScreenWidth
        // measures the display directly and does not use this key.
        editor.putInt(MyConstant.SP_Width_Screen, pWidth);
        editor.commit();
    }
    public static void saveHeightScreen(int pHeight, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(MyConstant.SP_Height_Screen, pHeight);
        editor.commit();
    }
    public static void saveTotalLevel(String pTotalLevel, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_TOTALLEVEL, pTotalLevel);
        editor.commit();
    }
    public static String getTotalLevel(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // An unsaved total level reads as "1".
        return sp.getString(MyConstant.SP_TOTALLEVEL, "1");
    }
    public static void saveADVSetting(boolean pAdvSetting, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(MyConstant.SP_ADV_SETTING, pAdvSetting);
        editor.commit();
    }
    public static boolean getADVSetting(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // The ADV setting reads false until saveADVSetting stores true.
        return sp.getBoolean(MyConstant.SP_ADV_SETTING, false);
    }

    //this current level
    public static void saveCurrentLevel(String pCurrentLevel, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored under SP_CURRENTLEVEL, a key separate from SP_LEVEL that saveInfoGame and
        // getLevelGame use.
        editor.putString(MyConstant.SP_CURRENTLEVEL, pCurrentLevel);
        editor.commit();
    }
    public static String getCurrentLevel(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // An unsaved current level reads as "1".
        return sp.getString(MyConstant.SP_CURRENTLEVEL, "1");
    }
    public static void saveTotalAdmob(int pTotalAdmob, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Admob counters are ints that read 0 until written.
        editor.putInt(MyConstant.SP_TOTALADMOB, pTotalAdmob);
        editor.commit();
    }
    public static int getTotalAdmob(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(MyConstant.SP_TOTALADMOB, 0);
    }
    public static void saveTotalLevelAdmob(int pTotalLevelAdmob, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(MyConstant.SP_TOTAL_LEVEL_ADMOB, pTotalLevelAdmob);
        editor.commit();
    }
    public static int getTotalLevelAdmob(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(MyConstant.SP_TOTAL_LEVEL_ADMOB, 0);
    }
    public static void saveStatusSound(int pStatus, Context pContext){
        // Uses MyConstant.SP_SOUND as the name of a separate preferences file, not the SP_NAME
        // file that setSoundOn and getSoundOn use.
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_SOUND, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(MyConstant.SP_STATUS, pStatus);
        editor.commit();
    }

    public static void setSoundOn(Context context, boolean isSoundOn){
        SharedPreferences sp = context.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // SP_SOUND is a key in the SP_NAME file here; playSound reads it through getSoundOn.
        editor.putBoolean(MyConstant.SP_SOUND, isSoundOn);
        editor.commit();
    }

    public static boolean getSoundOn(Context context){
        SharedPreferences sp = context.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // Sound counts as on until setSoundOn stores false.
        boolean isSoundOn = sp.getBoolean(MyConstant.SP_SOUND, true);
        return isSoundOn;
    }
    /**
     * Nothing plays while sound is off, and the default is on. Each call creates a new MediaPlayer
     * for the resource, released when the sound ends.
     */
    public static void playSound(Context context, int soundId){
        if(getSoundOn(context)){
            MyMethod.log("Sound","Play sound");
            // MediaPlayer.create returns a player that is already prepared, so start() can be
            // called without a prepare step.
            MediaPlayer mp = MediaPlayer.create(context, soundId);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Releasing in the completion callback frees the player's native resources
                    // once playback finishes, because no reference is kept outside this method.
                    player.release();
                }
            });
            mp.start();
        }
    }

    //user id
    public static void saveUserID(String pUserID, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Read back by getUserID, which returns an empty string when no user id was saved.
        editor.putString(MyConstant.SP_USER, pUserID);
        editor.commit();
    }
    //session id
    public static String getSessionID(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // An empty string means no session id has been saved yet.
        return sp.getString(MyConstant.SP_SESSION, "");
    }
    //session id
    public static void saveSessionID(String pSessionID, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_SESSION, pSessionID);
        editor.commit();
    }
    //delete 1
    public static void saveIndexDelete1(String pIndex, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The delete 1 and delete 2 values (index, text and position) each sit under their own
        // key; every getter in these groups returns an empty string for a slot never written.
        editor.putString(MyConstant.SP_INDEX_DELETE_1, pIndex);
        editor.commit();
    }
    //get index delete
    public static String getIndexDelete1(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_INDEX_DELETE_1, "");
    }
    //save text delete 1
    public static void saveTextDelete1(String pText, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_TEXT_DELETE_1, pText);
        editor.commit();
    }
    //get text delete 1
    public static String getTextDelete1(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_TEXT_DELETE_1, "");
    }
    //luu mix phu
    public static void saveMixPhuDelete(String pText, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The mix phu value is kept as one string, read back by getMixPhuDelete with an empty
        // default.
        editor.putString(MyConstant.SP_MIXPHU_DELETE, pText);
        editor.commit();
    }
    //get mix phu
    public static String getMixPhuDelete(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_MIXPHU_DELETE, "");
    }
    //answer phu help
    public static void saveAnswerPhuHelp(String pText, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Answer phu help is stored as one string and reads back as empty until set.
        editor.putString(MyConstant.SP_ANSWERPHU_HELP, pText);
        editor.commit();
    }
    public static String getAnswerPhuHelp(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_ANSWERPHU_HELP, "");
    }
    //position delete 1
    public static void savePositionDelete1(String pPosition, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_POSITION_DELETE_1, pPosition);
        editor.commit();
    }
    //getposition delete 1
    public static String getPositionDelete1(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_POSITION_DELETE_1, "");
    }
    //index delete 2
    public static void saveIndexDelete2(String pIndex, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_INDEX_DELETE_2, pIndex);
        editor.commit();
    }
    //get index delete 2
    public static String getIndexDelete2(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_INDEX_DELETE_2, "");
    }
    //text delete 2
    public static void saveTextDelete2(String pText, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_TEXT_DELETE_2, pText);
        editor.commit();
    }
    //get text delete 2
    public static String getTextDelete2(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_TEXT_DELETE_2, "");
    }
    //position delete 2
    public static void savePositionDelete2(String pPosition, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_POSITION_DELETE_2, pPosition);
        editor.commit();
    }
    //get position delete 2
    public static String getPositionDelete2(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_POSITION_DELETE_2, "");
    }
    //index help
    public static void saveIndexHelp(String pIndex, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The help values (index, position, position visible and text) are saved by the four
        // setters here and read by the matching getters below, each defaulting to an empty string.
        editor.putString(MyConstant.SP_INDEX_HELP, pIndex);
        editor.commit();
    }
    //position help
    public static void savePositionHelp(String pPosition, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_POSITION_HELP, pPosition);
        editor.commit();
    }
    //position visible help
    public static void savePositionVisibleHelp(String pPositionVisible, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_POSITION_VISIBLE_HELP, pPositionVisible);
        editor.commit();
    }
    //text help
    public static void saveTextHelp(String pText, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_TEXT_HELP, pText);
        editor.commit();
    }
    //get index help
    public static String getIndexHelp(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_INDEX_HELP, "");
    }
    //get position help
    public static String getPositionHelp(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_POSITION_HELP, "");
    }
    //get position visible help
    public static String getPositionVisibleHelp(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_POSITION_VISIBLE_HELP, "");
    }
    //get text help
    public static String getTextHelp(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_TEXT_HELP, "");
    }
    //reload set xu
    public static void reloadSaveXu(boolean pReload, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Boolean flag under SP_RELOAD_XU; reloadGetXu reads it, false until this stores true.
        editor.putBoolean(MyConstant.SP_RELOAD_XU, pReload);
        editor.commit();
    }
    //reload xu get
    public static boolean reloadGetXu(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(MyConstant.SP_RELOAD_XU, false);
    }
    //get userid
    public static String getUserID(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_USER, "");
    }

    public static String getReqID() {
        // Returns the current time in epoch milliseconds as a decimal string; two calls within the
        // same millisecond return the same value.
        Calendar calendar = Calendar.getInstance();
        long millis = calendar.getTimeInMillis();
        return String.valueOf(millis);
    }
    public static void saveVersionGame(String pVersion, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_VERSION, pVersion);
        editor.commit();
    }

    public static String getVersionGame(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // Reads "1.0" until a version has been saved, either directly or as a side effect of
        // getVersionClient.
        return sp.getString(MyConstant.SP_VERSION, "1.0");
    }

    public static String getVersionClient(Context context){
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            // The installed app's own package is looked up by name; the GET_ACTIVITIES flag also
            // fills in its activity list, which is not read here.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = info.versionName;
           // Each successful lookup also writes the installed version name into preferences, so
           // getVersionGame afterwards returns that name.
           saveVersionGame(versionName,context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns an empty string and saves nothing when the package lookup throws
        // NameNotFoundException.
        return versionName;
    }
    public static void saveTitleGame(String pTitle, Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyConstant.SP_TITLE, pTitle);
        editor.commit();
    }
    public static String getTitleGame(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // Without a saved title, a fixed Vietnamese message is returned.
        return sp.getString(MyConstant.SP_TITLE, "Đã có version mới, bạn hãy cập nhật.");
    }
    public static String getLevelGame(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // Level and coin are returned as the strings saved by saveInfoGame, "1" and "0" when
        // unsaved, so callers must parse them.
        return sp.getString(MyConstant.SP_LEVEL, "1");
    }
    public static String getCoinGame(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(MyConstant.SP_COIN, "0");
    }
    public static int getWidthScreen(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        // Width and height read 1 until saved.
        return sp.getInt(MyConstant.SP_Width_Screen, 1);
    }
    public static int getHeightScreen(Context pContext){
        SharedPreferences sp = pContext.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(MyConstant.SP_Height_Screen, 1);
    }

    public static int getScreenWidth(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        // Measures the default display at call time instead of reading the stored width.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean checkInternet(Context pContext){
        ConnectivityManager conMgr = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // Reports true only when an active network exists and is both connected and available; no
        // active network gives false.
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()){
            return true;
        }
        else {
            return false;
        }
    }

    public static String getLanguage(){
        // Returns the language code of the default locale, such as "en" or "vi";
        // getCurrentLanguageSetting compares it with LANG_VI.
        String deviceLanguage = Locale.getDefault().getLanguage();
        return deviceLanguage;
    }
    public static String LoadIMEIInfo(Context pContext) {
        TelephonyManager TelephonyMgr = (TelephonyManager) pContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the TelephonyManager device id as is, with none of the fallbacks that
        // getDeviceId adds.
        String szImei = TelephonyMgr.getDeviceId();
        return szImei;
    }

    public static String getDeviceId(Context act) {

        String deviceId;

        try {

            final TelephonyManager tm = (TelephonyManager) act
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Tries sources in order: telephony device id, then SIM serial number if that is null
            // or empty, then the secure ANDROID_ID setting if the serial is also null or empty.
            deviceId = tm.getDeviceId();

            if (TextUtils.isEmpty(deviceId)) {

                deviceId = tm.getSimSerialNumber();

                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = Settings.Secure.getString(act.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }

            }

        } catch (Exception e) {
            // getDeviceId: Requires Permission:
            // android.permission.READ_PHONE_STATE
            deviceId = getMacAddr();
        }

        // Any exception thrown along the telephony path replaces the result with getMacAddr().
        return deviceId;
    }
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, compared case-insensitively, is used; every
                // other interface is skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 interface without a hardware address yields an empty string.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes unpadded lowercase hex plus a colon, so bytes 0x0a and
                    // 0x1b give "a:1b:".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon before the remaining colons are stripped, leaving
                    // "a1b" in the example above.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString().replace(":", "");
            }

        } catch (Exception ex) {
            Log.e("error mac", ex.toString());

        }
        // This fixed string is returned when no interface named wlan0 exists or when listing the
        // interfaces throws.
        return "02:00:00:00:00:00";
    }

    public static String LoadMsisdn(Context pContext) {
        TelephonyManager TelephonyMgr = (TelephonyManager) pContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        String szMsisdn = "";

        // Returns an empty string instead of null when the line number is unavailable.
        if (TelephonyMgr.getLine1Number() != null)
            szMsisdn = TelephonyMgr.getLine1Number();

        return szMsisdn;
    }
    public static String LoadAndroidID(Context pContext){
        // Reads the secure ANDROID_ID setting directly, without the telephony sources getDeviceId
        // tries first.
        String androidId = Settings.Secure.getString(pContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }
    public static String md5(String in) {
        MessageDigest digest;
        String s = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes() uses the platform default charset, so the hash covers the input in that
            // encoding.
            digest.update(in.getBytes());
            byte[] hash = digest.digest();
            final int len = hash.length;
            // The 16-byte MD5 digest becomes 32 hex characters, so the builder is sized at twice
            // the byte count.
            final StringBuilder sb = new StringBuilder(len << 1);

            for (int i = 0; i < len; i++) {
                // The high nibble is written first, then the low one, so a byte 0x3f becomes "3f"
                // and 0x05 becomes "05".
                sb.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(hash[i] & 0x0f, 16));
            }
            s = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        // Returns null if the MD5 algorithm is not available.
        return s;

    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Density is scaled against a 160 dpi baseline: 10 dp on a 480 dpi screen gives 10 × 3 =
        // 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }


}
