package com.renrilio.LogoQuiz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;

import logoapi.LogoApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import vcm.sohastudio.MyStatic.QuizUtils;
import vcm.sohastudio.MyStatic.RequestUtils;

/**
 * Does the device's part for the tests and the launcher: media info for the raw sounds, the
 * permissions a player grants, a device id, the network, and time passing on the main looper.
 */
public class GameDevice {
    public static final String DEVICE_ID = "358240051111110";

    private static LogoApiServer server;
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The server stand-in on the port the test build points the game at, with no players yet. */
    public static synchronized LogoApiServer server() {
        controllers.clear();
        try {
            if (server == null) server = LogoApiServer.start(java.net.URI.create(RequestUtils.BASE_URL).getPort());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        server.reset();
        return server;
    }

    /** Stops the server stand-in; the next server() starts a new one. */
    public static synchronized void serverDown() {
        server.stop();
        server = null;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void prepare(String deviceId) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(deviceId);
    }

    /** The database as SplashGame seeds it on a first run: topic "1" and its quizzes from the asset. */
    public static void seedTopicOne() {
        DataCache db = new DataCache(app());
        db.open();
        db.topicList_add(QuizUtils.getTopicFromAssets(app()));
        for (ObjectQuiz quiz : QuizUtils.getQuizFromAssets(app())) db.quizList_addQuiz(quiz);
        db.close();
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static void pass(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Lets worker threads answer and the main looper run, until the condition holds or 10 s pass. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) return true;
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the game's requests and posted work run for two seconds. */
    public static void settle() {
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Whether a progress dialog is showing. */
    public static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** The showing alert that is not a progress dialog, or null. */
    public static AlertDialog notice() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        T activity = controller.setup().get();
        controllers.put(activity, controller);
        return activity;
    }

    /** Rotates the device: the started activity is destroyed and made again with its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) controllers.remove(activity);
        T again = controller.recreate().get();
        controllers.put(again, controller);
        pass(1);
        return again;
    }

    /** Starts, as the system would, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(cls, next);
    }

    /** The activity's name and the texts a player sees, its showing dialog's first. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        collect(activity.getWindow().getDecorView(), texts);
        for (String t : texts) sb.append("\n  ").append(t);
        return sb.toString();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
