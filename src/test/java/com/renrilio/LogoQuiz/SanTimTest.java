/*
 * Tests the Get TIM screen for player 8 against a LogoApiServer. open starts the screen and waits
 * until the server has the player and the coin text is filled. The tests then tap views, read
 * toasts and dialogs by tag, and compare the shown, stored and server counts of TIM and stars.
 * PaidStore replaces the screen's billing helper through reflection, so a pack purchase completes
 * without a real store. The tests cover unpaid and paid packs, the daily gift, sharing and
 * entering referral codes, and the star exchange with rotation and its error cases.
 */
package com.renrilio.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cff.billing.util.IabHelper;
import com.cff.billing.util.IabResult;
import com.cff.billing.util.Inventory;
import com.cff.billing.util.Purchase;

import java.io.InputStream;
import java.net.URL;

import logoapi.LogoApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;
import vcm.sohastudio.doantu.ui.DialogDoiTim;
import vcm.sohastudio.doantu.ui.DialogDoiTimSuccess;
import vcm.sohastudio.doantu.ui.DialogEnterReferalCode;
import vcm.sohastudio.doantu.ui.PostStatusActivity;
import vcm.sohastudio.doantu.ui.SanTimActivity;

/** Job 8: the Get TIM screen as Home, the account screen and the lists open it. */
@RunWith(RobolectricTestRunner.class)
public class SanTimTest {
    static final String ME = "8";
    LogoApiServer server;

    @Before
    public void setUp() {
        server = GameDevice.server();
        GameDevice.prepare(GameDevice.DEVICE_ID);
        UserUtils.setUserId(GameDevice.app(), ME);
    }

    private SanTimActivity open() {
        SanTimActivity screen = GameDevice.start(SanTimActivity.class, new Intent(GameDevice.app(), SanTimActivity.class));
        // A non-empty coin text shows that the screen has received and displayed the player's TIM.
        assertTrue(GameDevice.waitFor(() -> server.player(ME) != null && !text(screen, R.id.txt_current_coin).isEmpty()));
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static View tap(Activity screen, int id) {
        View v = screen.findViewById(id);
        v.performClick();
        // The pass lets the click's follow-up run before the caller checks toasts or dialogs.
        GameDevice.pass(1);
        return v;
    }

    private static Fragment dialog(SanTimActivity screen, String tag) {
        // Returns null when no fragment has that tag; tests use this to check that a dialog
        // closed.
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static int background(View v) {
        // A background is identified by the resource id its drawable was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Another player, made on the server as the game would by asking for its info; its code. */
    private String friendCode() throws Exception {
        // Asking for get_user_info with id 77 creates that player on the server. The body is read
        // and discarded, and only the player's active code is kept.
        try (InputStream in = new URL(RequestUtils.BASE_URL + "?action=get_user_info&user_id=77").openStream()) {
            in.readAllBytes();
        }
        return server.player("77").activeCode;
    }

    /** A store where the player pays: the purchase, the inventory and the consume all succeed. */
    static class PaidStore extends IabHelper {
        /**
         * Both fields are filled by launchPurchaseFlow, so the inventory can hand back the same
         * purchase.
         */
        String sku;
        Purchase purchase;

        PaidStore(Context context) {
            super(context, "test key");
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
            this.sku = sku;
            // The purchase JSON carries the sku as productId and purchaseState 0, and the listener
            // is called at once with an OK result.
            purchase = new Purchase("inapp", "{\"productId\":\"" + sku + "\",\"purchaseState\":0}", "signature");
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }

        @Override
        public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    new Inventory() {
                        @Override
                        public Purchase getPurchase(String s) {
                            // Only the sku just bought has a purchase; any other sku gets null.
                            return s.equals(sku) ? purchase : null;
                        }
                    });
        }

        @Override
        public void consumeAsync(Purchase p, OnConsumeFinishedListener listener) {
            listener.onConsumeFinished(p, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
        }
    }

    @Test
    public void aPackLeftUnpaidChangesNoTim() {
        SanTimActivity screen = open();
        // Without a replaced helper the purchase cannot go through, so the toast appears and the
        // shown and server TIM stay at their start.
        assertEquals("20", text(screen, R.id.txt_current_coin));
        tap(screen, R.id.layout_pack_1);
        GameDevice.settle();
        assertEquals("Fail to purchase data!", ShadowToast.getTextOfLatestToast());
        assertEquals("20", text(screen, R.id.txt_current_coin));
        assertEquals(LogoApiServer.START_TIM, server.player(ME).tim);
    }

    @Test
    public void aPaidPackAddsItsTimThroughTheServer() throws Exception {
        SanTimActivity screen = open();
        PaidStore store = new PaidStore(screen);
        // The private mHelper is replaced only after open, so the pack tap goes through PaidStore.
        java.lang.reflect.Field helper = SanTimActivity.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        helper.set(screen, store);
        tap(screen, R.id.layout_pack_4);
        assertEquals(SanTimActivity.itemId_Pack4, store.sku);
        // Pack 4 must add NUMBER_GEM_PACK_4 on the server; the shown 420 is 20 plus 400.
        assertTrue(GameDevice.waitFor(() -> server.player(ME).tim == 20 + SanTimActivity.NUMBER_GEM_PACK_4));
        assertTrue(GameDevice.waitFor(() -> text(screen, R.id.txt_current_coin).equals("420")));
        assertEquals(420, UserUtils.getCurrentTim(screen));
    }

    @Test
    public void theDailyGiftIsGivenOnceADay() {
        SanTimActivity screen = open();
        // The second screen is opened before the gift is taken, so it still shows the gift button
        // as available.
        SanTimActivity second = open();
        View gift = screen.findViewById(R.id.btn_free_tim);
        assertEquals(R.drawable.btn_daily_gift_en, background(gift));
        tap(screen, R.id.btn_free_tim);
        // The gift adds 1 TIM, taking 20 to 21, and switches the button to the clicked drawable.
        assertTrue(GameDevice.waitFor(() -> text(screen, R.id.txt_current_coin).equals("21")));
        assertEquals("You've got 1 TIM - a daily gift.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_daily_gift_clicked_en, background(gift));
        assertEquals(21, server.player(ME).tim);

        // the screen opened before the gift was taken tries again
        tap(second, R.id.btn_free_tim);
        // The earlier screen's request is refused, so the TIM stays 21 on the server and in
        // storage.
        assertTrue(GameDevice.waitFor(() -> "You have already taken today's gift. Come back tomorrow."
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(21, server.player(ME).tim);
        assertEquals(21, UserUtils.getCurrentTim(screen));
        // a screen opened after it shows the gift as taken
        assertEquals(R.drawable.btn_daily_gift_clicked_en, background(open().findViewById(R.id.btn_free_tim)));
    }

    @Test
    public void theStoredCodeIsSharedByMailSmsAndFacebook() {
        SanTimActivity screen = open();
        // The code to share is the one the server holds for this player.
        String code = server.player(ME).activeCode;
        tap(screen, R.id.txt_chia_se_ma_gioi_thieu);
        View share = dialog(screen, "Dialog_ShareReferalCode").getView();
        assertEquals(code, text(share, R.id.edt_referral_code));

        share.findViewById(R.id.btn_email).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent inner = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        share.findViewById(R.id.btn_message).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // The SMS intent is matched by its MIME type, with the code in sms_body.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").contains(code));

        share.findViewById(R.id.btn_facebook).performClick();
        Intent fb = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostStatusActivity.class.getName(), fb.getComponent().getClassName());
        // Facebook sharing opens PostStatusActivity with the code as an extra.
        assertEquals(code, fb.getStringExtra("code"));
    }

    @Test
    public void aFriendsCodeGivesTimAndHidesTheEntry() throws Exception {
        // The friend is created first, so its code exists when the screen checks it.
        String friend = friendCode();
        SanTimActivity screen = open();
        tap(screen, R.id.txt_nhap_ma_gioi_thieu);
        Fragment enter = dialog(screen, "Dialog_EnterReferalCode");
        assertTrue(enter instanceof DialogEnterReferalCode);
        EditText field = enter.getView().findViewById(R.id.edt_referral_code);
        View ok = enter.getView().findViewById(R.id.btn_ok);

        // An empty field only toasts.
        ok.performClick();
        assertEquals("Please enter your code", ShadowToast.getTextOfLatestToast());
        field.setText(server.player(ME).activeCode); // one's own code is wrong too
        ok.performClick();
        assertTrue(GameDevice.waitFor(() -> "The Referral Code is wrong!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(LogoApiServer.START_TIM, server.player(ME).tim);

        field.setText(friend);
        ok.performClick();
        assertTrue(GameDevice.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Code accepted")));
        // Both players gain the same amount, the entering player and the friend each reaching 35.
        assertEquals(35, server.player(ME).tim);
        assertEquals(35, server.player("77").tim);
        assertEquals(35, UserUtils.getCurrentTim(screen));
        assertEquals("35", text(screen, R.id.txt_current_coin));
        // On success the dialog closes and the entry link is hidden, both here and on a newly
        // opened screen.
        assertNull(dialog(screen, "Dialog_EnterReferalCode"));
        assertEquals(View.GONE, screen.findViewById(R.id.txt_nhap_ma_gioi_thieu).getVisibility());
        assertEquals(View.GONE, open().findViewById(R.id.txt_nhap_ma_gioi_thieu).getVisibility());
    }

    /** The exchange dialog as the screen's link opens it, for a player with 40 stars. */
    private View exchangeWithFortyStars(SanTimActivity screen) {
        // Stars are set on the server and in storage, so the dialog and the server agree on 40.
        server.player(ME).star = 40;
        UserUtils.setCurrentStar(screen, 40);
        tap(screen, R.id.txt_doi_tim);
        // The exchange dialog uses the same tag as the referral dialog, so it is told apart by its
        // type.
        assertTrue(dialog(screen, "Dialog_EnterReferalCode") instanceof DialogDoiTim);
        return dialog(screen, "Dialog_EnterReferalCode").getView();
    }

    private static void exchange(View dialog, String stars) {
        ((EditText) dialog.findViewById(R.id.edt_star_number)).setText(stars);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void thirtySevenOfFortyStarsBuyThreeTim() {
        SanTimActivity screen = open();
        // Entering 37 of 40 stars buys 3 TIM at 10 stars each. That uses 30 stars, leaving 10, and
        // TIM rises from 20 to 23.
        exchange(exchangeWithFortyStars(screen), "37");
        assertTrue(GameDevice.waitFor(() -> dialog(screen, "Dialog_EnterReferalCode") instanceof DialogDoiTimSuccess));
        GameDevice.pass(1);
        View done = dialog(screen, "Dialog_EnterReferalCode").getView();
        assertEquals("You exchanged 3 TIM successful", text(done, R.id.txt_message));
        assertEquals("Current Star : 10", text(done, R.id.txt_current_star));
        assertEquals("23", text(screen, R.id.txt_current_coin));
        assertEquals(23, server.player(ME).tim);
        assertEquals(10, server.player(ME).star);
        assertEquals(10, UserUtils.getCurrentStar(screen));

        // The success dialog must survive recreate with the same message.
        SanTimActivity turned = GameDevice.recreate(screen);
        done = dialog(turned, "Dialog_EnterReferalCode").getView();
        assertEquals("You exchanged 3 TIM successful", text(done, R.id.txt_message));
    }

    @Test
    public void anExchangeDialogKeptThroughARotationStillExchanges() {
        SanTimActivity screen = open();
        exchangeWithFortyStars(screen);
        SanTimActivity turned = GameDevice.recreate(screen);
        // The dialog restored on the recreated activity must still send the exchange. After
        // success, no dialog remains under the tag.
        exchange(dialog(turned, "Dialog_EnterReferalCode").getView(), "37");
        assertTrue(GameDevice.waitFor(() -> server.player(ME).star == 10));
        GameDevice.pass(1);
        assertEquals(23, server.player(ME).tim);
        assertEquals(10, UserUtils.getCurrentStar(turned));
        assertNull(dialog(turned, "Dialog_EnterReferalCode"));
    }

    @Test
    public void anExchangeWithNoNumberTooFewStarsOrNoConnectionOnlyToasts() {
        SanTimActivity screen = open();
        View dialog = exchangeWithFortyStars(screen);
        // Each of these cases only toasts: no number, 50 stars against 40 held, and then no
        // connection.
        exchange(dialog, "");
        assertEquals("Please enter number star", ShadowToast.getTextOfLatestToast());
        exchange(dialog, "50");
        assertEquals("Not enough star", ShadowToast.getTextOfLatestToast());
        GameDevice.offline();
        exchange(dialog, "20");
        assertEquals("No Internet connection, can not do this function", ShadowToast.getTextOfLatestToast());
        GameDevice.settle();
        // The exchange dialog stays open, and the stars and TIM are unchanged everywhere.
        assertTrue(dialog(screen, "Dialog_EnterReferalCode") instanceof DialogDoiTim);
        assertEquals(40, server.player(ME).star);
        assertEquals(LogoApiServer.START_TIM, server.player(ME).tim);
        assertEquals(40, UserUtils.getCurrentStar(screen));
    }
}
