/*
 * Shows the player's account screen: stored TIM and star counts, quiz and topic progress, and
 * buttons for sharing a referral code, exchanging stars for TIM and opening SanTimActivity.
 * onCreate fills the views from locally stored UserUtils values and the DataCache database, then
 * asks RequestUtils for server values, which overwrite the same TextViews when the request
 * succeeds. A successful fetch that reports a non-zero friend count shows a message and passes the
 * count on to deleteFriendActive. onResume and the exchange callback re-read UserUtils, so the
 * counts follow changes made on other screens or in dialogs.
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
import android.widget.TextView;
import android.widget.Toast;

import com.renrilio.LogoQuiz.R;
import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;

public class UserInfoActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * The TIM count appears in two views, txtCurrentTimTop in the header and txtCurrentTim in the
	 * statistics. Every update path (initView, onSuccess, onChangeTimSuccess, onResume) writes
	 * both so they stay equal.
	 */
	TextView txtCurrentTimTop,txtCurrentTim, txtCurrentStar, txtEarnedStar,txtQuizPassedNumber;
	/**
	 * Shown by the request's onStart and dismissed by both onSuccess and onFail, so it does not
	 * outlive a finished request.
	 */
	ProgressDialog dialog;
	TextView txtUserName,txtTopicUnlockNumber;
	TextView txtTitle,txtTimTitle,txtNumberTimTitle,txtNumberStarTitle,txtEaneredStarTitle,txtQuizPassedTitle,txtLevelUnlockTitle;
	TextView txtQuizPassedPercent,txtTopicUnlockPercent;
	TextView txtShareReferalCode,txtDoiTim;
	private ImageView btnBack;
	private Button btnGetTim;
	private ImageView mImgAddHeart;
	Typeface fontAmerican;
	private FirebaseAnalytics mFirebaseAnalytics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_info);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Log.e("current class", ""+getLocalClassName());
		dialog = new ProgressDialog(this);
		dialog.setTitle("User Information");
		dialog.setMessage("Updating...");
		// The font has to be loaded before initView runs, because initView applies it to every
		// label it binds.
		fontAmerican=Typeface.createFromAsset(getAssets(), "fonts/UTM American Sans.ttf");
		Bundle bundle = new Bundle();
		bundle.putString("show screen", "account information");
		mFirebaseAnalytics.logEvent("SHOW_SCREEN", bundle);
		// The order matters. initView binds the views and fills them from local storage. resetView
		// then writes language-dependent labels into those same views, so it must come after.
		// updateUserInfo comes last, so server values replace the local ones when they arrive.
		initView();
		resetView();
		countQuizAndTopic();
		updateUserInfo();
		
	}
	
	public void showDialogShareReferalCode(){
		DialogSendReferalCode dialogShareReferalCode = DialogSendReferalCode.newInstance();
		dialogShareReferalCode.show(getSupportFragmentManager(), "Dialog_ShareReferalCode");
	}
	
	public void updateUserInfo() {
		// With no connection, only a toast is shown and the locally stored values set by initView
		// stay on screen.
		if(MyMethod.checkInternet(this)){
			RequestUtils.getUserInfo(this, new RequestUtils.RequestUserInfoListener() {
			
			@Override
			public void onSuccess(int number_tim, int number_star, int total_star, boolean haveGift, final String friendActive) {
				dialog.dismiss();
				txtCurrentTim.setText(number_tim+"");
				txtCurrentTimTop.setText(number_tim+"");
				txtCurrentStar.setText(number_star+"");
				txtEarnedStar.setText(total_star+"");
				// A count such as "3" shows a message naming 3 TIM. An empty string or "0" skips
				// the message entirely.
				if(!friendActive.equals("") && !friendActive.equals("0")){
					String title="";
					String content = "";
					// Only the setting "en" picks English. Any other value falls through to the
					// Vietnamese text.
					if(MyMethod.getCurrentLanguageSetting(getBaseContext()).equals("en")){
						title = "Congratulation!";
						content = "You've got " + friendActive + " TIM from your friends entered the right code."; 
					}else{
						title = "Xin chúc mừng!";
						content = "Bạn đã được cộng " + friendActive + " TIM vì đã chia sẻ với bạn bè.";
					}
					// The count is cleared before the message dialog appears, not when the player
					// dismisses it. The dialog's onDismiss does nothing.
					deleteFriendActive();
					DialogMessage pDialog = DialogMessage.newInstance(title, content, new DialogMessage.DialogMessageListener() {
						
						@Override
						public void onDismiss() {
							
						}
					});
					pDialog.show(getSupportFragmentManager(), "Message");
				}
				
			}
			
			@Override
			public void onStart() {
				dialog.show();
			}
			
			@Override
			public void onFail() {
				// The progress dialog is dismissed on failure too; otherwise it would stay over
				// the screen.
				dialog.dismiss();
				Toast.makeText(UserInfoActivity.this, "Connect fail !", Toast.LENGTH_SHORT).show();
			}
		});
		}else{
			Toast.makeText(this, "No internet connection !You'll can not update tim number !", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void initView() {
		mImgAddHeart = (ImageView)findViewById(R.id.imgAddHeart);
		
		txtTitle=(TextView)findViewById(R.id.txt_title);
		txtTitle.setTypeface(fontAmerican);
		
		btnGetTim = (Button)findViewById(R.id.btn_get_tim);
		btnGetTim.setOnClickListener(this);
		
		btnBack = (ImageView)findViewById(R.id.img_back);
		btnBack.setOnClickListener(this);
		
		txtCurrentTimTop = (TextView) findViewById(R.id.txt_current_coin);
		txtCurrentTimTop.setTypeface(fontAmerican);
		
		txtUserName=(TextView)findViewById(R.id.txt_user_name);
		txtUserName.setTypeface(fontAmerican);
		
		txtTimTitle=(TextView)findViewById(R.id.txt_tim_title);
		txtTimTitle.setTypeface(fontAmerican);
		
		txtCurrentTim = (TextView) findViewById(R.id.txt_tim_number);
		txtCurrentTim.setTypeface(fontAmerican);
		
		txtNumberTimTitle=(TextView)findViewById(R.id.txt_tim_number_title);
		txtNumberTimTitle.setTypeface(fontAmerican);
		
		txtNumberStarTitle=(TextView)findViewById(R.id.txt_star_number_title);
		txtNumberStarTitle.setTypeface(fontAmerican);
		
		txtEaneredStarTitle=(TextView)findViewById(R.id.txt_earned_star_number_title);
		txtEaneredStarTitle.setTypeface(fontAmerican);
		
		txtCurrentStar = (TextView) findViewById(R.id.txt_star_number);
		txtCurrentStar.setTypeface(fontAmerican);
		
		txtEarnedStar = (TextView) findViewById(R.id.txt_earned_star_number);
		txtEarnedStar.setTypeface(fontAmerican);
		
		txtQuizPassedNumber = (TextView) findViewById(R.id.txt_quiz_passed_number);
		txtQuizPassedNumber.setTypeface(fontAmerican);
		
		txtQuizPassedPercent = (TextView) findViewById(R.id.txt_quiz_passed_percent);
		txtQuizPassedPercent.setTypeface(fontAmerican);
		
		txtQuizPassedTitle=(TextView)findViewById(R.id.txt_quiz_passed_title);
		txtQuizPassedTitle.setTypeface(fontAmerican);
		
		txtTopicUnlockNumber = (TextView) findViewById(R.id.txt_level_unlock_number);
		txtTopicUnlockNumber.setTypeface(fontAmerican);
		
		txtTopicUnlockPercent = (TextView) findViewById(R.id.txt_level_unlock_percent);
		txtTopicUnlockPercent.setTypeface(fontAmerican);
		
		txtLevelUnlockTitle=(TextView)findViewById(R.id.txt_level_unlock_title);
		txtLevelUnlockTitle.setTypeface(fontAmerican);
		
		txtNumberStarTitle=(TextView)findViewById(R.id.txt_star_number_title);
		txtNumberStarTitle.setTypeface(fontAmerican);
		
		txtShareReferalCode=(TextView)findViewById(R.id.txt_chia_se_ma_gioi_thieu);
		txtShareReferalCode.setTypeface(fontAmerican,Typeface.BOLD);
		txtShareReferalCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogShareReferalCode();
				
			}
		});
		
		txtDoiTim=(TextView)findViewById(R.id.txt_doi_tim);
		txtDoiTim.setTypeface(fontAmerican,Typeface.BOLD);
		txtDoiTim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyMethod.playSound(getBaseContext(), R.raw.button);
				showDialogDoiTim();
				
			}
		});
		
		// An empty stored name falls back to "Android_" followed by the device id, so the label is
		// never blank.
		if(UserUtils.getUserName(this).equals("")){
			txtUserName.setText("Android_" + MyMethod.getDeviceId(this));
		}else{
			txtUserName.setText(""+UserUtils.getUserName(this));
		}
		
		// These are the locally stored values. They remain visible until updateUserInfo's request
		// succeeds.
		txtCurrentTimTop.setText(UserUtils.getCurrentTim( this) + "");
		txtCurrentStar.setText(UserUtils.getCurrentStar(this) + "");		
		txtEarnedStar.setText(UserUtils.getEarnedStar(this) + "");
		txtCurrentTim.setText(UserUtils.getCurrentTim( this) + "");
	}
	
	/**
	 * Sets every language-dependent label and the get-TIM button background. As in updateUserInfo,
	 * any setting other than "en" gives Vietnamese.
	 */
	public void resetView(){
		if(MyMethod.getCurrentLanguageSetting(this).equals("en")){
			
			txtShareReferalCode.setText("SHARE REFERAL CODE");
			txtDoiTim.setText("EXCHANGE TIM BY STAR");
			txtQuizPassedTitle.setText("Guessed Logos");
			txtLevelUnlockTitle.setText("Unlocked Topic");
			txtNumberStarTitle.setText("Current Star");
			txtEaneredStarTitle.setText("Earned Star");
			MyMethod.log("language", "Language : English");
			txtTitle.setText("Statistics");
			btnGetTim.setBackgroundResource(R.drawable.btn_get_tim_en);
		}else{
			
			txtShareReferalCode.setText("CHIA SẺ MÃ GIỚI THIỆU");
			txtDoiTim.setText("ĐỔI STAR LẤY TIM");
			txtQuizPassedTitle.setText("Câu hỏi đã qua");
			txtLevelUnlockTitle.setText("Chủ đề đã mở");
			txtNumberStarTitle.setText("Số Star còn lại");
			txtEaneredStarTitle.setText("Tổng số Star");
			txtTitle.setText("Tài khoản");
			MyMethod.log("language", "Language : Vietnamese");
			btnGetTim.setBackgroundResource(R.drawable.btn_get_tim_vi);
		}
	}
	
	public void showDialogDoiTim(){
		// The callback runs after a successful exchange. It takes the new TIM count from its
		// argument.
		DialogDoiTim dialogDoiTim = DialogDoiTim.newInstance(new IDialogDoiTim(){

			@Override
			public void onChangeTimSuccess(int timAfter, int numberTimExchanged) {
				txtCurrentTim.setText(""+timAfter);
				txtCurrentTimTop.setText(""+timAfter);
				// The star count is not passed to the callback, so it is re-read from UserUtils
				// after the exchange.
				txtCurrentStar.setText(UserUtils.getCurrentStar(UserInfoActivity.this) + "");
				showDialogDoiTimSuccess(numberTimExchanged);
				
			}
			
		});
		dialogDoiTim.show(getSupportFragmentManager(), "Dialog_EnterReferalCode");
	}
	
	public void showDialogDoiTimSuccess(int numberTimExchanged){
		DialogDoiTimSuccess dialogDoiTimSuccess = DialogDoiTimSuccess.newInstance(numberTimExchanged);
		dialogDoiTimSuccess.show(getSupportFragmentManager(), "Dialog_EnterReferalCode");
	}

	@Override
	public void onClick(View v) {
		// Only the back image and the get-TIM button are registered with this listener. The two
		// text buttons have their own listeners in initView.
		switch (v.getId()) {
		case R.id.img_back:
			MyMethod.playSound(this, R.raw.button);
			onBackPressed();
			break;
		case R.id.btn_get_tim:
			MyMethod.playSound(this, R.raw.button);
			startGetTim();
			break;
		default:
			break;
		}		
	}
	
	public void startGetTim(){
		// When the player returns from SanTimActivity, onResume refreshes the TIM and star views
		// from UserUtils.
		Intent i = new Intent(this, SanTimActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide animation is set after super.onBackPressed, so leaving the screen
		// animates opposite to how startGetTim enters another one.
		overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so on first display it rewrites the local values
		// again, possibly before the server reply arrives.
		txtCurrentTimTop.setText(UserUtils.getCurrentTim( this) + "");
		txtCurrentTim.setText(UserUtils.getCurrentTim( this) + "");
		txtCurrentStar.setText(UserUtils.getCurrentStar(this) + "");
	}
	
	/**
	 * Counts passed quizzes and unlocked topics and shows them with their percentages
	 */
	public void countQuizAndTopic(){
		// Quizzes are loaded and counted only for unlocked topics. The quiz percentage is
		// therefore relative to the quizzes in unlocked topics, not to all quizzes.
		int totalQuiz=0;
		int quizPassed=0;
		int totalTopic=0;
		int topicUnlock=0;
		DataCache mDB=new DataCache(this);
		// The database is opened for the whole loop and closed once every topic has been read.
		mDB.open();
		ArrayList<ObjectTopic> arrTopic = mDB.topicList_getAll();
		totalTopic+=arrTopic.size();
		for (int i=0;i<arrTopic.size();i++){
			ObjectTopic topic=arrTopic.get(i);
			if (topic.isUnlock()){
				topicUnlock+=1;
				ArrayList<ObjectQuiz> arrQuiz=mDB.quizList_getAll(topic.getTopicId());
				totalQuiz+=arrQuiz.size();
				for(int j=0;j<arrQuiz.size();j++){
					ObjectQuiz quiz=arrQuiz.get(j);
					if(quiz.isPlayed()){
						quizPassed+=1;
					}
				}
			}
		}
		mDB.close();
		// Math.max(1, total) avoids division by zero: with no quizzes, 0*100/1 gives 0%. Integer
		// division truncates, so 7 passed of 20 gives 700/20 = 35%, and 2 of 3 gives 200/3 = 66%.
		int percentQuizPassed=((quizPassed*100)/(Math.max(1, totalQuiz)));
		int percentTopicUnlock=(topicUnlock*100)/(Math.max(1, totalTopic));
		txtQuizPassedNumber.setText(""+quizPassed);
		txtQuizPassedPercent.setText(""+percentQuizPassed+"%");
		txtTopicUnlockNumber.setText(""+topicUnlock);
		txtTopicUnlockPercent.setText(""+percentTopicUnlock+"%");
	}
	
	/**
	 * Ham xoa so active ban duoc tang
	 */
	public void deleteFriendActive() {
		// Called from updateUserInfo's success handler each time a non-zero friend count is
		// reported.
		RequestUtils.deleFriendActived(this);
	}
}
