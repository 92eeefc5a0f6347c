/*
 * Lets the player share a referral code by SMS, by email or through a status-posting screen.
 * onCreateView inflates the layout and hands it to initView, which looks up the views, attaches
 * one click handler per channel plus cancel, and then calls resetView. resetView applies the
 * fonts, fills the edit field with the code UserUtils returns, and sets the texts for the current
 * language. Each share handler reads the field's text at the moment it is pressed, so a code the
 * player has edited is the one that gets sent.
 */
package vcm.sohastudio.doantu.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilio.LogoQuiz.R;

import java.util.List;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.UserUtils;

public class DialogSendReferalCode extends DialogFragment {

	static final int PICK_EXISTING_PHOTO_RESULT_CODE = 1;
	
	private Button btnCancel;
	private Button btnEmail;
	private Button btnFacebook;
	private Button btnMessage;
	private EditText edtReferalCode;
	private TextView txtTitle;
	private TextView txtMessage;
	private TextView txtMessage2;
	private ListView list;
	Typeface font;
	Typeface fontMessage;

	public static DialogSendReferalCode newInstance(){
		return new DialogSendReferalCode();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialog = new ProgressDialog(getActivity());
		dialog.setTitle("Send Referal Code");
		dialog.setMessage("Starting request...");
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
		setCancelable(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_send_refferal_code, container, false);
		initView(view);
		
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
		return view;
	}
	private void initView(View view){
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		edtReferalCode = (EditText) view.findViewById(R.id.edt_referral_code);
		txtMessage = (TextView) view.findViewById(R.id.txt_title_2);
		txtMessage2 = (TextView) view.findViewById(R.id.txt_referral_code_msg);
		btnEmail = (Button) view.findViewById(R.id.btn_email);
		btnEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendReferalCodeViaEmail(edtReferalCode.getText().toString());
			}
		});
		btnFacebook = (Button) view.findViewById(R.id.btn_facebook);
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendReferalCodeViaFacebook(edtReferalCode.getText().toString());
			}
		});
		btnMessage = (Button) view.findViewById(R.id.btn_message);
		btnMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendReferalCodeViaSMS(edtReferalCode.getText().toString());
			}
		});
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		// Here "en" selects the English cancel image and any other setting selects the Vietnamese
		// one. resetView instead gives English text to any setting other than "vi".
		if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
			btnCancel.setBackgroundResource(R.drawable.referral_code_btn_cancel);
		}
		else{
			btnCancel.setBackgroundResource(R.drawable.referral_code_btn_cancel_vi);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		resetView();
	}
	public void resetView(){
		font=Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM American Sans.ttf");
		fontMessage=Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM Avo.ttf");
		txtTitle.setTypeface(font);
		txtMessage.setTypeface(font);
		edtReferalCode.setTypeface(font);
		txtMessage2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM Avo.ttf"));
		// Pre-fills the field with the stored code, and the player may still change it before
		// sharing.
		edtReferalCode.setText(UserUtils.getReferalCode(getActivity()));
		// The texts for each language are written inline. Only the app name comes from resources.
		if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("vi")) {
			txtTitle.setText("Chia sẻ "+getActivity().getResources().getString(R.string.app_name));
			txtMessage.setText("Gửi mã Giới thiệu");//Referal Code
			txtMessage2.setText("Khi bạn bè cài và nhập mã trên, cả hai sẽ được tặng 15 TIM");
		}
		else{
			txtTitle.setText("Share "+getActivity().getResources().getString(R.string.app_name));
			txtMessage.setText("Send referal code");//Referal Code
			txtMessage2.setText("When your friend install and enter this code, both of them can get 15 TIM");
		}

	}
	
	/**
	 * Opens a messaging app through a view intent with the SMS MIME type and puts the whole text
	 * in the "sms_body" extra. The body is the title line, a newline, then the content. For
	 * example, with code ABC in English the last line reads "Enter this code ABC after install
	 * game, please !".
	 */
	public void sendReferalCodeViaSMS(String code){
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		String title,content;
		if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("vi")) {
			title = "Cài Logo Quiz Pro nhận 15 TIM thưởng.\nLink tải: https://play.google.com/store/apps/details?id=com.renrilio.LogoQuiz";
			content = "Nhập mã "+code+" sau khi cài game nhé !";
		}
		else{
			title = "Install Logo Quiz Pro to get 15 free TIM.\nLink download: https://play.google.com/store/apps/details?id=com.renrilio.LogoQuiz";
			content = "Enter this code "+code+" after install game, please !";
		}
		smsIntent.putExtra("sms_body", title+"\n"+content);
		startActivity(smsIntent);

	}
	/**
	 * Sends through whichever app the player picks in the chooser. The first sentence becomes the
	 * subject, and the code plus the download line become the body. Unlike the SMS text, the
	 * download link sits in the body here.
	 */
	public void sendReferalCodeViaEmail(String code){
		Intent intent = new Intent(Intent.ACTION_SEND);
		String title,content;
		if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("vi")) {
			title = "Cài Logo Quiz Pro nhận 15 TIM thưởng.";
			content = "Nhập mã "+code+" sau khi cài game nhé !\nLink tải: https://play.google.com/store/apps/details?id=com.renrilio.LogoQuiz";
		}
		else{
			title = "Install Logo Quiz Pro to get 15 free TIM.";
			content = "Enter this code "+code+" after install game, please !\nLink download: https://play.google.com/store/apps/details?id=com.renrilio.LogoQuiz";
		}
		intent.setData(Uri.parse("mailto:"));
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(intent, "Send Email"));
	
	}
	/**
	 * The Facebook button reaches this method, which goes straight to shareFacebookSDK.
	 * sendReferalCodeViaFacebookIntent and shareFacebookViaWeb are separate routes that no button
	 * in this dialog calls.
	 */
	public void sendReferalCodeViaFacebook(String code){
		shareFacebookSDK(code);
	}
	/**
	 * Builds a plain-text send intent and asks the package manager for every activity that can
	 * handle it. It sends directly to the first activity whose package name contains the searched
	 * string, then leaves the loop. The launcher category and new-task flags start that app in its
	 * own task, and haveFacebook records whether any match was found.
	 */
	public void sendReferalCodeViaFacebookIntent(String code){
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Code Logo Quiz: "+code);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Code Logo Quiz: "+code);
		final List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
		boolean haveFacebook = false;
		for(final ResolveInfo app: activityList){
			if(app.activityInfo.packageName
					.contains("com.facebook.orca")){
				final ActivityInfo activity = app.activityInfo;
				final String packageName = activity.applicationInfo.packageName;
				final ComponentName name = new ComponentName(packageName, activity.name);

				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(name);
				haveFacebook = true;
				getActivity().startActivity(shareIntent);
				break;
			}
		}
		// Fall back to the system chooser when Messenger is not installed
		if(!haveFacebook){
			shareIntent.putExtra(Intent.EXTRA_TITLE, "my awesome caption in the EXTRA_TITLE field");
			startActivity(Intent.createChooser(shareIntent, "Choose application"));
		}
	}
	
	/**
	 * Opens the mobile sharer page with a view intent, passing the code as the t query parameter.
	 */
	public void shareFacebookViaWeb(String code){
		String url = "http://m.facebook.com/sharer.php?t="+code;
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(myIntent);
	}
	//FB SDK with post status
	ProgressDialog dialog;
	String[] main_items = { "Update Status", "App Requests", "Get Friends",
			"Upload Photo", "Place Check-in", "Run FQL Query",
			"Graph API Explorer", "Token Refresh" };

	String[] permissions = { "user_photos" };
	
	static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;

	private String graph_or_fql;

	/**
	 * Hands the code to PostStatusActivity with a score of 0 and the type "fb_share_score". What
	 * gets posted is decided by that activity.
	 */
	public void shareFacebookSDK(String code) {
		Intent i = new Intent(getActivity(), PostStatusActivity.class);
		i.putExtra("code", code);
		i.putExtra("score", 0);
		i.putExtra("type", "fb_share_score");
		startActivity(i);
	}
}
