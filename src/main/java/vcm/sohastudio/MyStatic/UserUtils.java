/*
 * Reads and writes the player's profile and progress values in one private SharedPreferences file
 * named by PREF_NAME, with one key per value. Each accessor opens the file itself, so calls need
 * no setup or set order. Getters return defaults when a key is absent: "" for strings, 0 for ints
 * and false for booleans. Each setter writes one key and persists it with commit, which blocks
 * until the write finishes.
 */
package vcm.sohastudio.MyStatic;

import android.content.Context;
import android.content.SharedPreferences;

public class UserUtils {
    // preference file and keys
    public static String PREF_NAME = "logo_quiz";

    public static String KEY_USER_ID = "key_user_id";
    public static String KEY_USER_NAME = "key_user_name";
    public static String KEY_CURRENT_TIM = "key_current_tim";
    public static String KEY_CURRENT_STAR = "key_current_star";
    public static String KEY_EARNED_STAR = "key_earned_star";
    public static String KEY_IS_LOGIN_FB = "key_is_login_fb";
    public static String KEY_FB_ID = "key_fb_id";
    public static String KEY_FB_ICON = "key_fb_icon";
    public static String KEY_FB_EMAIL = "key_fb_email";
    public static String KEY_REFERAL_CODE = "key_referal_code";
    public static String KEY_ACTIVED_CODE = "key_actived_code";

    /**
     * Shares KEY_ACTIVED_CODE with setIsActiveCode and returns false until that setter stores
     * true.
     */
    public static boolean getIsActivedCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_ACTIVED_CODE, false);
    }

    public static void setIsActiveCode(Context context, boolean isActived) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(KEY_ACTIVED_CODE, isActived);
        // commit writes synchronously and returns a success flag that is not checked here; every
        // setter in this class does the same.
        edit.commit();
    }

    /**
     * Returns "" when no code has been stored, so callers cannot tell an unset code from one saved
     * as empty.
     */
    public static String getReferalCode(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_REFERAL_CODE, "");
    }

    public static void setReferalCode(Context pContext, String referalCode) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_REFERAL_CODE, referalCode);
        editor.commit();
    }

    /**
     * User id and name are stored under separate keys, so setting one does not change the other.
     */
    public static String getUserId(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_ID, "");
    }

    public static String getUserName(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_NAME, "");
    }

    public static void setUserId(Context pContext, String userId) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USER_ID, userId);
        editor.commit();
    }

    public static void setUserName(Context pContext, String userName) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USER_NAME, userName);
        editor.commit();
    }

    /**
     * Returns 0 when unset. setCurrentTim stores whatever int it is given, negatives included,
     * with no bound check.
     */
    public static int getCurrentTim(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_CURRENT_TIM, 0);
    }

    public static void setCurrentTim(Context pContext, int coin) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_CURRENT_TIM, coin);
        editor.commit();
    }

    /**
     * Current and earned stars live under separate keys, so updating one leaves the other
     * unchanged.
     */
    public static int getCurrentStar(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_CURRENT_STAR, 0);
    }

    public static void setCurrentStar(Context pContext, int star) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_CURRENT_STAR, star);
        editor.commit();
    }

    public static int getEarnedStar(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_EARNED_STAR, 0);
    }

    /**
     * Overwrites the stored earned total rather than adding to it, so a caller that accumulates
     * stars must read getEarnedStar first and write the sum.
     */
    public static void setEarnedStar(Context pContext, int star) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_EARNED_STAR, star);
        editor.commit();
    }

    /**
     * The FB flag and the FB id, icon and email below are separate keys, so setting the flag to
     * false does not clear them.
     */
    public static void setIsLoginFB(Context pContext, boolean pIsLoginFB) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_IS_LOGIN_FB, pIsLoginFB);
        editor.commit();
    }

    public static boolean getIsLoginFB(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_IS_LOGIN_FB, false);
    }

    public static void setFBId(Context pContext, String pFBId) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_FB_ID, pFBId);
        editor.commit();
    }

    public static String getFBId(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_FB_ID, "");
    }

    public static void setFBIcon(Context pContext, String pFBIcon) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_FB_ICON, pFBIcon);
        editor.commit();
    }

    public static String getFBIcon(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_FB_ICON, "");
    }

    public static void setFBEmail(Context pContext, String pFBEmail) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_FB_EMAIL, pFBEmail);
        editor.commit();
    }

    public static String getFBEmail(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_FB_EMAIL, "");
    }
}
