/*
 * Shows the screen where a player gets more TIM: the current count from the server, four paid
 * packs bought through in-app billing, a daily free gift, and dialogs for referral codes and the
 * star-to-TIM exchange. onCreate builds the views, starts billing setup and asks the server for
 * user info, whose reply sets the count and the gift button's image. A pack purchase runs
 * launchPurchaseFlow, then queries the inventory and consumes the purchase; only after a
 * successful consume is the pack's event sent to the server, whose reply gives the new count. One
 * ProgressDialog field is shared by every network and billing step, and currentPackBilling carries
 * the chosen pack across the asynchronous callbacks.
 */
package vcm.sohastudio.doantu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.renrilio.LogoQuiz.R;
import com.cff.billing.util.IabHelper;
import com.cff.billing.util.IabResult;
import com.cff.billing.util.Inventory;
import com.cff.billing.util.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;

public class SanTimActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView btnBack;
	private Button btnFreeTim;
	TextView txtCurrentTim, txtTitle, txtPackageTimTitle,
			txtFreeTimTitle, txtShareReferalCode, txtEnterReferalCode,
			txtDoiTim;
	ImageView imgTitle;

	/**
	 * Set from the server's user info and cleared after a gift is claimed; the free-gift button
	 * does nothing while it is false.
	 */
	boolean HAVE_GIFT = false;

	Typeface fontAmerican;
	ProgressDialog dialog;

	public static final int NUMBER_GEM_PACK_1 = 55;
	public static final int NUMBER_GEM_PACK_2 = 120;
	public static final int NUMBER_GEM_PACK_3 = 230;
	public static final int NUMBER_GEM_PACK_4 = 400;

	 LinearLayout layoutPack1, layoutPack2, layoutPack3,
			layoutPack4,layoutFreeTim;

	// - google -- IN APP BILLING---------------------------------------------
	 public static final String itemId_Pack1 = "tim_pack_1_new";
	 public static final String itemId_Pack2 = "tim_pack_2_new";
 	 public static final String itemId_Pack3 = "tim_pack_3_new";
	 public static final String itemId_Pack4 = "tim_pack_4_new";

	/**
	 * Payload strings picked per pack in onBuyTimPack alongside the SKU.
	 */
	String developerPayload_Pack1 = "";
	String developerPayload_Pack2 = "";
	String developerPayload_Pack3 = "";
	String developerPayload_Pack4 = "";

	/**
	 * Request code passed to launchPurchaseFlow and matched again in onActivityResult.
	 */
	public static final int BILLING_CODE = 10001;
	public static final String BILLING_TAG = "Billing";
	IInAppBillingService mService;
	IabHelper mHelper;
	/**
	 * Pack chosen by the most recent tap; the billing callbacks read this field instead of a
	 * captured value, so the latest tap decides which event is reported.
	 */
	int currentPackBilling = 1;

	// ---------------------------------------------------------------------------------------------------
	private FirebaseAnalytics mFirebaseAnalytics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_san_tim);
		// ###### GOOGLE ANALYSIS TRACKING #######
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
 		// Analytics event recording that this screen was opened.
 		Bundle bundle = new Bundle();
		bundle.putString("show screen", "săn tim");
		mFirebaseAnalytics.logEvent("SHOW_SCREEN", bundle);
		// ###### END GOOGLE ANALYSIS TRACKING #######
		Log.e("current class", "" + getLocalClassName());
		// Shared by user info, gift, purchase and server update steps; onBuyTimPack changes its
		// title and message to purchase text and nothing sets them back.
		dialog = new ProgressDialog(SanTimActivity.this);
		dialog.setTitle("User Information");
		dialog.setMessage("Updating...");

		fontAmerican = Typeface.createFromAsset(getAssets(),
				"fonts/UTM American Sans.ttf");
		// initView must run before resetView, because resetView writes into the text views that
		// initView looks up.
		initView();
		resetView();
		// Start init in-app billing
		initBilling();

		checkFreeTim();

		// Without a connection the user info request is skipped, so the count keeps its layout
		// value and the free-gift section stays hidden by initView.
		if (MyMethod.checkInternet(this)) {
			RequestUtils.getUserInfo(this,
					new RequestUtils.RequestUserInfoListener() {

						@Override
						public void onSuccess(int numberTim, int numberStar,
								int earnedStar, boolean haveGift,
								String friendActive) {
							dialog.dismiss();
							// Running initView again re-binds the same views and listeners and
							// hides the free-gift section before the branch below shows it; the
							// labels set by resetView stay because the views are the same objects.
							initView();
							HAVE_GIFT = haveGift;
							txtCurrentTim.setTypeface(fontAmerican);
							txtCurrentTim.setText(numberTim + "");
 							// Both branches show the free-gift section; the gift flag only picks
 							// the active or already-claimed button image, in the English or the
 							// Vietnamese version.
 							if (haveGift) {
								layoutFreeTim.setVisibility(View.VISIBLE);
								if (MyMethod.getCurrentLanguageSetting(
										SanTimActivity.this).equals("en")) {
									btnFreeTim
											.setBackgroundResource(R.drawable.btn_daily_gift_en);
								} else {
									btnFreeTim
											.setBackgroundResource(R.drawable.btn_daily_gift);
								}
							} else {
								layoutFreeTim.setVisibility(View.VISIBLE);
								if (MyMethod.getCurrentLanguageSetting(
										SanTimActivity.this).equals("en")) {
									btnFreeTim
											.setBackgroundResource(R.drawable.btn_daily_gift_clicked_en);
								} else {
									btnFreeTim
											.setBackgroundResource(R.drawable.btn_daily_gift_clicked);
								}
							}
						}

						@Override
						public void onStart() {
							dialog.show();
						}

						@Override
						public void onFail() {
							dialog.dismiss();
							Toast.makeText(SanTimActivity.this,
									"Connect fail !", Toast.LENGTH_SHORT)
									.show();
						}
					});
		} else {
			Toast.makeText(
					this,
					"No internet connection !You'll can not update tim number !",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up every view, applies the font and attaches listeners; the four pack rows call
	 * onBuyTimPack with 1 to 4 and play the button sound first. The title is set as text by
	 * language while the image title is hidden.
	 */
	private void initView() {
		btnFreeTim = (Button) findViewById(R.id.btn_free_tim);
		btnFreeTim.setOnClickListener(this);
		btnBack = (ImageView) findViewById(R.id.img_back);
		btnBack.setOnClickListener(this);
		txtCurrentTim = (TextView) findViewById(R.id.txt_current_coin);
		txtCurrentTim.setTypeface(fontAmerican);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		imgTitle = (ImageView) findViewById(R.id.img_title);
		txtTitle.setTypeface(fontAmerican);
		txtTitle.setVisibility(View.VISIBLE);
		imgTitle.setVisibility(View.GONE);
		if (MyMethod.getCurrentLanguageSetting(this).equals("en")) {
			txtTitle.setText("Get TIM");

			imgTitle.setImageResource(R.drawable.title_san_tim_en);
		} else {
			txtTitle.setText("Săn TIM");

			imgTitle.setImageResource(R.drawable.title_san_tim_vi);
		}
		txtPackageTimTitle = (TextView) findViewById(R.id.txt_tim_package);
		txtPackageTimTitle.setTypeface(fontAmerican, Typeface.BOLD);
		txtFreeTimTitle = (TextView) findViewById(R.id.txt_tim_free);
		txtFreeTimTitle.setTypeface(fontAmerican, Typeface.BOLD);
		layoutFreeTim = (LinearLayout) findViewById(R.id.layout_free_tim);
		layoutFreeTim.setVisibility(View.GONE);
		txtShareReferalCode = (TextView) findViewById(R.id.txt_chia_se_ma_gioi_thieu);
		txtShareReferalCode.setTypeface(fontAmerican, Typeface.BOLD);
		txtShareReferalCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethod.playSound(getBaseContext(), R.raw.button);
				showDialogShareReferalCode();
			}
		});
		txtEnterReferalCode = (TextView) findViewById(R.id.txt_nhap_ma_gioi_thieu);
		txtEnterReferalCode.setTypeface(fontAmerican, Typeface.BOLD);
		txtEnterReferalCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethod.playSound(getBaseContext(), R.raw.button);
				showDialogEnterReferalCode();
			}
		});
		txtDoiTim = (TextView) findViewById(R.id.txt_doi_tim);
		txtDoiTim.setTypeface(fontAmerican, Typeface.BOLD);
		txtDoiTim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethod.playSound(getBaseContext(), R.raw.button);
				showDialogDoiTim();
			}
		});

		// The enter-code entry is hidden once a code has been activated, and it is also hidden by
		// the dialog callback after a successful activation.
		if (UserUtils.getIsActivedCode(getBaseContext())) {
			txtEnterReferalCode.setVisibility(View.GONE);
		} else {
			txtEnterReferalCode.setVisibility(View.VISIBLE);
		}

		layoutPack1 = (LinearLayout) findViewById(R.id.layout_pack_1);
		layoutPack1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethod.playSound(getBaseContext(), R.raw.button);
				onBuyTimPack(1);
			}
		});
		layoutPack2 = (LinearLayout) findViewById(R.id.layout_pack_2);
		layoutPack2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethod.playSound(getBaseContext(), R.raw.button);
				onBuyTimPack(2);
			}
		});
		layoutPack3 = (LinearLayout) findViewById(R.id.layout_pack_3);
		layoutPack3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethod.playSound(getBaseContext(), R.raw.button);
				onBuyTimPack(3);
			}
		});
		layoutPack4 = (LinearLayout) findViewById(R.id.layout_pack_4);
		layoutPack4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethod.playSound(getBaseContext(), R.raw.button);
				onBuyTimPack(4);
			}
		});
	}

	/**
	 * Sets the section labels from the language setting; any value other than "en" gets the
	 * Vietnamese labels.
	 */
	public void resetView() {
		if (MyMethod.getCurrentLanguageSetting(this).equals("en")) {
			txtPackageTimTitle.setText("PACKAGE");
			txtFreeTimTitle.setText("FREE TIM");
			txtShareReferalCode.setText("SHARE REFERAL CODE");
			txtEnterReferalCode.setText("ENTER REFERAL CODE");
			txtDoiTim.setText("EXCHANGE TIM BY STAR");
		} else {
			txtPackageTimTitle.setText("GÓI TIM");
			txtFreeTimTitle.setText("TIM MIỄN PHÍ");
			txtShareReferalCode.setText("CHIA SẺ MÃ GIỚI THIỆU");
			txtEnterReferalCode.setText("NHẬP MÃ GIỚI THIỆU");
			txtDoiTim.setText("ĐỔI STAR LẤY TIM");
		}
	}

	public void showDialogShareReferalCode() {
		DialogSendReferalCode dialog = DialogSendReferalCode.newInstance();
		dialog.show(getSupportFragmentManager(), "Dialog_ShareReferalCode");
	}

	/**
	 * The dialog's callback gives the new TIM total, which replaces the shown count, and hides the
	 * entry so a second code cannot be entered from this screen.
	 */
	public void showDialogEnterReferalCode() {
		DialogEnterReferalCode dialog = DialogEnterReferalCode.newInstance(new IDialogEnterReferalCode() {
			
			@Override
			public void onActiveCodeSuccess(int numberTim) {
				txtCurrentTim.setText(numberTim + "");
				txtEnterReferalCode.setVisibility(View.GONE);
			}
		});
		dialog.show(getSupportFragmentManager(), "Dialog_EnterReferalCode");
	}

	public void showDialogDoiTimSuccess(int numberTimExchange) {
		DialogDoiTimSuccess dialog = DialogDoiTimSuccess.newInstance(numberTimExchange);
		dialog.show(getSupportFragmentManager(), "Dialog_EnterReferalCode");
	}

	/**
	 * The exchange dialog's callback gives both the new total and the amount just exchanged; the
	 * total updates the counter and the amount is shown in a follow-up success dialog.
	 */
	public void showDialogDoiTim() {
		DialogDoiTim dialog = DialogDoiTim
				.newInstance(new IDialogDoiTim() {

					@Override
					public void onChangeTimSuccess(int numberTim,
							int numberTimExchanged) {
						txtCurrentTim.setText(numberTim + "");
						showDialogDoiTimSuccess(numberTimExchanged);
					}
				});
		dialog.show(getSupportFragmentManager(), "Dialog_EnterReferalCode");
	}

	/**
	 * Called only after a purchase is consumed. Maps the pack id to its server event, for example
	 * packId 3 gives EVENT_MUA_GOI_TIM_3, and any id outside 1 to 4 falls back to the pack-1
	 * event.
	 */
	public void onBuyTimPackSuccess(final int packId) {
		dialog.dismiss();
		// SEND TO SERVER
 			String event = RequestUtils.EVENT_MUA_GOI_TIM_1;

		switch (packId) {
		case 1:
			event = RequestUtils.EVENT_MUA_GOI_TIM_1;
			break;
		case 2:
			event = RequestUtils.EVENT_MUA_GOI_TIM_2;
			break;
		case 3:
			event = RequestUtils.EVENT_MUA_GOI_TIM_3;
			break;
		case 4:
			event = RequestUtils.EVENT_MUA_GOI_TIM_4;
			break;

		default:
			break;
		}
		// The server reply carries the user's new total, which is shown directly rather than added
		// to the old count.
		RequestUtils.updateTimToServer(this, event, 1,
				new RequestUtils.RequestUpdateTimListener() {
					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onSuccess(int currentTim) {
						dialog.dismiss();

 					txtCurrentTim.setText(currentTim + "");
				}

					@Override
					public void onFail() {
						dialog.dismiss();
						Toast.makeText(SanTimActivity.this,
								"Connect fail !", Toast.LENGTH_SHORT)
								.show();
					}
				}, true);
	}

	/**
	 * Only closes the progress dialog; the pack id has no effect here.
	 */
	public void onBuyTimPackFail(int packId) {
		dialog.dismiss();
	}

	/**
	 * Starts a purchase for pack 1 to 4; an id outside that range buys the pack-1 SKU. The dialog
	 * stays up until a billing callback dismisses it.
	 */
	public void onBuyTimPack(int packId) {
		dialog.setTitle("Purchase");
		dialog.setMessage("Waiting for purchase...");
		dialog.show();
		// Saved before the purchase starts so the later inventory and consume callbacks know which
		// event to report.
		currentPackBilling = packId;
		String developerPayload = developerPayload_Pack1;
		final String sku;
		switch (packId) {
		case 1:
			developerPayload = developerPayload_Pack1;
			sku = itemId_Pack1;
			break;

		case 2:
			developerPayload = developerPayload_Pack2;
			sku = itemId_Pack2;
			break;

		case 3:
			developerPayload = developerPayload_Pack3;
			sku = itemId_Pack3;
			break;

		case 4:
			developerPayload = developerPayload_Pack4;
			sku = itemId_Pack4;
			break;

		default:
			sku = itemId_Pack1;
			break;
		}


		// The listener below handles the result when the helper delivers it; onActivityResult
		// handles results for the same request code.
		mHelper.launchPurchaseFlow(this, sku, BILLING_CODE,
				new IabHelper.OnIabPurchaseFinishedListener() {

					@Override
					public void onIabPurchaseFinished(IabResult result,
							Purchase info) {
						// Marks the helper's current async operation as ended so that the
						// queryInventoryAsync call below is allowed to start.
						mHelper.flagEndAsync();
						dialog.dismiss();
						int responseCode = result.getResponse();
						Log.d(BILLING_TAG, "Result code:" + responseCode
								+ " Des :" + result.getMessage());
						if (info != null) {
							Log.d(BILLING_TAG,
									"Result code:" + responseCode + " data: "
											+ info.getOriginalJson().toString());
						}
						// An already-owned result is handled like success: an earlier purchase of
						// this SKU that was never consumed is found in the inventory, consumed,
						// and credited now.
						if (responseCode == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
								|| responseCode == IabHelper.BILLING_RESPONSE_RESULT_OK) {
							// dac mua => tang tim cho user
							mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

								@Override
								public void onQueryInventoryFinished(
										IabResult result, Inventory inv) {
									// Consumes only when the inventory holds a purchase for this
									// SKU; consuming lets the same pack be bought again later, and
									// a failed query or missing purchase only closes the dialog.
									if (result.isFailure()) {
										// Handle failure
										onBuyTimPackFail(currentPackBilling);
									} else if (inv.getPurchase(sku) == null) {
										onBuyTimPackFail(currentPackBilling);
									} else {
										mHelper.consumeAsync(
												inv.getPurchase(sku),
												new IabHelper.OnConsumeFinishedListener() {

													@Override
													public void onConsumeFinished(
															Purchase purchase,
															IabResult result) {
														Log.d(BILLING_TAG,
																"Comsume finish");
														if (result.isSuccess()) {
															// Credit goes to the server only after the consume
															// succeeds, so a failed consume leaves the purchase
															// owned and retried as already-owned next time.
															onBuyTimPackSuccess(currentPackBilling);
														} else {
															onBuyTimPackFail(currentPackBilling);
														}
													}
												});
									}
								}
							});

						} else {
							Toast.makeText(SanTimActivity.this,
									"Fail to purchase data!", Toast.LENGTH_LONG)
									.show();
							onBuyTimPackFail(currentPackBilling);
						}
					}
				});
	}

	/**
	 * The free-gift button plays its sound and claims only while HAVE_GIFT is true; the back image
	 * always leaves the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_free_tim:
			if (HAVE_GIFT) {
				MyMethod.playSound(this, R.raw.button);
				startGetFreeTim();
			}
			break;
		case R.id.img_back:
			MyMethod.playSound(this, R.raw.button);
			onBackPressed();
			break;
		}
	}

	/**
	 * Applies the slide-back animation and finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_slide_in,
				R.anim.activity_back_slide_out);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void checkFreeTim() {
	}

	/**
	 * On success shows the new total, a toast in the current language, the claimed button image,
	 * and clears HAVE_GIFT so further taps do nothing until the screen reloads user info. On
	 * failure the server's text is shown as a toast.
	 */
	public void startGetFreeTim() {
			RequestUtils.getDailyGift(SanTimActivity.this,
					new RequestUtils.GetDailyGiftListener() {
						@Override
						public void onSuccess( int currentNumberTim, String delayTime) {
							dialog.dismiss();
							txtCurrentTim.setText(currentNumberTim + "");
							boolean isEnglish = MyMethod.getCurrentLanguageSetting(
									getBaseContext()).equals("en");
							if (isEnglish) {
								Toast.makeText(SanTimActivity.this,
										"You've got 1 TIM - a daily gift.",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SanTimActivity.this,
										"Bạn vừa nhận được 1 TIM quà hàng ngày",
										Toast.LENGTH_SHORT).show();
							}
							if (isEnglish) {
								btnFreeTim
										.setBackgroundResource(R.drawable.btn_daily_gift_clicked_en);
							} else {
								btnFreeTim
										.setBackgroundResource(R.drawable.btn_daily_gift_clicked);
							}
 							HAVE_GIFT = false;
						}

						@Override
						public void onStart() {
							dialog.show();
						}

						@Override
						public void onFail(String playTimeText) {
							dialog.dismiss();
							Toast.makeText(SanTimActivity.this,
									playTimeText, Toast.LENGTH_SHORT)
									.show();
						}
					});
	}

	/**
	 * Creates the billing helper with the app's public key and starts setup asynchronously; the
	 * setup result is only logged, so onBuyTimPack does not check it.
	 */
	public void initBilling() {
		mHelper = new IabHelper(this,
				"YOUR_PLAY_STORE_BILLING_PUBLIC_KEY");

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(BILLING_TAG,
							"Problem setting up In-app Billing: " + result);
				}
				Log.d(BILLING_TAG, "Billing setup success: " + result);
			}
		});
	}

	/**
	 * Handles results returned to the activity for BILLING_CODE: reads the response code, purchase
	 * JSON and signature extras, then on RESULT_OK runs the same inventory query and consume chain
	 * as the purchase listener. Other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case BILLING_CODE:
			mHelper.flagEndAsync();
			dialog.dismiss();
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			Log.d(BILLING_TAG,
					"Result code:" + responseCode + " data: "
							+ data.getExtras().toString());
			if (resultCode == RESULT_OK) {
				try {
					// The SKU to consume comes from the purchase JSON's productId, while the event
					// later reported still comes from currentPackBilling.
					JSONObject jo = new JSONObject(purchaseData);
					final String sku = jo.getString("productId");

					// Reopened because flagEndAsync above dismissed it; the consume callbacks
					// close it again.
					dialog.show();

					mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

						@Override
						public void onQueryInventoryFinished(IabResult result,
								Inventory inv) {
							if (result.isFailure()) {
								// Handle failure
								onBuyTimPackFail(currentPackBilling);
							} else if (inv.getPurchase(sku) == null) {
								onBuyTimPackFail(currentPackBilling);
							} else {
								mHelper.consumeAsync(inv.getPurchase(sku),
										new IabHelper.OnConsumeFinishedListener() {

											@Override
											public void onConsumeFinished(
													Purchase purchase,
													IabResult result) {
												Log.d(BILLING_TAG,
														"Comsume finish");
												if (result.isSuccess()) {
													onBuyTimPackSuccess(currentPackBilling);
												} else {
													onBuyTimPackFail(currentPackBilling);
												}
											}
										});
							}
						}
					});

					break;
				} catch (JSONException e) {
					// Purchase JSON that cannot be parsed, or that lacks productId, is reported as
					// a failed purchase.
					Toast.makeText(this, "Fail to purchase data!",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
					onBuyTimPackFail(currentPackBilling);
				}
			} else {
				// Any result other than RESULT_OK, such as a cancelled purchase, only shows a
				// toast and closes the dialog.
				Toast.makeText(this, "Fail to purchase data!",
						Toast.LENGTH_LONG).show();
				onBuyTimPackFail(currentPackBilling);
			}
		}
	}

}
