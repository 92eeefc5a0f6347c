/*
 * Names the single SharedPreferences file the game keeps its settings and progress in, the keys
 * each value is read and written under there, and the action, secret and URL a coin top-up request
 * is built from. Readers and writers must use the same constant, since a value stored under one
 * key string is not found under any other.
 */
package vcm.sohastudio.MyStatic;

/**
 * Names used by MyMethod and NapXu: the preference file, its keys, and the top-up request.
 * Every SP_ key is a distinct string, so no two values share a stored slot.
 */
public class MyConstant {
    /**
     * Android opens preference files by this name, so renaming it starts every player from an
     * empty store and leaves the old values unread.
     */
    public static final String SP_NAME = "logo_quiz_setting";
    public static final String SP_FIRST_TIME = "sp_first_time";
    public static final String SP_LANG = "sp_lang";
    public static final String SP_LEVEL = "sp_level";
    public static final String SP_COIN = "sp_coin";
    public static final String SP_Width_Screen = "sp_width_screen";
    public static final String SP_Height_Screen = "sp_height_screen";
    public static final String SP_TOTALLEVEL = "sp_total_level";
    public static final String SP_ADV_SETTING = "sp_adv_setting";
    public static final String SP_CURRENTLEVEL = "sp_current_level";
    public static final String SP_TOTALADMOB = "sp_total_admob";
    public static final String SP_TOTAL_LEVEL_ADMOB = "sp_total_level_admob";
    public static final String SP_SOUND = "sp_sound";
    public static final String SP_STATUS = "sp_status";
    public static final String SP_USER = "sp_user";
    public static final String SP_SESSION = "sp_session";
    /**
     * The _1 and _2 keys are separate slots, so saving one set of index, text and position never
     * overwrites the other.
     */
    public static final String SP_INDEX_DELETE_1 = "sp_index_delete_1";
    public static final String SP_TEXT_DELETE_1 = "sp_text_delete_1";
    public static final String SP_MIXPHU_DELETE = "sp_mixphu_delete";
    public static final String SP_ANSWERPHU_HELP = "sp_answerphu_help";
    public static final String SP_POSITION_DELETE_1 = "sp_position_delete_1";
    public static final String SP_INDEX_DELETE_2 = "sp_index_delete_2";
    public static final String SP_TEXT_DELETE_2 = "sp_text_delete_2";
    public static final String SP_POSITION_DELETE_2 = "sp_position_delete_2";
    public static final String SP_INDEX_HELP = "sp_index_help";
    public static final String SP_POSITION_HELP = "sp_position_help";
    public static final String SP_POSITION_VISIBLE_HELP = "sp_position_visible_help";
    public static final String SP_TEXT_HELP = "sp_text_help";
    public static final String SP_RELOAD_XU = "sp_reload_xu";
    public static final String SP_VERSION = "sp_version";
    public static final String SP_TITLE = "sp_title";

    // top-up (NapXu): checksum is md5(reqid + mSecretkey)
    public static String mSecretkey = "YOUR_SECRET_KEY";
    public static String mActionAddCoin = "add_coin";
    /**
     * Takes the reference RequestUtils.BASE_URL holds when this class is initialized; a later
     * assignment to BASE_URL does not change this field.
     */
    public static String mUrlLinkUserInfo = RequestUtils.BASE_URL;
}
